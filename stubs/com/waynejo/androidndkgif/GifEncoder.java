package com.waynejo.androidndkgif;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for com.waynejo.androidndkgif's GIF encoder (a native library, not served): writes a
 * real GIF89a file, looping, from the frames it is given. Each frame is a full image with its own
 * colour table (its own colours when it has at most 256, otherwise a 6x6x6 colour cube), its delay
 * (rounded to hundredths of a second) and LZW-compressed pixels. close() ends the file.
 */
public class GifEncoder {

    public enum EncodingType {
        ENCODING_TYPE_SIMPLE_FAST
    }

    private static final int CLEAR = 256;
    private static final int END = 257;

    private OutputStream out;
    private int width;
    private int height;
    // LZW state: open-addressed table of (prefix code << 8 | next index) -> code
    private final int[] keys = new int[8192];
    private final int[] codes = new int[8192];
    private int bitBuffer;
    private int bitCount;
    private final byte[] block = new byte[255];
    private int blockSize;

    public void init(int width, int height, String path, EncodingType encodingType) throws FileNotFoundException {
        this.width = width;
        this.height = height;
        out = new BufferedOutputStream(new FileOutputStream(path));
        try {
            out.write("GIF89a".getBytes(StandardCharsets.US_ASCII));
            writeShort(width);
            writeShort(height);
            // no global colour table, 8 bits of colour resolution; background 0, square pixels
            out.write(new byte[]{0x70, 0, 0});
            // NETSCAPE2.0 application extension: loop forever
            out.write(new byte[]{0x21, (byte) 0xFF, 11});
            out.write("NETSCAPE2.0".getBytes(StandardCharsets.US_ASCII));
            out.write(new byte[]{3, 1, 0, 0, 0});
        } catch (IOException e) {
            throw new FileNotFoundException(path + ": " + e.getMessage());
        }
    }

    /**
     * Appends the frame (its top left width x height pixels) shown for delayMs milliseconds.
     */
    public boolean encodeFrame(Bitmap frame, int delayMs) {
        if (out == null) {
            return false;
        }
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, Math.min(width, frame.getWidth()), Math.min(height, frame.getHeight()));
        byte[] palette = new byte[256 * 3];
        byte[] indices = new byte[pixels.length];
        Map<Integer, Integer> colours = new HashMap<>();
        for (int i = 0; i < pixels.length && colours != null; i++) {
            int rgb = pixels[i] & 0xFFFFFF;
            Integer index = colours.get(rgb);
            if (index == null) {
                if (colours.size() == 256) {
                    colours = null;
                    break;
                }
                index = colours.size();
                colours.put(rgb, index);
                palette[index * 3] = (byte) (rgb >> 16);
                palette[index * 3 + 1] = (byte) (rgb >> 8);
                palette[index * 3 + 2] = (byte) rgb;
            }
            indices[i] = (byte) (int) index;
        }
        if (colours == null) {
            for (int i = 0; i < 216; i++) {
                palette[i * 3] = (byte) (i / 36 * 51);
                palette[i * 3 + 1] = (byte) (i / 6 % 6 * 51);
                palette[i * 3 + 2] = (byte) (i % 6 * 51);
            }
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                indices[i] = (byte) (level(p >> 16) * 36 + level(p >> 8) * 6 + level(p));
            }
        }
        try {
            // graphic control extension: keep the frame, delay in hundredths of a second
            int delay = Math.min(0xFFFF, Math.max(0, Math.round(delayMs / 10f)));
            out.write(new byte[]{0x21, (byte) 0xF9, 4, 0x04, (byte) delay, (byte) (delay >> 8), 0, 0});
            // image descriptor at 0,0 over the whole image, with a local table of 256 colours
            out.write(0x2C);
            writeShort(0);
            writeShort(0);
            writeShort(width);
            writeShort(height);
            out.write(0x87);
            out.write(palette);
            writePixels(indices);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void close() {
        if (out == null) {
            return;
        }
        try {
            out.write(0x3B);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        out = null;
    }

    private static int level(int channel) {
        return ((channel & 0xFF) * 5 + 127) / 255;
    }

    private void writeShort(int value) throws IOException {
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
    }

    /**
     * LZW with 8-bit indices: codes start 9 bits wide and grow to 12; a full table is cleared.
     */
    private void writePixels(byte[] indices) throws IOException {
        out.write(8);
        int codeSize = 9;
        int nextCode = END + 1;
        Arrays.fill(keys, -1);
        writeCode(CLEAR, codeSize);
        int prefix = indices[0] & 0xFF;
        for (int i = 1; i < indices.length; i++) {
            int next = indices[i] & 0xFF;
            int key = (prefix << 8) | next;
            int slot = (key * 31) & 8191;
            while (keys[slot] != -1 && keys[slot] != key) {
                slot = (slot + 1) & 8191;
            }
            if (keys[slot] == key) {
                prefix = codes[slot];
                continue;
            }
            writeCode(prefix, codeSize);
            if (nextCode < 4096) {
                keys[slot] = key;
                codes[slot] = nextCode++;
                if (nextCode > (1 << codeSize) && codeSize < 12) {
                    codeSize++;
                }
            } else {
                writeCode(CLEAR, codeSize);
                Arrays.fill(keys, -1);
                codeSize = 9;
                nextCode = END + 1;
            }
            prefix = next;
        }
        writeCode(prefix, codeSize);
        writeCode(END, codeSize);
        if (bitCount > 0) {
            writeByte(bitBuffer & 0xFF);
        }
        bitBuffer = 0;
        bitCount = 0;
        if (blockSize > 0) {
            out.write(blockSize);
            out.write(block, 0, blockSize);
            blockSize = 0;
        }
        out.write(0);
    }

    private void writeCode(int code, int size) throws IOException {
        bitBuffer |= code << bitCount;
        bitCount += size;
        while (bitCount >= 8) {
            writeByte(bitBuffer & 0xFF);
            bitBuffer >>>= 8;
            bitCount -= 8;
        }
    }

    private void writeByte(int value) throws IOException {
        block[blockSize++] = (byte) value;
        if (blockSize == 255) {
            out.write(255);
            out.write(block);
            blockSize = 0;
        }
    }
}
