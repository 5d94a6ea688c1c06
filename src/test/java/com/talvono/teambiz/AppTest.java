package com.talvono.teambiz;

import android.database.sqlite.SQLiteOpenHelper;

import com.talvono.teambiz.teaminfo.TeamInfoDbManager;
import com.talvono.teambiz.teaminfo.TeamInfoParser;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Each test starts the app anew: the team store that the last test's app set going is closed and
 * forgotten, so that the Application sets it going again on the new app's database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @After
    public void forgetSingletons() throws Exception {
        Object manager = field(TeamInfoDbManager.class, "sInstance").get(null);
        ((SQLiteOpenHelper) field(TeamInfoDbManager.class, "mDbHelper").get(manager)).close();
        field(TeamInfoDbManager.class, "sInstance").set(null, null);
        field(TeamInfoParser.class, "sInstance").set(null, null);
    }
}
