package com.pelreno.core.mednafen_saturn;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "mobi.android.rpcs3";
  public static final String BUILD_TYPE = "release";
}
