// Stand-in for the Umeng social SDK's constants, which no registry serves. Written from the app's calls only.
package com.umeng.socialize.common;

public class SocializeConstants {

	public static String APPKEY;
}
