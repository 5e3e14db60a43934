package com.quatebex.gen;

import com.talviren.ttzc.entity.bean.PlayerBean;

import java.util.Map;

public class DaoSession extends org.greenrobot.greendao.AbstractDaoSession {

    private final PlayerBeanDao playerBeanDao;
    private final org.greenrobot.greendao.internal.DaoConfig playerBeanDaoConfig;



    public DaoSession(org.greenrobot.greendao.database.Database db, org.greenrobot.greendao.identityscope.IdentityScopeType type,
                      Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, org.greenrobot.greendao.internal.DaoConfig> userDaoConfigMap) {
        super(db);

        // The map must hold an entry for PlayerBeanDao.class, or the call on the null lookup
        // result throws NullPointerException.
        playerBeanDaoConfig = userDaoConfigMap.get(PlayerBeanDao.class).clone();
        playerBeanDaoConfig.initIdentityScope(type);
        playerBeanDao = new PlayerBeanDao(playerBeanDaoConfig, this);

        registerDao(PlayerBean.class, playerBeanDao);
    }

    public PlayerBeanDao getPlayerBeanDao() {
        return playerBeanDao;
    }
}
