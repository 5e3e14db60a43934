package com.quatebex.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DaoMaster extends org.a.a.b_2 {
    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(org.a.a.a.a_2 db, boolean ifNotExists) {
        PlayerBeanDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(org.a.a.a.a_2 db, boolean ifExists) {
        PlayerBeanDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends org.a.a.a.b_2 {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // Schema version 1 must match the version in the DaoMaster constructor. Raising it
            // sends DevOpenHelper down its drop-and-recreate path.
            super(context, name, factory, 1);
        }

        @Override
        public void a(org.a.a.a.a_2 db) {
            Log.i("greenDAO", "Creating tables for schema version 1");
            // false means no IF NOT EXISTS, so this fails if PLAYER_BEAN already exists. In the
            // upgrade path, the drop runs first.
            createAllTables(db, false);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new org.a.a.a.d_2(db));
    }

    public DaoMaster(org.a.a.a.a_2 db) {
        // The version passed here must stay equal to the one in OpenHelper.
        super(db, 1);
        a(PlayerBeanDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(a, org.a.a.b.d_2.Session, c);
    }

    /**
     * Drops all tables on upgrade and recreates them.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void a(org.a.a.a.a_2 db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // true makes the drop succeed even if the table is missing. The create that follows
            // then always starts from an empty schema.
            dropAllTables(db, true);
            a(db);
        }
    }

}
