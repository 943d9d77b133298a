/*
 * Pools fixed 65,536-byte MemoryBlock buffers behind this object's monitor. allocate pops a pooled
 * block or creates a new one, and recycle and recycleAll push blocks back onto the same array
 * stack. allocatedCount counts blocks handed out and not yet returned. Lowering the byte target
 * with setTargetBytes or trim drops pooled blocks beyond what the target still needs.
 */
package unnamed;

import java.util.Arrays;

public final class BlockPool {
    private MemoryBlock[] availableBlocks;
    private int availableCount;
    private int allocatedCount;
    private int targetBytes;

    public BlockPool(boolean flag, int size) {
        super();
        this.availableCount = 0;
        // The stack starts with 100 slots and only ever grows by doubling in allocate.
        this.availableBlocks = new MemoryBlock[100];
    }

    public final synchronized int getTotalBytes() {
        return this.allocatedCount * 65536;
    }

    public final MemoryBlock allocate() {
        synchronized (this) {
            ++this.allocatedCount;
            if (this.availableCount > 0) {
                final MemoryBlock[] blocks = this.availableBlocks;
                // getClass() only dereferences the top slot, throwing NullPointerException if it
                // is empty, before the block is taken and the slot cleared.
                blocks[--this.availableCount].getClass();
                final MemoryBlock block = blocks[this.availableCount];
                blocks[this.availableCount] = null;
                return block;
            }
            final MemoryBlock newBlock = new MemoryBlock(new byte[65536], 0);
            // Doubles the stack whenever the outstanding count exceeds its length, so recycle,
            // which stores without a bounds check, has a slot for every outstanding block; 101
            // outstanding blocks grow 100 slots to 200.
            if (this.allocatedCount > this.availableBlocks.length) {
                final MemoryBlock[] availableBlocks = this.availableBlocks;
                this.availableBlocks = Arrays.copyOf(availableBlocks, availableBlocks.length + availableBlocks.length);
            }
            return newBlock;
        }
    }

    public final synchronized void recycle(final MemoryBlock block) {
        this.availableBlocks[this.availableCount++] = block;
        --this.allocatedCount;
        // Wakes any thread waiting on this pool's monitor.
        this.notifyAll();
    }

    public final synchronized void recycleAll(BlockNode node) {
        while (node != null) {
            this.availableBlocks[this.availableCount++] = node.block();
            --this.allocatedCount;
            node = node.next();
        }
        this.notifyAll();
    }

    public final synchronized void trim() {
        this.setTargetBytes(0);
    }

    public final synchronized void setTargetBytes(final int targetBytes) {
        final int oldTargetBytes = this.targetBytes;
        this.targetBytes = targetBytes;
        // Raising the target keeps the pooled blocks; only a lower value trims.
        if (targetBytes < oldTargetBytes) {
            this.trimToTarget();
        }
    }

    public final synchronized void trimToTarget() {
        // Blocks needed for targetBytes, rounded up, minus those in use.
        final int max = Math.max(0, (this.targetBytes + 65535) / 65536 - this.allocatedCount);
        // With targetBytes 200,000 and 1 block in use, max is 4 − 1 = 3; if 5 blocks are pooled,
        // slots 3 and 4 are nulled and the count drops to 3, and nothing changes when max is at
        // least the pooled count.
        if (max >= this.availableCount) {
            return;
        }
        Arrays.fill(this.availableBlocks, max, this.availableCount, null);
        this.availableCount = max;
    }
}
