/*
 * Groups two enum types, ActiveNet and APNType, with no other members.
 */
package com.cysatec.haxiu.util;

public class TypeDefine {
	public enum ActiveNet {
		WIFI, GPRS, UNKNOWNET
	};

	public enum APNType {
		CMWAP, CMNET, U3GWAP, U3GNET, UNIWAP, UNINET, UNKNOW
	};
}
