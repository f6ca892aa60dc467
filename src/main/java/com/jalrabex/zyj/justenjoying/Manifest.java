/*
 * Declares the app's custom permission name as a constant for code references.
 */
package com.jalrabex.zyj.justenjoying;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.jalrabex.zyj.justenjoying.permission.MIPUSH_RECEIVE";
  }
}
