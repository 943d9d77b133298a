/*
 * Contract for a pool of Bitmaps matched by width, height and config, with a key and size per
 * bitmap.
 */
package unnamed;

import android.graphics.Bitmap;

interface BitmapPool {
   void put(Bitmap bitmap);

   Bitmap get(int width, int height, Bitmap.Config config);

   Bitmap removeLast();

   String createKey(int width, int height, Bitmap.Config config);

   int getSize(Bitmap bitmap);

   String getKey(Bitmap bitmap);
}
