/*
 * Holds the app's cloud-messaging permission name as a constant.
 */
package br.com.elretor.iptv;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="br.com.elretor.iptv.permission.C2D_MESSAGE";
  }
}
