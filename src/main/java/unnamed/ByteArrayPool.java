/*
 * Process-wide pool of 64 KiB byte buffers, with access to the queue synchronized on the queue
 * itself. get() reuses a pooled buffer or allocates a new one when the pool is empty.
 */
package unnamed;

import android.util.Log;

import java.util.Queue;

public final class ByteArrayPool {
   private final Queue<byte[]> pool = QueueUtils.createQueue(0);
   private static final ByteArrayPool instance = new ByteArrayPool();

   private ByteArrayPool() {
   }

   public static ByteArrayPool getInstance() {
      return instance;
   }

   public byte[] get() {
      byte[] buf;
      synchronized(this.pool) {
         buf = this.pool.poll();
      }
      if (buf == null) {
         buf = new byte[65536];
         Log.isLoggable("ByteArrayPool", 3);
      }
      return buf;
   }

    /**
     * 将byte[]回收入池
     */
   public boolean put(byte[] buffer) {
      int size = buffer.length;
      // Only 65536-byte buffers are taken back, and at most 32 are kept (2 MiB); the rest get
      // false.
      if (size != 65536) {
         return false;
      } else {
         synchronized(this.pool) {
            if (this.pool.size() < 32) {
               this.pool.offer(buffer);
               return true;
            } else {
               return false;
            }
         }
      }
   }
}
