/*
 * Turns a JSON team list into rows of the team table for one domain. parse walks the top-level
 * object, whose keys are team ids and whose values hold each team's attributes and a nested token.
 * For each team it fills a TeamInfo and upserts it through TeamInfoDbManager. It then deletes that
 * domain's teams whose ids were not in the list. One instance is shared, and getInstance returns
 * null until initializeInstance has run.
 */
package com.talvono.teambiz.teaminfo;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * this class parses team information from a JSON team list and stores it in the database.
 *
 */

public class TeamInfoParser {
    private static final String TAG = TeamInfoParser.class.getSimpleName();

    /**
     * Keys read from each team object. Some differ from the TeamEntry column names, for example
     * userId against user_id.
     */
    public static final String TEAM_ID = "id";
    public static final String TEAM_NAME = "name";
    public static final String BG_COLOR = "bgCol";
    public static final String INITIALS = "initials";
    public static final String DOWNLOAD = "download";
    public static final String HIDE_IMG = "hideImg";
    public static final String IS_CURRENT_TEAM = "isCurrentTeam";

    public static final String USER_ID = "userId";
    public static final String USER_NAME = "username";
    public static final String DISPLAY_NAME = "displayname";
    public static final String TOKEN_DEVICE_ID = "deviceClientId";
    public static final String TOKEN_DEVICE_STATE = "deviceState";

    public static final String AUTH_TOKEN = "oauth2Token";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String TOKEN_EXPIRE_IN = "expires_in";
    public static final String REFRESH_TOKEN = "refresh_token";
    public static final String TOKEN_STATE = "state";
    public static final String TOKEN_TYPE = "token_type";
    public static final String TOKEN_ACQUIRE_TIME = "clientAcquiredTime";

    public static final String THUMB_URL = "thumbnail_url";

    public static final String UNREAD_COUNT = "unreadCount";

    private static TeamInfoParser sInstance = null;
    private TeamInfoDbManager mDbManager;

    private TeamInfoParser(Context context) {
        // Uses the manager's getInstance, which creates the manager if it has not been initialized
        // yet.
        mDbManager = TeamInfoDbManager.getInstance(context);
    }

    public static TeamInfoParser initializeInstance(Context context) {
        if (sInstance == null) {
            synchronized (TeamInfoParser.class) {
            // Double check
                if (sInstance == null) {
                    sInstance = new TeamInfoParser(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns null after logging when initializeInstance has not run, so callers must initialize
     * first.
     */
    public static TeamInfoParser getInstance() {
        if (sInstance == null) {
            Log.e(TAG, "getInstance but not initialized yet");
        }
        return sInstance;
    }

    /**
     * Example: {"t1":{"name":"A","oauth2Token":"{\"access_token\":\"x\"}"}} yields one TeamInfo
     * with teamId t1, teamName A and accessToken x, stored under the given domain.
     */
    public void parse(String teamlist, String domain) {
        List<String> idList = new ArrayList<>();
        try {
            // Throws JSONException if teamlist is not a JSON object, so nothing is written or
            // deleted.
            JSONObject allTeams = new JSONObject(teamlist);

            Iterator<String> ite = allTeams.keys();

            while (ite.hasNext()) {

                TeamInfo teaminfo = new TeamInfo();
                teaminfo.teamId = ite.next();
                idList.add(teaminfo.teamId);
                // A team value that is not an object throws here. Teams read before it are already
                // stored, and deleteUnusedTeams is skipped.
                JSONObject team = allTeams.getJSONObject(teaminfo.teamId);

                // Each key is optional. An absent key leaves its field at the default null, false
                // or 0, and that default is written to the row.
                if (team.has(BG_COLOR)) {
                    teaminfo.bgCol = team.getString(BG_COLOR);
                }

                if (team.has(DOWNLOAD)) {
                    teaminfo.download = team.getBoolean(DOWNLOAD);
                }

                if (team.has(HIDE_IMG)) {
                    teaminfo.hideImg = team.getBoolean(HIDE_IMG);
                }

                if (team.has(IS_CURRENT_TEAM)) {
                    teaminfo.isCurrentTeam = team.getBoolean(IS_CURRENT_TEAM);
                }

                if (team.has(INITIALS)) {
                    teaminfo.initials = team.getString(INITIALS);
                }

                if (team.has(THUMB_URL)) {
                    teaminfo.thumbUrl = team.getString(THUMB_URL);
                }

                if (team.has(TEAM_NAME)) {
                    teaminfo.teamName = team.getString(TEAM_NAME);
                }

                if (team.has(USER_NAME)) {
                    teaminfo.userName = team.getString(USER_NAME);
                }

                if (team.has(USER_ID)) {
                    teaminfo.userId = team.getString(USER_ID);
                }

                if (team.has(TOKEN_DEVICE_ID)) {
                    teaminfo.deviceId = team.getString(TOKEN_DEVICE_ID);
                }

                if (team.has(TOKEN_DEVICE_STATE)) {
                    teaminfo.deviceState = team.getString(TOKEN_DEVICE_STATE);
                }

                if (team.has(UNREAD_COUNT)) {
                    // getInt accepts a JSON number or a numeric string; anything else throws and
                    // ends the whole parse.
                    teaminfo.unreadCount = team.getInt(UNREAD_COUNT);
                }

                if (team.has(DISPLAY_NAME)) {
                    teaminfo.displayName = team.getString(DISPLAY_NAME);
                }

                if (team.has(AUTH_TOKEN)) {
                    // getString returns a string value as it is, or a nested object as its JSON
                    // text, so the token parses below whether it arrives as an encoded string or
                    // as an object.
                    String token = team.getString(AUTH_TOKEN);

                    if (null != token) {
                        JSONObject authToken = new JSONObject(token);

                        if (authToken.has(ACCESS_TOKEN)) {
                            teaminfo.accessToken = authToken.getString(ACCESS_TOKEN);
                        }

                        if (authToken.has(REFRESH_TOKEN)) {
                            teaminfo.refreshToken = authToken.getString(REFRESH_TOKEN);
                        }

                        if (authToken.has(TOKEN_ACQUIRE_TIME)) {
                            teaminfo.acquireTime = authToken.getDouble(TOKEN_ACQUIRE_TIME);
                        }

                        if (authToken.has(TOKEN_EXPIRE_IN)) {
                            teaminfo.expiresPeriod = authToken.getLong(TOKEN_EXPIRE_IN);
                        }

                        if (authToken.has(TOKEN_STATE)) {
                            teaminfo.tokenState = authToken.getString(TOKEN_STATE);
                        }

                        if (authToken.has(TOKEN_TYPE)) {
                            teaminfo.tokenType = authToken.getString(TOKEN_TYPE);
                        }
                    }
                }

                // The domain comes from the caller, not from the JSON, and forms the row key
                // together with the team id.
                teaminfo.domain = domain;

                mDbManager.checkInsertOrUpdateTeamInfo(teaminfo);
            }

            // Reached only after every team has been stored. Ids seen in this list keep their
            // rows, and all other teams of the domain are removed.
            mDbManager.deleteUnusedTeams(idList, domain);
        } catch (JSONException e) {
            // Errors are logged and not passed on, so the caller cannot tell a partial update from
            // a full one.
            Log.e(TAG, "JSONException", e);
        }

    }
}
