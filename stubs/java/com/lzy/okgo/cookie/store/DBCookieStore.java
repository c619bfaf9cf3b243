/* Stand-in for OkGo's DBCookieStore (com.lzy.okgo.cookie.store, not served in a version that
 * fits): keeps cookies in an SQLite database of the app, by host, so they outlive the process
 * until they expire. A cookie is stored as its Set-Cookie text and parsed back when loaded. */
package com.lzy.okgo.cookie.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class DBCookieStore implements CookieStore {

    private static final String DB_NAME = "okgo_cookie.db";
    private static final String TABLE = "cookie";

    private final SQLiteOpenHelper helper;

    public DBCookieStore(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (host TEXT NOT NULL, name TEXT NOT NULL, domain TEXT NOT NULL,"
                        + " path TEXT NOT NULL, cookie TEXT NOT NULL, PRIMARY KEY (host, name, domain, path))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    @Override
    public synchronized void saveCookie(HttpUrl url, List<Cookie> cookies) {
        SQLiteDatabase db = helper.getWritableDatabase();
        long now = System.currentTimeMillis();
        for (Cookie cookie : cookies) {
            String[] key = {url.host(), cookie.name(), cookie.domain(), cookie.path()};
            db.delete(TABLE, "host = ? AND name = ? AND domain = ? AND path = ?", key);
            if (cookie.expiresAt() > now) {
                ContentValues values = new ContentValues();
                values.put("host", url.host());
                values.put("name", cookie.name());
                values.put("domain", cookie.domain());
                values.put("path", cookie.path());
                values.put("cookie", cookie.toString());
                db.insert(TABLE, null, values);
            }
        }
    }

    /**
     * This stub runs a database query on every load. The library's store instead loads every saved
     * cookie into memory when it is built and answers loads from that map.
     */
    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        SQLiteDatabase db = helper.getWritableDatabase();
        long now = System.currentTimeMillis();
        Cursor cursor = db.query(TABLE, new String[]{"name", "domain", "path", "cookie"}, "host = ?", new String[]{url.host()}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                Cookie cookie = Cookie.parse(url, cursor.getString(3));
                if (cookie == null || cookie.expiresAt() <= now) {
                    db.delete(TABLE, "host = ? AND name = ? AND domain = ? AND path = ?",
                            new String[]{url.host(), cursor.getString(0), cursor.getString(1), cursor.getString(2)});
                } else if (cookie.matches(url)) {
                    result.add(cookie);
                }
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
