package com.quavanor.wshare.util;

import com.quavanor.wshare.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

/**
 * A serialized object kept in a file of the app's files dir.
 */
public class ObjectFile {

    /** The stored object, or null when the file is absent or unreadable. */
    public static Object read(String fileName) {
        File file = new File(App.getContext().getFilesDir(), fileName);
        if (!file.exists()) return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static void delete(String fileName) {
        new File(App.getContext().getFilesDir(), fileName).delete();
    }
}
