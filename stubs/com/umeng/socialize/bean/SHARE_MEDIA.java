// Stand-in for the Umeng social SDK's platform list, which no registry serves. Only the platforms
// the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, TENCENT, DOUBAN, QZONE
}
