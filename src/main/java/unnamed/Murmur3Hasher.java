/*
 * Computes the 32-bit MurmurHash3 of a byte range with a seed. Each 4-byte little-endian block is
 * mixed into the running hash, the last one to three bytes are folded in as a partial block, and a
 * final avalanche step spreads the bits.
 */
package unnamed;

public class Murmur3Hasher {
    public static int hash(byte[] data, int start, int length, int seed) {
        int h1 = seed;
        int nblocks = length & 0xfffffffc; // The length, rounded down to a multiple of 4
        
        int i = start;
        int end = start + nblocks;
        
        while (i < end) {
            int k1 = (data[i] & 0xff)
                    | (data[i + 1] & 0xff) << 8
                    | (data[i + 2] & 0xff) << 16
                    | (data[i + 3]) << 24;

            k1 *= 0xcc9e2d51;
            k1 = (k1 << 15) | (k1 >>> 17);
            k1 *= 0x1b873593;

            h1 ^= k1;
            h1 = (h1 << 13) | (h1 >>> 19);
            h1 = h1 * 5 + 0xe6546b64;

            i += 4;
        }
        
        int k1 = 0;
        int remaining = length & 0x00000003;
        
        // Cases fall through, so 3 leftover bytes take all three loads. For length 7 there is one
        // block and the byte at end + 2 becomes bits 16 to 23.
        switch (remaining) {
            case 3:
                k1 |= (data[end + 2] & 0xff) << 16;
            case 2:
                k1 |= (data[end + 1] & 0xff) << 8;
            case 1:
                k1 |= (data[end] & 0xff);
                k1 *= 0xcc9e2d51;
                k1 = (k1 << 15) | (k1 >>> 17);
                k1 *= 0x1b873593;
                h1 ^= k1;
                break;
            default:
                break;
        }
        
        // Finalization
        h1 ^= length;
        h1 ^= h1 >>> 16;
        h1 *= 0x85ebca6b;
        h1 ^= h1 >>> 13;
        h1 *= 0xc2b2ae35;
        h1 ^= h1 >>> 16;
        
        return h1;
    }
}
