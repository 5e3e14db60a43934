package com.quatebex.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talviren.ttzc.entity.bean.PlayerBean;

import org.a.a.g;

/**
 * Each Properties entry's first number is the column position in createTable and the cursor offset
 * in d(). The bind index is that number plus one: teamId is 4, read at offset + 4, bound at index
 * 5.
 */
public class PlayerBeanDao extends org.a.a.a_2<PlayerBean, String> {

    /**
     * This must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "PLAYER_BEAN";

    public static class Properties {
        public final static g id = new g(0, String.class, "id", true, "ID");
        public final static g cnName = new g(1, String.class, "cnName", false, "CN_NAME");
        public final static g enName = new g(2, String.class, "enName", false, "EN_NAME");
        public final static g capital = new g(3, String.class, "capital", false, "CAPITAL");
        public final static g teamId = new g(4, String.class, "teamId", false, "TEAM_ID");
        public final static g teamName = new g(5, String.class, "teamName", false, "TEAM_NAME");
        public final static g teamLogo = new g(6, String.class, "teamLogo", false, "TEAM_LOGO");
        public final static g teamUrl = new g(7, String.class, "teamUrl", false, "TEAM_URL");
        public final static g jerseyNum = new g(8, String.class, "jerseyNum", false, "JERSEY_NUM");
        public final static g position = new g(9, String.class, "position", false, "POSITION");
        public final static g birthStateCountry = new g(10, String.class, "birthStateCountry", false, "BIRTH_STATE_COUNTRY");
        public final static g birth = new g(11, String.class, "birth", false, "BIRTH");
        public final static g height = new g(12, String.class, "height", false, "HEIGHT");
        public final static g weight = new g(13, String.class, "weight", false, "WEIGHT");
        public final static g icon = new g(14, String.class, "icon", false, "ICON");
        public final static g detailUrl = new g(15, String.class, "detailUrl", false, "DETAIL_URL");
    }


    public PlayerBeanDao(org.a.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.a.a.a.a_2 db, boolean ifNotExists) {
        // With ifNotExists set, creating a table that already exists succeeds, with no effect.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here fixes the offsets used in d() and the bind indices in both bind
        // methods, so add or move columns in all of them together.
        db.a("CREATE TABLE " + constraint + "\"PLAYER_BEAN\" (" + //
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
    public static void dropTable(org.a.a.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAYER_BEAN\"";
        db.a(sql);
    }

    // Binds the entity's non-null columns to the statement
    @Override
    protected final void a(org.a.a.a.c_2 stmt, PlayerBean entity) {
        // Null fields are skipped rather than bound. A null id therefore leaves parameter 1 unset,
        // and the NOT NULL primary key rejects that.
        stmt.c();

        String id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }

        String cnName = entity.getCnName();
        if (cnName != null) {
            stmt.a(2, cnName);
        }

        String enName = entity.getEnName();
        if (enName != null) {
            stmt.a(3, enName);
        }

        String capital = entity.getCapital();
        if (capital != null) {
            stmt.a(4, capital);
        }

        String teamId = entity.getTeamId();
        if (teamId != null) {
            stmt.a(5, teamId);
        }

        String teamName = entity.getTeamName();
        if (teamName != null) {
            stmt.a(6, teamName);
        }

        String teamLogo = entity.getTeamLogo();
        if (teamLogo != null) {
            stmt.a(7, teamLogo);
        }

        String teamUrl = entity.getTeamUrl();
        if (teamUrl != null) {
            stmt.a(8, teamUrl);
        }

        String jerseyNum = entity.getJerseyNum();
        if (jerseyNum != null) {
            stmt.a(9, jerseyNum);
        }

        String position = entity.getPosition();
        if (position != null) {
            stmt.a(10, position);
        }

        String birthStateCountry = entity.getBirthStateCountry();
        if (birthStateCountry != null) {
            stmt.a(11, birthStateCountry);
        }

        String birth = entity.getBirth();
        if (birth != null) {
            stmt.a(12, birth);
        }

        String height = entity.getHeight();
        if (height != null) {
            stmt.a(13, height);
        }

        String weight = entity.getWeight();
        if (weight != null) {
            stmt.a(14, weight);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.a(15, icon);
        }

        String detailUrl = entity.getDetailUrl();
        if (detailUrl != null) {
            stmt.a(16, detailUrl);
        }
    }

    // Binds the entity's non-null columns to the SQLite statement
    @Override
    protected final void a(SQLiteStatement stmt, PlayerBean entity) {
        // Null fields are skipped below, so clearing first resets every parameter to NULL. Without
        // it, a reused statement would keep the previous entity's value in any column that is null
        // now.
        stmt.clearBindings();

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
    public String c(Cursor cursor, int offset) {
        // The key is read from offset + 0, the first column. SQL NULL becomes null here, not a
        // string.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    // Builds an entity from the cursor row starting at the given offset
    @Override
    public PlayerBean d(Cursor cursor, int offset) {
        // Arguments go in column order, offset + 0 through offset + 15. A non-zero offset means
        // this row's columns start later in the cursor: with offset 3, id is read from column 3.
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

    // The key is the entity's own id, not the row id
    @Override
    protected final String a(PlayerBean entity, long rowId) {
        return entity.getId();
    }

    // Returns the entity's key, or null for a null entity
    @Override
    public String a(PlayerBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

}
