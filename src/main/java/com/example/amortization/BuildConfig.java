package com.example.amortization;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
