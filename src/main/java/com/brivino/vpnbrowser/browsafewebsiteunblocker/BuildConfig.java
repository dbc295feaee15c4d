package com.brivino.vpnbrowser.browsafewebsiteunblocker;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
