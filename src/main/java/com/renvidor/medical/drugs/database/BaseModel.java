package com.renvidor.medical.drugs.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvidor.medical.drugs.R;

import java.util.Arrays;
import java.util.Scanner;

/**
 * One table of the app's SQLite database. setup(Context) opens the database; on the first run it is
 * built from res/raw/schema.sql and filled from res/raw/data.txt.
 */
public class BaseModel {
    private static Context context;
    private static SQLiteDatabase db;
    private final String table;

    protected BaseModel(String table) {
        this.table = table;
    }

    /**
     * Opens the database of the given application; it stays open while the application runs.
     */
    public static void setup(Context appContext) {
        if (appContext != context) {
            context = appContext;
            db = new Helper(appContext).getWritableDatabase();
        }
    }

    /**
     * The rows that match where (all when null), in orderBy's order, limit being "count" or
     * "offset, count". The cursor stands on its first row, or after the last when none matched.
     */
    public Cursor find(String where, String orderBy, String limit) {
        return find(where, null, orderBy, limit);
    }

    /**
     * As above, with each ? in where taking the next of whereArgs.
     */
    public Cursor find(String where, String[] whereArgs, String orderBy, String limit) {
        Cursor cursor = db.query(table, null, where, whereArgs, null, null, orderBy, limit);
        cursor.moveToFirst();
        return cursor;
    }

    public int update(ContentValues values, String where) {
        return db.update(table, values, where, null);
    }

    private static class Helper extends SQLiteOpenHelper {
        private final Context context;

        Helper(Context context) {
            super(context, "drugs.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (String statement : read(R.raw.schema).split(";")) {
                if (!statement.trim().isEmpty()) {
                    db.execSQL(statement);
                }
            }
            // data.txt: a line "@table<TAB>column..." names the table and the columns of the
            // tab-separated rows under it; an empty field is NULL, and # starts a comment line.
            String table = null;
            String[] columns = null;
            for (String line : read(R.raw.data).split("\n")) {
                String[] fields = line.split("\t", -1);
                if (line.startsWith("@")) {
                    table = fields[0].substring(1);
                    columns = Arrays.copyOfRange(fields, 1, fields.length);
                } else if (!line.isEmpty() && !line.startsWith("#")) {
                    ContentValues values = new ContentValues();
                    for (int i = 0; i < columns.length; i++) {
                        values.put(columns[i], fields[i].isEmpty() ? null : fields[i]);
                    }
                    db.insert(table, null, values);
                }
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        private String read(int rawId) {
            return new Scanner(context.getResources().openRawResource(rawId), "UTF-8").useDelimiter("\\A").next();
        }
    }
}
