/*
 * Stores named objects with Java serialization in the app's private files directory, and reads,
 * copies and unzips whole files. objectFile resolves every object name, so saveObject, readObject
 * and deleteObject all use the same path for a given name. copyFile and unGzipFile share the copy
 * loop, and each opened stream is released through close in a finally block. Most methods turn
 * failures into false or null, but copyFile and unGzipFile pass IOException to the caller.
 */
package com.oblatia.sdk.core;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

/**
 * 文件读写，以及把可序列化对象存在应用私有目录下
 */
public class FileUtils {

    /**
     * The name is used as a child path of getFilesDir, so a name such as "a/b" points into a
     * subfolder, and writing fails if that folder does not exist.
     */
    private static File objectFile(Context context, String name) {
        return new File(context.getFilesDir(), name);
    }

    /**
     * 把对象序列化存到私有文件name，成功返回true
     */
    public static boolean saveObject(Context context, Object object, String name) {
        if (context == null || StringUtils.isEmpty(name)) {
            return false;
        }
        ObjectOutputStream out = null;
        try {
            // FileOutputStream truncates any existing file with this name, so a save replaces the
            // previous object; an object that is not Serializable throws here and the method
            // returns false.
            out = new ObjectOutputStream(new FileOutputStream(objectFile(context, name)));
            out.writeObject(object);
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * 读回saveObject存的对象，没有或者读不了时为null
     */
    public static Object readObject(Context context, String name) {
        if (context == null || StringUtils.isEmpty(name)) {
            return null;
        }
        File file = objectFile(context, name);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // Returns null when the stored bytes no longer deserialize, for example when the class
            // cannot be found or its serialVersionUID does not match.
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    public static boolean deleteObject(Context context, String name) {
        if (context == null || StringUtils.isEmpty(name)) {
            return false;
        }
        return objectFile(context, name).delete();
    }

    public static boolean deleteFile(String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // A path that does not exist gives false rather than an error.
        return file.exists() && file.delete();
    }

    public static boolean hasSdcard() {
        // A card mounted read-only reports a different state and so gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 文件的UTF-8文本，读不了时为null
     */
    public static String readFile(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            // Bytes are decoded as UTF-8 and read in 4096-char blocks; an empty file gives ""
            // rather than null.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            int len;
            while ((len = reader.read(buf)) != -1) {
                sb.append(buf, 0, len);
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(reader);
        }
    }

    public static void copyFile(File from, File to) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            copy(in, out);
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * 把gzip文件from解压到to，返回to
     */
    public static File unGzipFile(File from, File to) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new GZIPInputStream(new FileInputStream(from));
            out = new FileOutputStream(to);
            copy(in, out);
        } finally {
            close(in);
            close(out);
        }
        return to;
    }

    /**
     * Copies until end of stream and flushes, but leaves both streams open; the callers close
     * them.
     */
    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        out.flush();
    }

    static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                // A failing close is ignored, so the second close in the callers' finally blocks
                // still runs and any earlier exception is not replaced.
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
