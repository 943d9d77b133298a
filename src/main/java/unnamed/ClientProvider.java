/*
 * Declares one accessor, getClient, whose return type is com.google.android.gms.internal.ads.c1.
 */
package unnamed;

interface ClientProvider {
  com.google.android.gms.internal.ads.c1 getClient();
}
