// Stand-in for the Umeng ad-exchange SDK's settings, which no registry serves. Written from the app's calls only.
package com.umeng.newxp.common;

public class ExchangeConstants {

	public static boolean CONTAINER_AUTOEXPANDED = true;
}
