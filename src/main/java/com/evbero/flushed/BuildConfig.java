package com.evbero.flushed;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
