/*
 * Sets up a greenDAO session that owns a single HolidayDao, built from a copy of the shared config
 * so that this session gets its own identity scope.
 */
package com.talvotix.calendar.southkorea.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig holidayDaoConfig;

    private final HolidayDao holidayDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning stops the identity scope set here from changing the config held in the shared
        // map.
        holidayDaoConfig = daoConfigMap.get(HolidayDao.class).clone();
        holidayDaoConfig.initIdentityScope(type);

        holidayDao = new HolidayDao(holidayDaoConfig, this);

        registerDao(Holiday.class, holidayDao);
    }
    
    /**
     * Drops the cached Holiday entities; rows in the database are left as they are.
     */
    public void clear() {
        holidayDaoConfig.getIdentityScope().clear();
    }

    public HolidayDao getHolidayDao() {
        return holidayDao;
    }

}
