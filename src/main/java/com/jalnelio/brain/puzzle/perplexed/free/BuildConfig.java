package com.jalnelio.brain.puzzle.perplexed.free;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.jalnelio.brain.puzzle.perplexed.free";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 36;
    public static final String VERSION_NAME = "1.4.6";
}
