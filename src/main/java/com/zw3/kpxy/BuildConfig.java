package com.zw3.kpxy;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
