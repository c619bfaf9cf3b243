package com.caltetor.stock;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final String PACKAGE_NAME = "com.caltetor.stock";
    public static final int VERSION_CODE = 71;
    public static final String VERSION_NAME = "股管家3.9.1版本";
}
