package com.bririzo.core;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
