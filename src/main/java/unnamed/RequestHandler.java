/*
 * A single-method contract that takes a zzbun and returns a pi1 for it.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbun;

interface RequestHandler {
    pi1 handle(zzbun signalsTaskBuilder);
}
