package com.honeywell.aero.cabincontrol;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
