/*
 * Keeps one eagerly created instance that lazily opens the "player" database through DevOpenHelper
 * and caches one DaoMaster and one DaoSession in static fields.
 */
package com.quatebex.gen;

import android.content.Context;

public class DatabaseManager {

    private static final String tag = "a";
    private static volatile DatabaseManager instance = new DatabaseManager();
    private Context context;
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;

    public static DatabaseManager getInstance() {
        return instance;
    }

    /**
     * Must be called before the first getDaoMaster or getDaoSession call; once the database is
     * open, a later context has no effect on it.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public DaoMaster getDaoMaster() {
        if (daoMaster == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "player", null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    /**
     * 获取DaoSession,用于直接操作数据库
     */
    public DaoSession getDaoSession() {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster();
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

}
