package com.teltetro.cardfivestars;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
