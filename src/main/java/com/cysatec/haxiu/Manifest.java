/*
 * Holds the app's custom permission name for JPush messages as a constant.
 */
package com.cysatec.haxiu;

public final class Manifest {

    public static final class permission {
        /**
         * 极光推送
         */
        public static final String JPUSH_MESSAGE="com.cysatec.haxiu.permission.JPUSH_MESSAGE";
    }
}
