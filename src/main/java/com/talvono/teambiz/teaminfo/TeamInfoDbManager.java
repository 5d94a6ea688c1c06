/*
 * Owns one writable connection to the team table and does every read and write through it, keying
 * rows by team id and domain. One process-wide instance is created through initializeInstance or
 * getInstance. TeamInfoParser upserts each parsed team with checkInsertOrUpdateTeamInfo and then
 * calls deleteUnusedTeams, so only ids from the latest list remain for that domain. Rows are built
 * from TeamInfo objects by getContentValues. Reads return only names or counts, not TeamInfo
 * objects.
 */
package com.talvono.teambiz.teaminfo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.List;

/**
 * This class mainly wraps the operation for DB like create/delete/insert/update/query.
 *
 */

public class TeamInfoDbManager {
    private static final String TAG = TeamInfoDbManager.class.getSimpleName();
    /**
     * Set by the first call to initializeInstance or getInstance and returned by both afterwards.
     */
    private static TeamInfoDbManager sInstance = null;

    /**
     * Opened once in the constructor and shared by every method below.
     */
    private SQLiteDatabase mDatabase;
    private TeamInfoDbHelper mDbHelper;

    /**
     * Opening the database here may create the file or run TeamInfoDbHelper's onUpgrade, so the
     * first construction does disk work on the calling thread.
     */
    private TeamInfoDbManager(Context context) {
        mDbHelper = new TeamInfoDbHelper(context);
        // Gets the data repository in write mode
        mDatabase = mDbHelper.getWritableDatabase();
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static TeamInfoDbManager initializeInstance(Context context) {
        if (sInstance == null) {
            synchronized (TeamInfoDbManager.class) {
                // Double check
                if (sInstance == null) {
                    sInstance = new TeamInfoDbManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Creates the instance when initializeInstance has not run, logging an error first.
     * TeamInfoParser's constructor reaches the manager through this method.
     */
    public static TeamInfoDbManager getInstance(Context context) {
        if (sInstance == null) {
            Log.e(TAG, "getInstance but not initialized yet");
            sInstance = new TeamInfoDbManager(context);
        }
        return sInstance;
    }

    /**
     * Upsert: a query on the team id and domain pair decides between update and insert, so storing
     * the same team twice leaves one row. Android rejects null bind arguments, so teamId and
     * domain must both be set.
     */
    public void checkInsertOrUpdateTeamInfo(TeamInfo teaminfo) {

        String selection = TeamInfo.TeamEntry.COLUMN_NAME_TEAM_ID + " =? AND "
                + TeamInfo.TeamEntry.COLUMN_NAME_DOMAIN_NAME + " =? ";

        String[] selectionArgs = {teaminfo.teamId, teaminfo.domain};
        // Only existence matters here, so a single column is enough.
        String[] projection = {
                TeamInfo.TeamEntry.COLUMN_NAME_TEAM_ID
        };
        Cursor cursor = mDatabase.query(
                TeamInfo.TeamEntry.TABLE_NAME, // The table to query
                projection,               // The columns to return
                selection,                // The columns for the WHERE clause
                selectionArgs,            // The values for the WHERE clause
                null,                     // don't group the rows
                null,                     // don't filter by row groups
                null                 // The sort order
        );

        if (cursor.moveToFirst()) {
            Log.d(TAG, "update team:" + teaminfo.teamName);
            ContentValues cv = getContentValues(teaminfo);
            // Updates every row that matches the pair and writes all columns, so fields left null
            // in teaminfo overwrite stored values with NULL.
            mDatabase.update(TeamInfo.TeamEntry.TABLE_NAME,
                    cv, selection, selectionArgs);
        } else {
            Log.d(TAG, "insert team:" + teaminfo.teamName);
            ContentValues cv = getContentValues(teaminfo);
            mDatabase.insert(TeamInfo.TeamEntry.TABLE_NAME, null, cv);
        }
        cursor.close();
    }

    /**
     * Removes the teams of one domain whose ids are not in teamIdList; rows of other domains stay.
     * Example: ids ["a","b"] and domain "d" build "id !=? AND id !=? AND domain =? " with args
     * {"a","b","d"}. An empty list leaves only the domain test, so every team of that domain is
     * deleted.
     */
    public void deleteUnusedTeams(List<String> teamIdList, String domain) {
        String selection = "";
        // one argument per kept team id, plus the domain
        String[] selectionArgs = new String[teamIdList.size() + 1];

        for (int i = 0; i < teamIdList.size(); i++) {
            selection += TeamInfo.TeamEntry.COLUMN_NAME_TEAM_ID + " !=? AND ";
            selectionArgs[i] = teamIdList.get(i);
        }

        selection += TeamInfo.TeamEntry.COLUMN_NAME_DOMAIN_NAME + " =? ";
        selectionArgs[teamIdList.size()] = domain;

        mDatabase.delete(TeamInfo.TeamEntry.TABLE_NAME, selection, selectionArgs);
    }

    /**
     * Matches by team name rather than id. It removes every row in the domain with that name and
     * returns the number of rows deleted.
     */
    public int delete(String teamName, String domain) {
        Log.d(TAG, "delete: " + teamName);
        String selection = TeamInfo.TeamEntry.COLUMN_NAME_TEAM_NAME + " =? AND "
                + TeamInfo.TeamEntry.COLUMN_NAME_DOMAIN_NAME + " =? ";

        String[] selectionArgs = {teamName, domain};

        // Issue the delete.
        return mDatabase.delete(TeamInfo.TeamEntry.TABLE_NAME, selection, selectionArgs);
    }

    /**
     * Returns the row count for the domain, or 0 when no cursor comes back; the single projected
     * column is never read.
     */
    public int getAvailTeamCountsByDomain(String domain) {
        int counts = 0;
        String[] projection = {
                TeamInfo.TeamEntry.COLUMN_NAME_TEAM_NAME
        };
        String selection = TeamInfo.TeamEntry.COLUMN_NAME_DOMAIN_NAME + " =? ";

        String[] selectionArgs = {domain};

        Cursor cursor = mDatabase.query(
                TeamInfo.TeamEntry.TABLE_NAME, // The table to query
                projection,               // The columns to return
                selection,                // The columns for the WHERE clause
                selectionArgs,            // The values for the WHERE clause
                null,                     // don't group the rows
                null,                     // don't filter by row groups
                null                 // The sort order
        );
        if (null != cursor) {
            counts = cursor.getCount();
            cursor.close();
        }
        return counts;
    }

    /**
     * Scans every row of the domain and keeps the name of each row whose flag is 1. When several
     * rows are flagged, the last one read wins, and without ORDER BY that order is up to SQLite.
     * Returns null when no row is flagged or the domain has no rows.
     */
    public String selectCurrentTeam(String domain) {
        String[] projection = {
                TeamInfo.TeamEntry.COLUMN_NAME_TEAM_NAME,
                TeamInfo.TeamEntry.COLUMN_NAME_DOMAIN_NAME,
                TeamInfo.TeamEntry.COLUMN_NAME_IS_CURRENT_TEAM
        };
        String selection = TeamInfo.TeamEntry.COLUMN_NAME_DOMAIN_NAME + " =? ";
        String[] selectionArgs = {domain};

        String teamName = null;
        Cursor cursor = mDatabase.query(
                TeamInfo.TeamEntry.TABLE_NAME, // The table to query
                projection,               // The columns to return
                selection,                // The columns for the WHERE clause
                selectionArgs,            // The values for the WHERE clause
                null,                     // don't group the rows
                null,                     // don't filter by row groups
                null                 // The sort order
        );

        if (null != cursor) {

            if (cursor.moveToFirst()) {
                do {
                    int nameIndex = cursor.getColumnIndex(
                            TeamInfo.TeamEntry.COLUMN_NAME_TEAM_NAME);
                    // true is "1"
                    boolean isCurrent;
                    int isCurrentIndex = cursor.getColumnIndex(
                            TeamInfo.TeamEntry.COLUMN_NAME_IS_CURRENT_TEAM
                    );
                    isCurrent = cursor.getInt(isCurrentIndex) == 1;

                    if (isCurrent) {
                        teamName = cursor.getString(nameIndex);
                    }

                } while (cursor.moveToNext());
            }

            cursor.close();
        }
        Log.d(TAG, "current team name:" + teamName);
        return teamName;
    }

    /**
     * Maps every TeamInfo field to its column and leaves _ID for SQLite to assign on insert.
     * Booleans go in as 1 or 0, and null fields are stored as NULL.
     */
    private ContentValues getContentValues(TeamInfo teaminfo) {
        ContentValues cv = new ContentValues();

        cv.put(TeamInfo.TeamEntry.COLUMN_NAME_DOMAIN_NAME, teaminfo.domain);
        cv.put(TeamInfo.TeamEntry.COLUMN_NAME_BG_COLOR, teaminfo.bgCol);
        cv.put(TeamInfo.TeamEntry.COLUMN_NAME_DEVICE_ID, teaminfo.deviceId);
        cv.put(TeamInfo.TeamEntry.COLUMN_NAME_DEVICE_STATE, teaminfo.deviceState);
        cv.put(TeamInfo.TeamEntry.COLUMN_NAME_DOWNLOAD, teaminfo.download);
        cv.put(TeamInfo.TeamEntry.COLUMN_NAME_HIDE_IMAGE, teaminfo.hideImg);
        cv.put(TeamInfo.TeamEntry.COLUMN_NAME_TEAM_ID, teaminfo.teamId);
        cv.put(TeamInfo.TeamEntry.COLUMN_NAME_INITIALS, teaminfo.initials);
        cv.put(TeamInfo.TeamEntry.COLUMN_NAME_IS_CURRENT_TEAM, teaminfo.isCurrentTeam);
        cv.put(TeamInfo.TeamEntry.COLUMN_NAME_TEAM_NAME, teaminfo.teamName);

        cv.put(TeamInfo.TeamEntry.COLUMN_NAME_ACCESS_TOKEN, teaminfo.accessToken);
        cv.put(TeamInfo.TeamEntry.COLUMN_NAME_REFRESH_TOKEN, teaminfo.refreshToken);
        cv.put(TeamInfo.TeamEntry.COLUMN_NAME_TOKEN_ACQUIRE_TIME, teaminfo.acquireTime);
        cv.put(TeamInfo.TeamEntry.COLUMN_NAME_TOKEN_EXPIRE_IN, teaminfo.expiresPeriod);
        cv.put(TeamInfo.TeamEntry.COLUMN_NAME_TOKEN_STATE, teaminfo.tokenState);
        cv.put(TeamInfo.TeamEntry.COLUMN_NAME_TOKEN_TYPE, teaminfo.tokenType);

        cv.put(TeamInfo.TeamEntry.COLUMN_NAME_THUMB_URL, teaminfo.thumbUrl);
        cv.put(TeamInfo.TeamEntry.COLUMN_NAME_UNREAD_COUNT, teaminfo.unreadCount);

        cv.put(TeamInfo.TeamEntry.COLUMN_NAME_USER_NAME, teaminfo.userName);
        cv.put(TeamInfo.TeamEntry.COLUMN_NAME_USER_ID, teaminfo.userId);
        cv.put(TeamInfo.TeamEntry.COLUMN_NAME_DISPLAY_NAME, teaminfo.displayName);
        return cv;
    }
}
