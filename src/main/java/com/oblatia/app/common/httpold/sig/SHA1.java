/*
 * Computes SHA-1 digests in plain Java. digest resets the state, pads the input to whole 64-byte
 * blocks and reads each block as 16 big-endian words. It then runs the 80-step compression on
 * every block and writes the five state words out as 20 big-endian bytes. hexDigest turns those
 * bytes into 40 lowercase hex characters. The state and word schedule are instance fields that
 * each call overwrites, so one instance must not serve overlapping calls.
 */
package com.oblatia.app.common.httpold.sig;

public class SHA1 {
    /**
     * The standard SHA-1 starting values, copied into hashState at the start of each digest so one
     * instance can hash many inputs in turn.
     */
    private final int[] initialState = {0x67452301, 0xefcdab89, 0x98badcfe,
            0x10325476, 0xc3d2e1f0};

    private int[] hashState = new int[5];

    /**
     * Message schedule: the first 16 entries come from the block and the remaining 64 are expanded
     * from them.
     */
    private int[] words = new int[80];

    // SHA-1逐字处理
    private int processBlocks(byte[] input) {
        System.arraycopy(initialState, 0, hashState, 0, initialState.length);
        byte[] paddedInput = pad(input);
        // pad always returns a multiple of 64 bytes, so this division is exact.
        int numBlocks = paddedInput.length / 64;
        for (int blockNo = 0; blockNo < numBlocks; blockNo++) {
            for (int i = 0; i < 16; i++) {
                int startAt = (blockNo * 64) + (i * 4);
                words[i] = readWord(paddedInput, startAt);
            }
            processBlock();
        }
        // Five state words of 4 bytes each make the 20-byte digest length.
        return initialState.length * 4;
    }

    // 填充输入以保证大小是512bits(64字节)的倍数
    private byte[] pad(byte[] input) {
        int zeroPadding;
        // Examples: empty input gives mOD 0, 55 zeros and 64 bytes in all. 3 bytes give 52 zeros,
        // 64 bytes, and 24 in the last byte. 60 bytes give 59 zeros and 128 bytes, since
        // 60+1+59+8=128.
        int mOD = input.length % 64;
        int fromStart;
        // Below 56, the 0x80 marker and 8 length bytes still fit in the current block; otherwise a
        // whole extra block is added. The 56 case yields the same sizes as the else formula.
        if (mOD < 56) { // 64 bits for the length-1 word's bit count
            zeroPadding = 55 - mOD;
            fromStart = input.length - mOD + 64;
        } else if (mOD == 56) {
            zeroPadding = 63;
            fromStart = input.length + 8 + 64;
        } else {
            zeroPadding = 63 - mOD + 56;
            fromStart = input.length + 64 - mOD + 64;
        }
        // 创建必要大小的新字节数组
        byte[] paddedInput = new byte[fromStart];
        System.arraycopy(input, 0, paddedInput, 0, input.length);
        int append = input.length;
        paddedInput[append++] = (byte) 0x80;
        for (int i = 0; i < zeroPadding; i++) {
            paddedInput[append++] = 0;
        }
        // 填充8个字节表示原始输入长度(以bits为单位)
        long lengthBits = ((long) input.length * 8);
        // The two low bytes are computed first but written last, so all eight length bytes go out
        // most significant first.
        byte byte7 = (byte) (lengthBits & 0x00ff);
        byte byte6 = (byte) ((lengthBits >> 8) & 0x00ff);
        paddedInput[append++] = (byte) ((lengthBits >> 56) & 0x00ff);
        paddedInput[append++] = (byte) ((lengthBits >> 48) & 0x00ff);
        paddedInput[append++] = (byte) ((lengthBits >> 40) & 0x00ff);
        paddedInput[append++] = (byte) ((lengthBits >> 32) & 0x00ff);
        paddedInput[append++] = (byte) ((lengthBits >> 24) & 0x00ff);
        paddedInput[append++] = (byte) ((lengthBits >> 16) & 0x00ff);
        paddedInput[append++] = byte6;
        paddedInput[append++] = byte7;
        return paddedInput;
    }

   // SHA-1的轮函数

    private int choose(int x, int y, int z) {
        // Takes each bit from y where x is 1 and from z where x is 0; used for steps 0 to 19.
        return (x & y) | ((~x) & z);
    }

    /**
     * Used for steps 20 to 39 and 60 to 79.
     */
    private int parity(int x, int y, int z) {
        return x ^ y ^ z;
    }

    /**
     * Each bit is whichever value at least two inputs share; used for steps 40 to 59.
     */
    private int majority(int x, int y, int z) {
        return (x & y) | (x & z) | (y & z);
    }

    // Function to make code more readable. returns x rotated left y bits
    private int rotateLeft(int x, int y) {
        // Unsigned >>> keeps sign bits from spreading. It is called only with 1, 5 or 30, all
        // within 1 to 31.
        return (x << y) | (x >>> (32 - y));
    }

    // 逐块的SHA-1处理 每一块512bit
    private void processBlock() {
        // 由前16个words扩展出SHA-1需要的80个words
        for (int i = 16; i <= 79; i++) {
            words[i] = rotateLeft(words[i - 3] ^ words[i - 8] ^ words[i - 14]
                    ^ words[i - 16], 1);
        }
        // Working copy of the state. Every addition below wraps modulo 2^32 through int overflow,
        // as SHA-1 requires.
        int[] temp = new int[5];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = hashState[i];
        }
        for (int i = 0; i <= 19; i++) {
            int tempCalc = rotateLeft(temp[0], 5) + choose(temp[1], temp[2], temp[3]) + temp[4] + words[i] + 0x5a827999;
            temp[4] = temp[3];
            temp[3] = temp[2];
            temp[2] = rotateLeft(temp[1], 30);
            temp[1] = temp[0];
            temp[0] = tempCalc;
        }
        for (int i = 20; i <= 39; i++) {
            int tempCalc = rotateLeft(temp[0], 5) + parity(temp[1], temp[2], temp[3]) + temp[4] + words[i] + 0x6ed9eba1;
            temp[4] = temp[3];
            temp[3] = temp[2];
            temp[2] = rotateLeft(temp[1], 30);
            temp[1] = temp[0];
            temp[0] = tempCalc;
        }
        for (int i = 40; i <= 59; i++) {
            int tempCalc = rotateLeft(temp[0], 5) + majority(temp[1], temp[2], temp[3]) + temp[4] + words[i] + 0x8f1bbcdc;
            temp[4] = temp[3];
            temp[3] = temp[2];
            temp[2] = rotateLeft(temp[1], 30);
            temp[1] = temp[0];
            temp[0] = tempCalc;
        }
        for (int i = 60; i <= 79; i++) {
            int tempCalc = rotateLeft(temp[0], 5) + parity(temp[1], temp[2],
                    temp[3]) + temp[4] + words[i] + 0xca62c1d6;
            temp[4] = temp[3];
            temp[3] = temp[2];
            temp[2] = rotateLeft(temp[1], 30);
            temp[1] = temp[0];
            temp[0] = tempCalc;
        }
        for (int i = 0; i < temp.length; i++) {
            // Adds the block result back into the running state, which the next block starts from.
            hashState[i] = hashState[i] + temp[i];
        }
        // Clears the schedule after each block; the next block overwrites entries 0 to 15 and
        // recomputes the rest anyway.
        for (int i = 0; i < words.length; i++) {
            words[i] = 0;
        }
    }

    // Reads 4 bytes from in at startAt to create an **int**
    private int readWord(byte[] inPut, int startAt) {
        // Masking with 0xff undoes sign extension, so bytes 0x80 00 00 01 give 0x80000001.
        int r = (inPut[startAt] & 0x00ff);
        r <<= 8;
        r |= (inPut[startAt + 1] & 0x00ff);
        r <<= 8;
        r |= (inPut[startAt + 2] & 0x00ff);
        r <<= 8;
        r |= (inPut[startAt + 3] & 0x00ff);
        return r;
    }

    // Writes word to a byte array at startAt
    private void writeWord(int byte4, byte[] out, int startAt) {
        // Big-endian inverse of readWord: the word 0x80000001 becomes bytes 0x80 00 00 01.
        out[startAt] = (byte) ((byte4 >>> 24) & 0x000000ff);
        out[startAt + 1] = (byte) ((byte4 >>> 16) & 0x000000ff);
        out[startAt + 2] = (byte) ((byte4 >>> 8) & 0x000000ff);
        out[startAt + 3] = (byte) ((byte4) & 0x000000ff);
    }

    private static String toHex(byte anyByte) {
        char[] hexDigitsTable = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        char[] retArray = new char[2];
        // The shift binds before the mask. For (byte)0xAB, promoted to 0xFFFFFFAB, the high nibble
        // gives 0xA and the low gives 0xB, producing "ab".
        int onLeft = anyByte >>> 4 & 0x0f;
        int onRight = anyByte & 0x0f;
        retArray[0] = hexDigitsTable[onLeft];
        retArray[1] = hexDigitsTable[onRight];
        return new String(retArray);
    }

    private static String bytesToHex(byte[] byteArray) {
        String outStr = "";
        // Two characters per byte, so a 20-byte digest yields 40 characters.
        for (int i = 0; i < byteArray.length; i++) {
            outStr += toHex(byteArray[i]);
        }
        return outStr;
    }

    // Driver method for SHA-1
    public byte[] digest(byte[] in) {
        // Leaves the final state in hashState, and the returned length sizes the output array.
        int outLength = processBlocks(in);
        byte[] outPut = new byte[outLength];
        for (int i = 0; i < this.hashState.length; i++) {
            writeWord(this.hashState[i], outPut, i * 4);
        }
        return outPut;
    }

    public String hexDigest(byte[] in) {
        byte[] digestIn = digest(in);
        return bytesToHex(digestIn);
    }

    public static void main(String args[]) {
    }
}
