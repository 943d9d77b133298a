/*
 * Declares one method, create, which returns a com.google.android.gms.internal.ads.c1.
 */
package unnamed;

interface AdCreator {
      com.google.android.gms.internal.ads.c1 create();
}
