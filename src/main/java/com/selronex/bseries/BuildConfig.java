package com.selronex.bseries;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
