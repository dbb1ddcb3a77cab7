package com.prilanor.shuffleboard;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
