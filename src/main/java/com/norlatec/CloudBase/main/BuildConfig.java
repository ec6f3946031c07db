package com.norlatec.CloudBase.main;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
