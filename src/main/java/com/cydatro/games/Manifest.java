/*
 * Holds the application's custom permission name as a string constant.
 */
package com.cydatro.games;

public final class Manifest {
  public static final class permission {
    public static final String TT_PANGOLIN="com.soldator.music.openadsdk.permission.TT_PANGOLIN";
  }
}
