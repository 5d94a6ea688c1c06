/*
 * Creates and versions the SQLite file that holds the team table. SQLiteOpenHelper calls onCreate
 * when the file is first made and onUpgrade when the stored version is below DATABASE_VERSION. The
 * schema is built from TeamEntry column names, so it matches what TeamInfoDbManager reads and
 * writes.
 */
package com.talvono.teambiz.teaminfo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Helper class for database.
 *
 */
public class TeamInfoDbHelper extends SQLiteOpenHelper {
    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 3;
    public static final String DATABASE_NAME = "teamInfo.db";

    /**
     * Each type suffix begins with a space so it can be appended directly after a column name.
     */
    private static final String TEXT_TYPE = " TEXT";

    private static final String INT_TYPE = "  INTEGER DEFAULT 0";
    /**
     * Booleans written through ContentValues are stored as 1 or 0, which is the value
     * selectCurrentTeam compares against.
     */
    private static final String BOL_TYPE = " BOOLEAN DEFAULT false";
    private static final String LONG_TYPE = " LONG DEFAULT 0";
    private static final String DOUBLE_TYPE = " DOUBLE DEFAULT 0";
    private static final String COMMA_SEP = ",";

    /**
     * The column order here differs from TeamEntry and from getContentValues. That does no harm,
     * because inserts and updates name every column. A column added to TeamEntry also needs an
     * entry here and in getContentValues.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + TeamInfo.TeamEntry.TABLE_NAME + " ("
                    + TeamInfo.TeamEntry._ID + " INTEGER PRIMARY KEY" + COMMA_SEP
                    + TeamInfo.TeamEntry.COLUMN_NAME_DOMAIN_NAME + TEXT_TYPE + COMMA_SEP
                    + TeamInfo.TeamEntry.COLUMN_NAME_BG_COLOR + TEXT_TYPE + COMMA_SEP
                    + TeamInfo.TeamEntry.COLUMN_NAME_DEVICE_ID + TEXT_TYPE + COMMA_SEP
                    + TeamInfo.TeamEntry.COLUMN_NAME_DEVICE_STATE + TEXT_TYPE + COMMA_SEP
                    + TeamInfo.TeamEntry.COLUMN_NAME_DOWNLOAD + BOL_TYPE + COMMA_SEP
                    + TeamInfo.TeamEntry.COLUMN_NAME_HIDE_IMAGE + BOL_TYPE + COMMA_SEP
                    + TeamInfo.TeamEntry.COLUMN_NAME_TEAM_ID + TEXT_TYPE + COMMA_SEP
                    + TeamInfo.TeamEntry.COLUMN_NAME_INITIALS + TEXT_TYPE + COMMA_SEP
                    + TeamInfo.TeamEntry.COLUMN_NAME_IS_CURRENT_TEAM + BOL_TYPE + COMMA_SEP
                    + TeamInfo.TeamEntry.COLUMN_NAME_TEAM_NAME + TEXT_TYPE + COMMA_SEP
                    + TeamInfo.TeamEntry.COLUMN_NAME_ACCESS_TOKEN + TEXT_TYPE + COMMA_SEP
                    + TeamInfo.TeamEntry.COLUMN_NAME_TOKEN_ACQUIRE_TIME + DOUBLE_TYPE + COMMA_SEP
                    + TeamInfo.TeamEntry.COLUMN_NAME_TOKEN_EXPIRE_IN + LONG_TYPE + COMMA_SEP
                    + TeamInfo.TeamEntry.COLUMN_NAME_REFRESH_TOKEN + TEXT_TYPE + COMMA_SEP
                    + TeamInfo.TeamEntry.COLUMN_NAME_TOKEN_STATE + TEXT_TYPE + COMMA_SEP
                    + TeamInfo.TeamEntry.COLUMN_NAME_TOKEN_TYPE + TEXT_TYPE + COMMA_SEP
                    + TeamInfo.TeamEntry.COLUMN_NAME_THUMB_URL + TEXT_TYPE + COMMA_SEP
                    + TeamInfo.TeamEntry.COLUMN_NAME_UNREAD_COUNT + INT_TYPE + COMMA_SEP
                    + TeamInfo.TeamEntry.COLUMN_NAME_USER_ID + TEXT_TYPE + COMMA_SEP
                    + TeamInfo.TeamEntry.COLUMN_NAME_USER_NAME + TEXT_TYPE + COMMA_SEP
                    + TeamInfo.TeamEntry.COLUMN_NAME_DISPLAY_NAME + TEXT_TYPE + " )";

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + TeamInfo.TeamEntry.TABLE_NAME;

    public TeamInfoDbHelper(Context context) {
        // A null cursor factory makes queries return the default cursor type.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    /**
     * Runs for any older version, whatever oldVersion is, so after an upgrade the table starts
     * empty and every stored team, tokens included, is gone.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table is dropped and created again on upgrade.
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }
}
