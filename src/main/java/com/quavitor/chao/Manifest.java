package com.quavitor.chao;

/**
 * Permission name carrying the application id prefix com.quavitor.chao.
 */
public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.quavitor.chao.permission.JPUSH_MESSAGE";
  }
}
