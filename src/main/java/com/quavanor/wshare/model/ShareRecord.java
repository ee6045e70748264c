/*
 * Records the user's shares in a local SQLite table and counts them. save inserts one row stamped
 * with the creation time. count counts the rows of one user and type from a given time on,
 * optionally for one share only. Both go through a single lazily made helper.
 */
package com.quavanor.wshare.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavanor.wshare.App;

/**
 * A share the user made (type 1 WeChat moments, 2 Qzone), kept in a local table for the share gate.
 */
public class ShareRecord {
    /**
     * Created on first use by store() and replaced when the application context changes.
     */
    private static Store store;

    public final long userId;
    public final String shareId;
    public final int type;
    public final long time;

    public ShareRecord(long userId, String shareId, int type) {
        this.userId = userId;
        this.shareId = shareId;
        this.type = type;
        // The time is taken when the record is built, not when save runs, so count sees the time
        // of the share itself.
        this.time = System.currentTimeMillis();
    }

    public void save() {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("share_id", shareId);
        values.put("type", type);
        values.put("time", time);
        // insert returns -1 on failure instead of throwing, so a failed save is silent.
        store().getWritableDatabase().insert("share_record", null, values);
    }

    /** The user's shares of the type since the time (ms); with a shareId only those of that share. */
    public static long count(long userId, int type, String shareId, long since) {
        String where = "user_id = ? AND type = ? AND time >= ?";
        String[] args = {String.valueOf(userId), String.valueOf(type), String.valueOf(since)};
        if (shareId != null) {
            where += " AND share_id = ?";
            // Builds a new array with the share id added as a fourth value, matching the extra
            // placeholder.
            args = new String[]{args[0], args[1], args[2], shareId};
        }
        // Counts rows with SELECT COUNT. For example, since = now - 86400000 counts the last 24
        // hours.
        return DatabaseUtils.queryNumEntries(store().getReadableDatabase(), "share_record", where, args);
    }

    /**
     * Synchronized so that concurrent first calls make one helper.
     */
    private static synchronized Store store() {
        if (store == null || store.context != App.getContext()) {
            store = new Store(App.getContext());
        }
        return store;
    }

    private static class Store extends SQLiteOpenHelper {
        final Context context;

        Store(Context context) {
            super(context, "share_record.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // There is no key or index, so duplicate rows are allowed and each one counts.
            db.execSQL("CREATE TABLE share_record (user_id INTEGER, share_id TEXT, type INTEGER, time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
