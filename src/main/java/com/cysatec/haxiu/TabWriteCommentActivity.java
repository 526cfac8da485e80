/*
 * Lets the user write a comment on one item, chosen by the infoContentId, onlyID and infoTitle
 * intent extras, and mix in emoticons from a 35-icon grid whose height comes from screen height.
 * Tapping a grid cell inserts a bracketed token at the cursor, drawn as its image. The checkbox
 * switches between soft keyboard and grid. Resize events pass through InputHandler, which weighs
 * the resize direction against the count flag set in finishComposing. The confirm button sends a
 * CommitDiscussQuery whose listener closes the screen on HTTP 200. Static helpers scale resource
 * bitmaps and look up array positions through the shared matchIndex.
 */
package com.cysatec.haxiu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cysatec.haxiu.adapter.GridAdapter;
import com.cysatec.haxiu.component.MyEditText;
import com.cysatec.haxiu.component.MyLinearLayout;
import com.cysatec.haxiu.fragment.TabCommentFragment;
import com.cysatec.haxiu.packet.CommitDiscussQuery;
import com.cysatec.haxiu.webservice.BaseWebService;

import java.net.HttpURLConnection;
import java.util.HashMap;

public class TabWriteCommentActivity extends Activity implements
		CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {
	private MyLinearLayout root;
	private ImageView write_comment_back_bg;
	private ImageView write_comment_ensure_bg;
	private MyEditText write_edit_add_comment;
	private CheckBox comment_checkbox_keyboard;
	private GridView gridview_comment;
	public static final int DEFAULT_SMILEY_TEXTS = R.array.default_smiley_texts;
	private static final int MSG_RESIZE = 1;
	/**
	 * Direction codes carried in arg1 of MSG_RESIZE: SMALLER when the root layout's height shrank,
	 * BIGGER for any other change, including equal height.
	 */
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;
	private static final int MIDDLE = 3;

	private boolean ischeck = true;

	/**
	 * Position i here pairs with enjoy_string[i]; onItemClick and GridAdapter rely on both arrays
	 * keeping the same order and length.
	 */
	public static int[] mThumbIds = { R.drawable.enjoy_01, R.drawable.enjoy_02,
			R.drawable.enjoy_03, R.drawable.enjoy_04, R.drawable.enjoy_05,
			R.drawable.enjoy_06, R.drawable.enjoy_07, R.drawable.enjoy_08,
			R.drawable.enjoy_09, R.drawable.enjoy_10, R.drawable.enjoy_11,
			R.drawable.enjoy_12, R.drawable.enjoy_13, R.drawable.enjoy_14,
			R.drawable.enjoy_15, R.drawable.enjoy_16, R.drawable.enjoy_17,
			R.drawable.enjoy_18, R.drawable.enjoy_19, R.drawable.enjoy_20,
			R.drawable.enjoy_21, R.drawable.enjoy_22, R.drawable.enjoy_23,
			R.drawable.enjoy_24, R.drawable.enjoy_25, R.drawable.enjoy_26,
			R.drawable.enjoy_27, R.drawable.enjoy_28, R.drawable.enjoy_29,
			R.drawable.enjoy_30, R.drawable.enjoy_31, R.drawable.enjoy_32,
			R.drawable.enjoy_33, R.drawable.enjoy_34, R.drawable.enjoy_35 };

	/**
	 * Text inserted for each emoticon; it is what the server receives, since the image span only
	 * changes how it is drawn.
	 */
	public static String[] enjoy_string = { "[爱你]", "[太开心]", "[晕]", "[害羞]",
			"[汗]", "[吃惊]", "[失望]", "[悲伤]", "[感冒]", "[亲亲]", "[疑问]",
			"[阴险]", "[打哈欠]", "[懒得理你]", "[睡觉]", "[酷]", "[怒骂]", "[嘻嘻]",
			"[哈哈]", "[馋嘴]", "[抓狂]", "[闭嘴]", "[鄙视]", "[抠鼻屎]", "[花心]",
			"[鼓掌]", "[偷笑]", "[生病]", "[右哼哼]", "[泪]", "[钱]", "[委屈]",
			"[可怜]", "[做鬼脸]", "[衰]" };
	public static Bitmap[] bitmap_change = new Bitmap[35];
	/**
	 * Shared result slot for indexOfPraiseId and indexOfThumbId. When nothing matches, it keeps
	 * whatever an earlier call left, starting from 0.
	 */
	public static int matchIndex = 0;
	/**
	 * Screen height is divided by this to size the grid, for example 1920px gives about 819px; the
	 * static helpers scale bitmaps by its inverse when it exceeds 1.
	 */
	private static float page = 2.3443224f;
	private float page_height;
	private Context mcontext;
	private String infoContentId;
	private String infoTitle;// 标题
	private String onlyID;
	private HashMap<String, Object> info = new HashMap<String, Object>();
	private InputMethodManager mInputMethodManager;
	private CommitDiscussQuery commit_query;
	/**
	 * Set by finishComposing: -1 keeps the grid hidden on a growing resize, 1 keeps it shown on a
	 * shrinking one, and 0 lets the direction alone decide.
	 */
	private int count = 0;
	private ProgressDialog progress;
	private InputHandler mHandler = new InputHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_write_comment);
		mcontext = getApplicationContext();
		// Requires the launching intent to carry extras; the three strings are then read by key.
		Bundle bundle = getIntent().getExtras();
		infoContentId = bundle.getString("infoContentId");
		onlyID = bundle.getString("onlyID");
		infoTitle = bundle.getString("infoTitle");
		info.put("infoContentId", infoContentId);
		info.put("onlyID", onlyID);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		float height = metric.heightPixels;
		float width = metric.widthPixels;
		page_height = height / page;// 根据比例获取表情布局的高度
		init();
	}

	/**
	 * Turns a resize into grid visibility. BIGGER shows the grid unless count is -1; SMALLER hides
	 * it unless count is 1. For example, a shrink with count 1 leaves the grid visible.
	 */
	class InputHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				if ((BIGGER == msg.arg1)) {
					gridview_comment.setVisibility(View.VISIBLE);
					if(count<0)
					{
						gridview_comment.setVisibility(View.GONE);
					}
				} else {
					gridview_comment.setVisibility(View.GONE);
					if(count>0)
					{
						gridview_comment.setVisibility(View.VISIBLE);
					}
				}
			}
			super.handleMessage(msg);
		}

	}

	public void init() {
		mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		write_edit_add_comment = (MyEditText) this
				.findViewById(R.id.write_edit_add_comment);
		write_edit_add_comment.setHint("评论\"" + infoTitle + "\"");
		write_comment_back_bg = (ImageView) this
				.findViewById(R.id.write_comment_back_bg);
		write_comment_ensure_bg = (ImageView) this
				.findViewById(R.id.write_comment_ensure_bg);
		gridview_comment = (GridView) this.findViewById(R.id.gridview_comment);
		// The grid height is fixed once from page_height, so onCreate must compute that value
		// before calling init.
		gridview_comment.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) page_height));
		comment_checkbox_keyboard = (CheckBox) this
				.findViewById(R.id.comment_checkbox_keyboard);
		gridview_comment.setOnItemClickListener(this);
		write_comment_back_bg.setOnClickListener(BACK);
		write_comment_ensure_bg.setOnClickListener(COMMIT);
		gridview_comment.setAdapter(new GridAdapter(mcontext,
				TabWriteCommentActivity.mThumbIds));
		comment_checkbox_keyboard.setOnCheckedChangeListener(this);
		root = (MyLinearLayout) findViewById(R.id.write_comment_bg);
		// The change is posted to mHandler, so the visibility update runs later from the message
		// queue instead of inside the resize callback.
		root.setOnResizeListener(new MyLinearLayout.OnResizeListener() {
			public void OnResize(int w, int h, int oldw, int oldh) {
				int change = BIGGER;
				if (h < oldh) {
					change = SMALLER;
				}

				Message msg = new Message();
				msg.what = MSG_RESIZE;
				msg.arg1 = change;
				mHandler.sendMessage(msg);
			}
		});

		write_edit_add_comment
				.setOnFinishComposingListener(new MyEditText.OnFinishComposingListener() {
					// The boolean result of the hide request picks the branch, and only a checked
					// box leads to any change. setChecked(false) fires onCheckedChanged, which
					// hides the keyboard, so showSoftInput has to come after it for the keyboard
					// to end up visible.
					public void finishComposing() {
						boolean isSoftInputShow = mInputMethodManager
								.hideSoftInputFromWindow(
										write_edit_add_comment.getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
						count = 0;
						if (comment_checkbox_keyboard.isChecked()
								&& !isSoftInputShow) {
							gridview_comment.setVisibility(View.GONE);
							comment_checkbox_keyboard.setChecked(true);
							count = -1;
						}

						if (comment_checkbox_keyboard.isChecked()
								&& isSoftInputShow) {
							comment_checkbox_keyboard.setChecked(false);
							gridview_comment.setVisibility(View.GONE);
							mInputMethodManager.showSoftInput(
									write_edit_add_comment, 0); // 自动显示输入法界面
							count = 1;
						}
					}
				});
		// Clicking the box may show the keyboard through onCheckedChanged; returning false lets
		// the EditText still handle the touch, for example to place the cursor.
		write_edit_add_comment.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				gridview_comment.setVisibility(View.GONE);
				comment_checkbox_keyboard.setChecked(true);
				return false;
			}
		});
	}

	protected void onResume() {
		super.onResume();
		// Checking the box on every resume asks for the keyboard via onCheckedChanged, but only
		// when the box was unchecked, because an unchanged state fires no callback.
		comment_checkbox_keyboard.setChecked(true);
	}

	// 返回
	public View.OnClickListener BACK = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};
	// 完成
	public View.OnClickListener COMMIT = new View.OnClickListener() {
		public void onClick(View v) {
			// The dialog must exist first, because cachelistener dismisses progress, and progress
			// is only assigned in openProgressDialog.
			openProgressDialog();
			// toString drops the image spans, so each emoticon is sent as its bracketed token,
			// such as [汗].
			commit_query = new CommitDiscussQuery(mcontext, infoContentId,
					write_edit_add_comment.getText().toString(), onlyID);
			commit_query.setCacheListener(cachelistener);
			commit_query.getRefresh();
		}
	};

	/**
	 * Server data with HTTP 200 dismisses the dialog and closes the screen; any other code
	 * dismisses it and shows a slow-down toast. Cache data closes the screen on 200 without
	 * touching the dialog.
	 */
	public BaseWebService.ICacheUpdateListener cachelistener = new BaseWebService.ICacheUpdateListener() {

		@Override
		public void notifyServerDataHasArrived(int nDataSourceType) {
			if (nDataSourceType == HttpURLConnection.HTTP_OK) {
				progress.dismiss();
				Log.d("TabWriteCommentActivity",
						"TabWriteCommentActivity--------------返回数据啦");
				finish();
			} else {
				progress.dismiss();
				Toast.makeText(mcontext, "你评论太快了, 喝杯咖啡,稍微休息一下!",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void notifyDataHasExpired(long nTimeoutMinutes) {

		}

		@Override
		public void notifyCacheDataHasArrived(int nDataSourceType) {
			if (nDataSourceType == HttpURLConnection.HTTP_OK) {
				finish();
			}
		}
	};

	/**
	 * Setting the box to its current state fires no further callback, so this does not recurse.
	 * Checked asks for the keyboard and unchecked hides it; the grid itself appears through the
	 * resize handler once the layout grows.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if (!comment_checkbox_keyboard.isChecked()) {
			comment_checkbox_keyboard.setChecked(isChecked);
			mInputMethodManager.hideSoftInputFromWindow(
					write_edit_add_comment.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); // 自动隐藏输入法界面

		} else {
			comment_checkbox_keyboard.setChecked(isChecked);
			mInputMethodManager.showSoftInput(write_edit_add_comment, 0); // 自动显示输入法界面
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int index = write_edit_add_comment.getSelectionStart();
		SpannableString ss = new SpannableString(
				TabWriteCommentActivity.enjoy_string[position]);
		Drawable drawable = getResources().getDrawable(
				TabWriteCommentActivity.mThumbIds[position]);
		// Each icon is shrunk to a square side of its intrinsic width / 1.34, for example 67px
		// becomes 50x50.
		float num = drawable.getIntrinsicWidth()/(float)1.34;
		drawable.setBounds(0, 0, (int)num, (int)num);
		Log.e("TabWriteCommentActivity-------------------", drawable.getIntrinsicWidth()+"--------------"+drawable.getIntrinsicHeight()+"---------------"+num);
		ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
		// The span covers the whole token, so it draws as one image, and text typed at either edge
		// stays outside it.
		ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		write_edit_add_comment.getEditableText().insert(index, ss);

	}

	/**
	 * Decodes resourceId and scales it by page when page <= 1, otherwise by 1/page; with the
	 * current page a 100px bitmap comes out at about 43px, filtered.
	 */
	public static Drawable CreateBitmap(Context context, int resourceId,
			int flag) {

		Matrix matrix = new Matrix();
		if (page <= 1) {
			matrix.postScale(page, page);
		} else {
			float point = (float) 1 / page;
			matrix.postScale(point, point);
		}
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				resourceId);
		Bitmap temp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		return new BitmapDrawable(temp);
	}

	/**
	 * Same scan as indexOfPraiseId, over mThumbIds: the last match wins, and on no match it
	 * returns whatever matchIndex already held.
	 */
	public static int indexOfThumbId(int resourceId) {
		for (int i = 0; i < mThumbIds.length; i++) {
			if (resourceId == mThumbIds[i]) {
				matchIndex = i;
			}
		}
		return matchIndex;
	}

	/**
	 * Returns the position of resourceId in TabCommentFragment.mPraiseIds. The last match wins.
	 */
	public static int indexOfPraiseId(int resourceId) {
		for (int i = 0; i < TabCommentFragment.mPraiseIds.length; i++) {
			if (resourceId == TabCommentFragment.mPraiseIds[i]) {
				matchIndex = i;
			}
		}
		return matchIndex;
	}

	/**
	 * Builds 35 scaled bitmaps from mThumbIds in grid order, using the same scale rule as
	 * CreateBitmap.
	 */
	public static Bitmap[] createThumbBitmaps(Context context, int[] resource) {
		Bitmap[] bitmap_small = new Bitmap[35];
		Matrix matrix = new Matrix();
		if (page <= 1) {
			matrix.postScale(page, page);
		} else {
			float point = (float) 1 / page;
			matrix.postScale(point, point);
		}
		for (int i = 0; i < bitmap_small.length; i++) {
			Bitmap bitmap = BitmapFactory.decodeResource(
					context.getResources(), mThumbIds[i]);
			bitmap_small[i] = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		return bitmap_small;
	}

	/**
	 * The result holds two slots, so sources may hold at most two ids; more would overflow the
	 * array.
	 */
	public static Bitmap[] createPraiseBitmaps(Context context, int[] sources) {
		Bitmap[] bitmap_praise = new Bitmap[2];
		Matrix matrix = new Matrix();
		if (page <= 1) {
			matrix.postScale(page, page);
		} else {
			float point = (float) 1 / page;
			matrix.postScale(point, point);
		}
		for (int i = 0; i < sources.length; i++) {
			Bitmap bitmap = BitmapFactory.decodeResource(
					context.getResources(), sources[i]);
			bitmap_praise[i] = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);

		}
		return bitmap_praise;
	}

	private void openProgressDialog() {
		// show() makes it indeterminate and non-cancelable; the next line then lets the back key
		// dismiss it.
		progress = ProgressDialog.show(this, null, "正在提交，请稍候。。。", true,
				false);
		progress.setCancelable(true);
	}
}
