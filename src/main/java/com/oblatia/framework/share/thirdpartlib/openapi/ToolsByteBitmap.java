/*
 * Turns a bitmap or a file into a byte array, the form WeChat messages carry. Neither method
 * throws on a missing bitmap or an unreadable file; both give an empty array instead.
 */
package com.oblatia.framework.share.thirdpartlib.openapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class ToolsByteBitmap {

    /**
     * The bitmap as PNG bytes (empty for none), recycling it afterwards when asked.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
        if (bitmap == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Recycling is safe only after compress, once the pixels are already in the stream.
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    /**
     * The file's bytes; empty when it cannot be read.
     */
    public static byte[] fileToBytes(String path) {
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            int read = 0;
            // read may return fewer bytes than asked, so it loops until the buffer is full or the
            // stream ends; bytes it never reached stay zero.
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return bytes;
        } catch (Exception e) {
            return new byte[0];
        } finally {
            // The stream is closed on every path; an error while closing is printed and does not
            // change the result.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
