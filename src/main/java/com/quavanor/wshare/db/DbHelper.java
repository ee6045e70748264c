/*
 * Stores channel rows (id, name, sort, is_use) in one SQLite table and reads them back as
 * ChannelItem lists. Each static call opens its own helper on the app context and closes it when
 * done, so no connection stays open between calls. Writes run in one transaction and either keep
 * or replace rows that share an id. One overload builds the list on the io scheduler, stores it,
 * then delivers it on the main thread.
 */
package com.quavanor.wshare.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavanor.wshare.App;
import com.quavanor.wshare.model.ChannelItem;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * The local database: the channel table.
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String TABLE = "channel";

    private DbHelper(Context context) {
        super(context, "wshare.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, so inserting an id already stored is a conflict that bindInsert
        // resolves by ignoring or replacing.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, name TEXT, sort INTEGER, is_use INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores new channels; rows already stored are kept. A null list does nothing. */
    public static void bindInsert(ArrayList<ChannelItem> items) {
        bindInsert(false, items);
    }

    /** Makes the channels off the main thread, stores them, and hands them to the callback on the main thread. */
    public static void bindInsert(Func0<ArrayList<ChannelItem>> supplier, Action1<ArrayList<ChannelItem>> callback) {
        Observable.create((Observable.OnSubscribe<ArrayList<ChannelItem>>) subscriber -> {
            ArrayList<ChannelItem> items = supplier.call();
            // Storing happens before onNext, so the callback sees rows already in the database.
            bindInsert(items);
            subscriber.onNext(items);
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }

    /** Stores the channels; with replace, stored rows take the new name, sort and is_use. */
    public static void bindInsert(boolean replace, ArrayList<ChannelItem> items) {
        if (null == items) return;
        DbHelper helper = new DbHelper(App.getContext());
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (ChannelItem item : items) {
                ContentValues values = new ContentValues();
                values.put("id", item.id);
                values.put("name", item.name);
                values.put("sort", item.sort);
                values.put("is_use", item.is_use);
                // Example: with id 3 stored under name A, inserting id 3 named B keeps A under
                // ignore and stores B under replace.
                db.insertWithOnConflict(TABLE, null, values, replace ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE);
            }
            // Without this mark endTransaction rolls back, so an exception in the loop stores none
            // of the items.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            helper.close();
        }
    }

    /**
     * Passes the selection, arguments and order straight to SQLite and returns an empty list when
     * no row matches.
     */
    public static ArrayList<ChannelItem> query(String selection, String[] selectionArgs, String orderBy) {
        ArrayList<ChannelItem> items = new ArrayList<>();
        DbHelper helper = new DbHelper(App.getContext());
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, null, selection, selectionArgs, null, null, orderBy)) {
            while (cursor.moveToNext()) {
                // Columns are read by index in the CREATE TABLE order (id, name, sort, is_use),
                // which holds because the query asks for all columns.
                ChannelItem item = new ChannelItem(cursor.getInt(0), cursor.getString(1), cursor.getInt(2));
                item.is_use = cursor.getInt(3);
                items.add(item);
            }
        } finally {
            helper.close();
        }
        return items;
    }
}
