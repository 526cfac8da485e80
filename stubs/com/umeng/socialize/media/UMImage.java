// Stand-in for the Umeng social SDK's share image, which no registry serves. Written from the app's
// calls only: it just holds what it was made from.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage {

	private final Object mSource;

	public UMImage(Context context, Bitmap bitmap) {
		mSource = bitmap;
	}

	public UMImage(Context context, File file) {
		mSource = file;
	}

	public UMImage(Context context, String url) {
		mSource = url;
	}

	/** For tests: the Bitmap, File or URL this image was made from. */
	public Object getSource() {
		return mSource;
	}
}
