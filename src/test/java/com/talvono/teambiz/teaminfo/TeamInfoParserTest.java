/*
 * Checks how TeamInfoParser writes a team-list JSON into the team store under one domain. A second
 * list updates the existing teams instead of duplicating them. Teams missing from a list are
 * removed from that domain only. A team's oauth2Token, itself a JSON string, is split across the
 * token columns.
 */
package com.talvono.teambiz.teaminfo;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.talvono.teambiz.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TeamInfoParserTest extends AppTest {
    /**
     * Taken once for each test instance; AppTest closes and forgets this store after every test,
     * so each test's new app builds a fresh one.
     */
    private final TeamInfoDbManager store =
            TeamInfoDbManager.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void listStoredTwiceUpdatesInPlace() {
        TeamInfoParser.getInstance().parse(
                "{\"t1\":{\"name\":\"Alpha\",\"isCurrentTeam\":true},\"t2\":{\"name\":\"Beta\"}}",
                "a.test");
        TeamInfoParser.getInstance().parse(
                "{\"t1\":{\"name\":\"Alpha\"},\"t2\":{\"name\":\"Beta\",\"isCurrentTeam\":true}}",
                "a.test");
        assertEquals(2, store.getAvailTeamCountsByDomain("a.test"));
        assertEquals("Beta", store.selectCurrentTeam("a.test"));
    }

    @Test
    public void droppedTeamsGoOnlyFromTheirDomain() {
        TeamInfoParser.getInstance().parse("{\"t1\":{\"name\":\"Alpha\"}}", "a.test");
        TeamInfoParser.getInstance().parse("{\"t1\":{\"name\":\"Alpha\"}}", "b.test");
        // An empty object clears every team under a.test, while the same team stored under b.test
        // stays.
        TeamInfoParser.getInstance().parse("{}", "a.test");
        assertEquals(0, store.getAvailTeamCountsByDomain("a.test"));
        assertEquals(1, store.getAvailTeamCountsByDomain("b.test"));
    }

    @Test
    public void oauth2TokenFillsTokenFields() {
        // oauth2Token holds escaped JSON as a string, not as a nested object, so the parser has to
        // parse it a second time.
        TeamInfoParser.getInstance().parse("{\"t1\":{\"name\":\"Alpha\",\"oauth2Token\":"
                + "\"{\\\"access_token\\\":\\\"at\\\",\\\"refresh_token\\\":\\\"rt\\\","
                + "\\\"clientAcquiredTime\\\":1.5,\\\"expires_in\\\":3600,"
                + "\\\"state\\\":\\\"st\\\",\\\"token_type\\\":\\\"Bearer\\\"}\"}}", "a.test");
        // A separate helper opens the same database so the token columns can be read straight from
        // the teamInfo table.
        Cursor row = new TeamInfoDbHelper(RuntimeEnvironment.getApplication())
                .getReadableDatabase().rawQuery("SELECT access_token, refresh_token, acquire_time,"
                        + " expires_in, state, token_type FROM teamInfo", null);
        row.moveToFirst();
        assertEquals("at", row.getString(0));
        assertEquals("rt", row.getString(1));
        // clientAcquiredTime keeps its fraction: 1.5 is stored in acquire_time and comes back as
        // exactly 1.5.
        assertEquals(1.5, row.getDouble(2), 0);
        assertEquals(3600, row.getLong(3));
        assertEquals("st", row.getString(4));
        assertEquals("Bearer", row.getString(5));
        row.close();
    }
}
