/*
 * Wraps the shared DatabaseManager session with insert, save and lookup methods for PlayerBean
 * rows; the constructor hands its context to the singleton, which needs it before the session is
 * first used. Lookups go through the session's generic calls or query builders on the Properties
 * columns.
 */
package com.quatebex.gen;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.talviren.ttzc.entity.bean.PlayerBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class PlayerBeanManager {
    private static final String logTag = "d";
    private DatabaseManager databaseManager = DatabaseManager.getInstance();

    public PlayerBeanManager(Context mContext) {
        this.databaseManager.setContext(mContext);

    }

    //插入一条记录 成功返回true 反之false
    public boolean insertPlayer(PlayerBean playerBean) {
        // insertOrReplace overwrites a row with the same id, so a duplicate id is not an error
        // here; the returned row id is compared with -1.
        long result = databaseManager.getDaoSession().getPlayerBeanDao().insertOrReplace(playerBean);
        Log.i(logTag, "insert Meizi :" + (result != -1) + "-->" + playerBean.toString());
        return (result == -1 ? false : true);
    }

    //保存一条记录 动作成功返回true 反之false
    public boolean savePlayer(PlayerBean playerBean) {
        boolean flag = false;
        try {
            // Plain insert, unlike insertPlayer, fails on an id already stored; the exception is
            // caught and turned into false.
            databaseManager.getDaoSession().insert(playerBean);
            flag = true;
        } catch (Exception e) {
            flag = false;
            e.printStackTrace();
        }
        return flag;
    }


    //查询所有记录
    public List<PlayerBean> loadAll() {
        return databaseManager.getDaoSession().loadAll(PlayerBean.class);
    }

    // 根据主键id查询记录
    public PlayerBean loadById(String id) {
        return databaseManager.getDaoSession().load(PlayerBean.class, id);
    }

    public List<PlayerBean> loadByTeamId(String teamId) {
        return databaseManager.getDaoSession().queryBuilder(PlayerBean.class)
                .where(PlayerBeanDao.Properties.teamId.eq(teamId)).list();
    }

    public List<PlayerBean> loadByName(String name) {
        QueryBuilder<PlayerBean> query = databaseManager.getDaoSession().queryBuilder(PlayerBean.class);
        // like uses name as the pattern itself, so a partial match needs % in it, e.g. "%Li%".
        List<PlayerBean> cnNameList = query.where(PlayerBeanDao.Properties.cnName.like(name)).list();
        List<PlayerBean> enNameList = databaseManager.getDaoSession().queryBuilder(PlayerBean.class).where(PlayerBeanDao.Properties.enName.like(name)).list();
        List<PlayerBean> resultList = new ArrayList<>();
        // Drop players already found by cnName so the result holds no duplicates
        for (int i = 0; i < enNameList.size(); i++) {
            for (int j = 0; j < cnNameList.size(); j++) {
                if (TextUtils.equals(enNameList.get(i).getId(), cnNameList.get(j).getId())) {
                    // remove(Object) drops the first element equal to it and i-- keeps the next
                    // one from being skipped: with enNameList [A, B] and A also in cnNameList, A
                    // is removed, i drops to -1, and the loop resumes at B, now index 0.
                    enNameList.remove(enNameList.get(i));
                    i--;
                    break;
                }
            }
        }
        resultList.addAll(cnNameList);
        resultList.addAll(enNameList);
        return resultList;
    }
}
