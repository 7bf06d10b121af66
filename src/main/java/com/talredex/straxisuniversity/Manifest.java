package com.talredex.straxisuniversity;

/**
 * Permission names declared by the app.
 */
public final class Manifest {
  /**
   * Permission name, prefixed with the application id.
   */
  public static final class permission {
    public static final String C2D_MESSAGE="com.m360connect.usaf.permission.C2D_MESSAGE";
  }
}
