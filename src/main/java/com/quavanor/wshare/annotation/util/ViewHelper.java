package com.quavanor.wshare.annotation.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.quavanor.wshare.annotation.Id;
import com.quavanor.wshare.annotation.ViewClick;

import java.lang.reflect.Field;

/**
 * Fills the @Id fields of an object with the views found under a root, and sends the clicks of its
 * @ViewClick ids to the object.
 */
public class ViewHelper {

    /** For an Activity or a Dialog, after its content view is set. */
    public static void init(Object target) {
        View root = target instanceof Activity ? ((Activity) target).getWindow().getDecorView()
                : ((Dialog) target).getWindow().getDecorView();
        init(target, root);
    }

    public static void init(Object target, View root) {
        init(target, root, true);
    }

    /**
     * @param withSuperclasses also fill the @Id fields declared by the superclasses
     */
    public static void init(Object target, View root, boolean withSuperclasses) {
        for (Class<?> clazz = target.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                Id id = field.getAnnotation(Id.class);
                if (null != id) {
                    field.setAccessible(true);
                    try {
                        field.set(target, root.findViewById(id.id()));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            if (!withSuperclasses) break;
        }
        ViewClick click = target.getClass().getAnnotation(ViewClick.class);
        if (null != click) {
            for (int id : click.ids()) {
                root.findViewById(id).setOnClickListener((View.OnClickListener) target);
            }
        }
    }
}
