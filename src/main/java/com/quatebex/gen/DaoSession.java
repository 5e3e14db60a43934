/*
 * Builds a session holding one PlayerBeanDao, configured from the map DaoMaster passes in, and
 * registers it so session-wide calls keyed by PlayerBean.class reach that DAO.
 */
package com.quatebex.gen;

import com.talviren.ttzc.entity.bean.PlayerBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final PlayerBeanDao playerBeanDao;
    private final DaoConfig playerBeanDaoConfig;



    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> userDaoConfigMap) {
        super(db);

        // Cloning gives this session its own config and identity scope rather than the master's,
        // so two sessions do not share cached entities.
        playerBeanDaoConfig = userDaoConfigMap.get(PlayerBeanDao.class).clone();
        playerBeanDaoConfig.initIdentityScope(type);
        playerBeanDao = new PlayerBeanDao(playerBeanDaoConfig, this);

        registerDao(PlayerBean.class, playerBeanDao);
    }

    public PlayerBeanDao getPlayerBeanDao() {
        return playerBeanDao;
    }
}
