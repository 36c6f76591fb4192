package com.oblatia.framework.biz.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * Keeps one Serializable object (or list) per name, in a file of the app's files folder.
 */
public class FastPersistenceDAO {
    private static final String DIR = "fast_persistence";

    private static File file(Context context, String name) {
        File dir = new File(context.getFilesDir(), DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }

    /**
     * Writes the object under the name; a null object removes it. False when it is no
     * Serializable or cannot be written.
     */
    public static synchronized boolean saveObject(Context context, Object object, String name) {
        File f = file(context, name);
        if (object == null) {
            return !f.exists() || f.delete();
        }
        if (!(object instanceof Serializable)) {
            return false;
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(f));
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public static boolean save(Context context, Object object, String name) {
        return saveObject(context, object, name);
    }

    /**
     * What was saved under the name, or null (nothing saved, unreadable, or of another class).
     */
    public static synchronized Object get(Context context, String name) {
        File f = file(context, name);
        if (!f.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(f));
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getObject(Context context, String name, Class<T> clazz) {
        Object object = get(context, name);
        return clazz.isInstance(object) ? (T) object : null;
    }

    public static <T> T load(Context context, String name, Class<T> clazz) {
        return getObject(context, name, clazz);
    }

    /**
     * The list saved under the name, or null.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> getObjectList(Context context, String name, Class<T> clazz) {
        Object object = get(context, name);
        return object instanceof List ? (List<T>) object : null;
    }

    public static <T> List<T> getList(Context context, String name, Class<T> clazz) {
        return getObjectList(context, name, clazz);
    }
}
