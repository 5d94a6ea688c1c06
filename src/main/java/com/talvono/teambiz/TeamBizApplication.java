package com.talvono.teambiz;

import android.app.Application;

import com.talvono.teambiz.taserver.TAServerManager;
import com.talvono.teambiz.teaminfo.TeamInfoDbManager;
import com.talvono.teambiz.teaminfo.TeamInfoParser;

/**
 * Sets the app's singletons going before any screen opens: the team store, its parser and the
 * server that the screens talk to.
 */
public class TeamBizApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        TeamInfoDbManager.initializeInstance(this);
        TeamInfoParser.initializeInstance(this);
        TAServerManager.initServerUrl(this);
    }
}
