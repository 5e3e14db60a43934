package com.quatebex.gen;

import com.talviren.ttzc.entity.bean.PlayerBean;

import java.util.Map;

public class DaoSession extends org.a.a.c_2 {

    private final PlayerBeanDao playerBeanDao;
    private final org.a.a.c.a_2 playerBeanDaoConfig;



    public DaoSession(org.a.a.a.a_2 db, org.a.a.b.d_2 type,
                      Map<Class<? extends org.a.a.a_2<?, ?>>, org.a.a.c.a_2> userDaoConfigMap) {
        super(db);

        // The map must hold an entry for PlayerBeanDao.class, or the call on the null lookup
        // result throws NullPointerException.
        playerBeanDaoConfig = userDaoConfigMap.get(PlayerBeanDao.class).a();
        playerBeanDaoConfig.a(type);
        playerBeanDao = new PlayerBeanDao(playerBeanDaoConfig, this);

        a(PlayerBean.class, playerBeanDao);
    }

    public PlayerBeanDao getPlayerBeanDao() {
        return playerBeanDao;
    }
}
