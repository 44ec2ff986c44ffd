package com.bratatia.bratatia_sensor;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
