package com.zalrotia.etrade.oxxo;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
