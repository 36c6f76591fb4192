package com.oblatia.app.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps a serializable object in a private file of the app under a key.
 */
public class FileUtil {

    public static boolean saveObject(Context context, Object object, String key) {
        ObjectOutputStream out = null;
        try {
            // a key such as "map/set" names a file in a folder of its own
            File file = new File(context.getFilesDir(), key);
            file.getParentFile().mkdirs();
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * null when nothing was saved under the key or it can't be read.
     */
    public static Object readObject(Context context, String key) {
        File file = new File(context.getFilesDir(), key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Removes what was saved under the key; true when nothing is left.
     */
    public static boolean deleteObject(Context context, String key) {
        File file = new File(context.getFilesDir(), key);
        return !file.exists() || file.delete();
    }
}
