package com.daldazo.cloudviews;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
