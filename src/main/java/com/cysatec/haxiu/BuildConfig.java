package com.cysatec.haxiu;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
