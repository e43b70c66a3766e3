package com.zaldatra.gjsg;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
