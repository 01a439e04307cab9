package com.ralvitor.user.worldweather;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local store behind both pages: weathertoday holds row id 1 and weathertomorrow row id 2,
 * columns in the order the screens read them (id, city, temp, description, icon). Both rows are
 * made with the tables, since the fetches only update them and the launch reads the stored city.
 */
public class DataLocal extends SQLiteOpenHelper {

    public DataLocal(Context context) {
        super(context, "weather.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db, "weathertoday", 1);
        createTable(db, "weathertomorrow", 2);
    }

    private void createTable(SQLiteDatabase db, String table, int id) {
        db.execSQL("create table " + table + " (id integer primary key, city text, temp text, description text, icon text)");
        db.execSQL("insert into " + table + " values (?, ?, '', '', '')", new Object[]{id, "London, GB"});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
