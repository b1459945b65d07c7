/*
 * Declares the package-specific C2D_MESSAGE permission name as a string constant.
 */
package br.com.bellalio.appstore;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="br.com.bellalio.oi.apploader.permission.C2D_MESSAGE";
  }
}
