/*
 * Maps PlayerBean objects to rows of the PLAYER_BEAN table, whose sixteen text columns are keyed
 * by a string id. createTable fixes the column order; the two bindValues methods write an entity
 * into a statement in that order, and readKey and the readEntity methods read it back from a
 * cursor. The key methods tell greenDAO the id comes from the entity itself, so the SQLite row id
 * is never used as the key. Properties exposes each column for query conditions.
 */
package com.quatebex.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talviren.ttzc.entity.bean.PlayerBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Each Properties entry's first number is the column position in createTable and the cursor offset
 * in readEntity(). The bind index is that number plus one: teamId is 4, read at offset + 4, bound at index
 * 5.
 */
public class PlayerBeanDao extends AbstractDao<PlayerBean, String> {

    /**
     * Must match the name quoted in createTable and dropTable, which write it out as a literal
     * rather than using this constant.
     */
    public static final String TABLENAME = "PLAYER_BEAN";

    /**
     * Each entry is built from column position, Java type, field name, whether it is the primary
     * key, and column name; PlayerBeanManager builds its where conditions from these, e.g.
     * teamId.eq(...).
     */
    public static class Properties {
        /**
         * The only entry flagged as primary key; its String type matches the key type given to
         * AbstractDao.
         */
        public final static Property id = new Property(0, String.class, "id", true, "ID");
        public final static Property cnName = new Property(1, String.class, "cnName", false, "CN_NAME");
        public final static Property enName = new Property(2, String.class, "enName", false, "EN_NAME");
        public final static Property capital = new Property(3, String.class, "capital", false, "CAPITAL");
        public final static Property teamId = new Property(4, String.class, "teamId", false, "TEAM_ID");
        public final static Property teamName = new Property(5, String.class, "teamName", false, "TEAM_NAME");
        public final static Property teamLogo = new Property(6, String.class, "teamLogo", false, "TEAM_LOGO");
        public final static Property teamUrl = new Property(7, String.class, "teamUrl", false, "TEAM_URL");
        /**
         * Jersey number, height and weight are stored as text like every other column, so query
         * conditions on them compare strings.
         */
        public final static Property jerseyNum = new Property(8, String.class, "jerseyNum", false, "JERSEY_NUM");
        public final static Property position = new Property(9, String.class, "position", false, "POSITION");
        public final static Property birthStateCountry = new Property(10, String.class, "birthStateCountry", false, "BIRTH_STATE_COUNTRY");
        public final static Property birth = new Property(11, String.class, "birth", false, "BIRTH");
        public final static Property height = new Property(12, String.class, "height", false, "HEIGHT");
        public final static Property weight = new Property(13, String.class, "weight", false, "WEIGHT");
        public final static Property icon = new Property(14, String.class, "icon", false, "ICON");
        /**
         * Positions run from 0 to 15 without gaps, matching the sixteen columns of createTable.
         */
        public final static Property detailUrl = new Property(15, String.class, "detailUrl", false, "DETAIL_URL");
    }


    /**
     * In the shown code only DaoSession creates this DAO, passing its own cloned config.
     */
    public PlayerBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true, an existing table is left as is instead of raising an error; DaoMaster's
        // onCreate passes false.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here fixes the offsets used in readEntity() and the bind indices in both bind
        // methods, so add or move columns in all of them together.
        db.execSQL("CREATE TABLE " + constraint + "\"PLAYER_BEAN\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"CN_NAME\" TEXT," + // 1: cnName
                "\"EN_NAME\" TEXT," + // 2: enName
                "\"CAPITAL\" TEXT," + // 3: capital
                "\"TEAM_ID\" TEXT," + // 4: teamId
                "\"TEAM_NAME\" TEXT," + // 5: teamName
                "\"TEAM_LOGO\" TEXT," + // 6: teamLogo
                "\"TEAM_URL\" TEXT," + // 7: teamUrl
                "\"JERSEY_NUM\" TEXT," + // 8: jerseyNum
                "\"POSITION\" TEXT," + // 9: position
                "\"BIRTH_STATE_COUNTRY\" TEXT," + // 10: birthStateCountry
                "\"BIRTH\" TEXT," + // 11: birth
                "\"HEIGHT\" TEXT," + // 12: height
                "\"WEIGHT\" TEXT," + // 13: weight
                "\"ICON\" TEXT," + // 14: icon
                "\"DETAIL_URL\" TEXT);"); // 15: detailUrl
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With true, a missing table is no error; DevOpenHelper's upgrade passes true so it works
        // even if the table was never created.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAYER_BEAN\"";
        db.execSQL(sql);
    }

    // Binds the entity's non-null columns to the statement
    @Override
    protected final void bindValues(DatabaseStatement stmt, PlayerBean entity) {
        // The statement is reused across entities, so without clearing, a null field would keep
        // the value bound for the previous entity instead of becoming NULL.
        stmt.clearBindings();

        String id = entity.getId();
        // Skipping a null leaves the parameter cleared, which SQLite treats as NULL; for id the
        // NOT NULL primary key then rejects the row.
        if (id != null) {
            stmt.bindString(1, id);
        }

        String cnName = entity.getCnName();
        if (cnName != null) {
            stmt.bindString(2, cnName);
        }

        String enName = entity.getEnName();
        if (enName != null) {
            stmt.bindString(3, enName);
        }

        String capital = entity.getCapital();
        if (capital != null) {
            stmt.bindString(4, capital);
        }

        String teamId = entity.getTeamId();
        if (teamId != null) {
            stmt.bindString(5, teamId);
        }

        String teamName = entity.getTeamName();
        if (teamName != null) {
            stmt.bindString(6, teamName);
        }

        String teamLogo = entity.getTeamLogo();
        if (teamLogo != null) {
            stmt.bindString(7, teamLogo);
        }

        String teamUrl = entity.getTeamUrl();
        if (teamUrl != null) {
            stmt.bindString(8, teamUrl);
        }

        String jerseyNum = entity.getJerseyNum();
        if (jerseyNum != null) {
            stmt.bindString(9, jerseyNum);
        }

        String position = entity.getPosition();
        if (position != null) {
            // Position sits at column 9, so it binds at 10; writing 9 here would store it in
            // JERSEY_NUM instead.
            stmt.bindString(10, position);
        }

        String birthStateCountry = entity.getBirthStateCountry();
        if (birthStateCountry != null) {
            stmt.bindString(11, birthStateCountry);
        }

        String birth = entity.getBirth();
        if (birth != null) {
            stmt.bindString(12, birth);
        }

        String height = entity.getHeight();
        if (height != null) {
            stmt.bindString(13, height);
        }

        String weight = entity.getWeight();
        if (weight != null) {
            stmt.bindString(14, weight);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(15, icon);
        }

        String detailUrl = entity.getDetailUrl();
        if (detailUrl != null) {
            // Last column, position 15 in createTable, so 16 is the highest bind index.
            stmt.bindString(16, detailUrl);
        }
    }

    // Binds the entity's non-null columns to the SQLite statement
    @Override
    protected final void bindValues(SQLiteStatement stmt, PlayerBean entity) {
        // Same clearing as the other overload, for the same reason: this statement form is reused
        // as well.
        stmt.clearBindings();

        // This overload must list the same fields at the same indices as the DatabaseStatement
        // one; a change made in only one would write different columns depending on which
        // statement type greenDAO passes.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String cnName = entity.getCnName();
        if (cnName != null) {
            stmt.bindString(2, cnName);
        }

        String enName = entity.getEnName();
        if (enName != null) {
            stmt.bindString(3, enName);
        }

        String capital = entity.getCapital();
        if (capital != null) {
            stmt.bindString(4, capital);
        }

        String teamId = entity.getTeamId();
        if (teamId != null) {
            stmt.bindString(5, teamId);
        }

        String teamName = entity.getTeamName();
        if (teamName != null) {
            stmt.bindString(6, teamName);
        }

        String teamLogo = entity.getTeamLogo();
        if (teamLogo != null) {
            stmt.bindString(7, teamLogo);
        }

        String teamUrl = entity.getTeamUrl();
        if (teamUrl != null) {
            stmt.bindString(8, teamUrl);
        }

        String jerseyNum = entity.getJerseyNum();
        if (jerseyNum != null) {
            stmt.bindString(9, jerseyNum);
        }

        String position = entity.getPosition();
        if (position != null) {
            stmt.bindString(10, position);
        }

        String birthStateCountry = entity.getBirthStateCountry();
        if (birthStateCountry != null) {
            stmt.bindString(11, birthStateCountry);
        }

        String birth = entity.getBirth();
        if (birth != null) {
            stmt.bindString(12, birth);
        }

        String height = entity.getHeight();
        if (height != null) {
            stmt.bindString(13, height);
        }

        String weight = entity.getWeight();
        if (weight != null) {
            stmt.bindString(14, weight);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(15, icon);
        }

        String detailUrl = entity.getDetailUrl();
        if (detailUrl != null) {
            stmt.bindString(16, detailUrl);
        }
    }

    // Reads the primary key column at the given offset
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column 0 after the offset; the isNull check returns null for a NULL id rather
        // than reading it as a string.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    // Builds an entity from the cursor row starting at the given offset
    @Override
    public PlayerBean readEntity(Cursor cursor, int offset) {
        // Passes all sixteen values to the constructor in column order, so the constructor's
        // parameter order must match createTable; with offset 0 teamId comes from column 4, with
        // offset 3 it would come from column 7.
        PlayerBean entity = new PlayerBean( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cnName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // enName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // capital
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // teamId
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // teamName
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // teamLogo
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // teamUrl
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // jerseyNum
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // position
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // birthStateCountry
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // birth
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // height
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // weight
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // icon
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // detailUrl
        );
        return entity;
    }

    // Fills an existing entity from the cursor row starting at the given offset
    @Override
    public void readEntity(Cursor cursor, PlayerBean entity, int offset) {
        // Sets every field, including ones that are NULL in the row, so values already in the
        // entity are overwritten rather than kept.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCnName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEnName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCapital(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTeamId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTeamName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTeamLogo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTeamUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setJerseyNum(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPosition(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setBirthStateCountry(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setBirth(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setHeight(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setWeight(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIcon(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // Last column again; offset + 15 here pairs with bind index 16 in bindValues.
        entity.setDetailUrl(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
    }

    // The key is the entity's own id, not the row id
    @Override
    protected final String updateKeyAfterInsert(PlayerBean entity, long rowId) {
        // Because the id is a text primary key, the rowId SQLite returns is ignored; an entity
        // inserted with id "p7" keeps "p7" as its key whatever rowId is.
        return entity.getId();
    }

    // Returns the entity's key, or null for a null entity
    @Override
    public String getKey(PlayerBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PlayerBean entity) {
        // True only when the id is set; a null id means the entity has no key yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true matches the setter-based readEntity overload above, which refills an
        // existing instance from a row.
        return true;
    }

}
