/*
 * Computes a 32-bit hash of a byte range: four-byte little-endian blocks are mixed into the seed
 * one by one, the one to three leftover bytes are folded in, and then the length is mixed in and
 * the bits are scrambled.
 */
package com.google.android.gms.common.util;

public class MurmurHash3
{
    // MurmurHash3 (x86, 32 bit) over the given byte range
    public static int murmurhash3_x86_32(byte data[], int offset, int length, int seed)
    {
        // End of the whole blocks: offset 0 and length 10 give end 8, leaving 2 tail bytes.
        int end = (length & ~3) + offset;
        for (; offset < end; offset += 4)
        {
            // The top byte needs no & 0xff, because shifting it left by 24 drops any sign-extended
            // bits.
            int block = (data[offset] & 0xff | (data[offset + 1] & 0xff) << 8 | (data[offset + 2] & 0xff) << 16 | data[offset + 3] << 24) * 0xcc9e2d51;
            int mixed = seed ^ (block << 15 | block >>> 17) * 0x1b873593;
            seed = (mixed >>> 19 | mixed << 13) * 5 + 0xe6546b64;
        }
        int tail = 0;
        // The cases fall through, so 3 leftover bytes run all three lines and 1 runs only the
        // last.
        switch (length & 3)
        {
        case 3:
            tail = (data[end + 2] & 0xff) << 16;

        case 2:
            tail |= (data[end + 1] & 0xff) << 8;

        case 1:
            {
                int mixedTail = (data[end] & 0xff | tail) * 0xcc9e2d51;
                seed ^= (mixedTail >>> 17 | mixedTail << 15) * 0x1b873593;
                break;
            }

        default:
            break;
        }
        int hash = seed ^ length;
        int step1 = (hash ^ hash >>> 16) * 0x85ebca6b;
        int step2 = (step1 ^ step1 >>> 13) * 0xc2b2ae35;
        return step2 ^ step2 >>> 16;
    }
}
