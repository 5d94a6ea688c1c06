/*
 * Plain mutable record for one team, holding the team's attributes, the user's profile in that
 * team and its OAuth2 token fields. TeamInfoParser fills an instance from JSON. TeamInfoDbManager
 * turns it into a row through TeamEntry, whose constants name the table and columns used by
 * TeamInfoDbHelper's schema and by the manager's queries.
 */
package com.talvono.teambiz.teaminfo;

import android.provider.BaseColumns;

/**
 * this class holds the information of one team.
 *
 */

public final class TeamInfo {

    // the base attributes of this team
    public String domain;
    /**
     * Together with domain this identifies a row, because the manager matches on both, so the same
     * id may exist under several domains.
     */
    public String teamId;
    public String teamName;
    public String bgCol;
    public String displayName;
    public String initials;

    public boolean download;
    public boolean hideImg;
    /**
     * selectCurrentTeam returns the name of the team with this flag set; if several rows in one
     * domain carry it, the last one read wins.
     */
    public boolean isCurrentTeam;

    // user profile from the team account
    public String deviceId;
    public String deviceState;
    public String userId;
    public String userName;

    // the OAuth2 token we use
    public String accessToken;
    public String refreshToken;
    public String tokenState;
    public String tokenType;
    /**
     * Copied as-is from the token's expires_in value, with no unit conversion.
     */
    public long expiresPeriod;
    /**
     * A double because the parser reads it with getDouble and the column is declared DOUBLE.
     */
    public double acquireTime;

    public String thumbUrl;

    public int unreadCount;

    /**
     * Inner class that defines the table contents
     */
    public static abstract class TeamEntry implements BaseColumns {
        public static final String TABLE_NAME = "teamInfo";
        public static final String COLUMN_NAME_DOMAIN_NAME = "domain";
        /**
         * Holds the team id from the JSON keys and is separate from the integer _ID primary key
         * inherited from BaseColumns.
         */
        public static final String COLUMN_NAME_TEAM_ID = "id";
        public static final String COLUMN_NAME_TEAM_NAME = "name";
        public static final String COLUMN_NAME_BG_COLOR = "bgCol";
        public static final String COLUMN_NAME_DISPLAY_NAME = "displayName";
        public static final String COLUMN_NAME_INITIALS = "initials";
        public static final String COLUMN_NAME_DOWNLOAD = "download";
        public static final String COLUMN_NAME_HIDE_IMAGE = "hideImg";
        public static final String COLUMN_NAME_IS_CURRENT_TEAM = "isCurrentTeam";

        public static final String COLUMN_NAME_DEVICE_ID = "device_id";
        public static final String COLUMN_NAME_DEVICE_STATE = "device_state";
        public static final String COLUMN_NAME_USER_NAME = "user_name";
        public static final String COLUMN_NAME_USER_ID = "user_id";

        public static final String COLUMN_NAME_ACCESS_TOKEN = "access_token";
        public static final String COLUMN_NAME_REFRESH_TOKEN = "refresh_token";
        public static final String COLUMN_NAME_TOKEN_STATE = "state";
        public static final String COLUMN_NAME_TOKEN_TYPE = "token_type";
        public static final String COLUMN_NAME_TOKEN_ACQUIRE_TIME = "acquire_time";
        public static final String COLUMN_NAME_TOKEN_EXPIRE_IN = "expires_in";

        public static final String COLUMN_NAME_THUMB_URL = "thumbnail_url";
        public static final String COLUMN_NAME_UNREAD_COUNT = "unread_count";
    }

}
