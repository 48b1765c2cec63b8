package com.nortevo.android.dosranumber;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
