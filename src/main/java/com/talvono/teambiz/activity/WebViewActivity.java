package com.talvono.teambiz.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvono.teambiz.taserver.TAServerInfo;
import com.talvono.teambiz.taserver.TAServerManager;
import com.talvono.teambiz.teaminfo.TeamInfoDbManager;
import com.talvono.teambiz.teaminfo.TeamInfoParser;

/**
 * Shows the server's sign-in page, or sign-up when LAUNCH_PAGE says "signup", and lets the page
 * keep the team store through the "TeamBiz" JavaScript interface. Without a network it hands on
 * to NetworkNotAvailActivity.
 */
public class WebViewActivity extends Activity {
    private String mDomain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            startActivity(new Intent(getApplicationContext(), NetworkNotAvailActivity.class));
            finish();
            return;
        }

        TAServerInfo serverInfo = TAServerManager.getServerInfo();
        mDomain = serverInfo.domain;
        String page = "signup".equals(getIntent().getStringExtra(WelcomeActivity.LAUNCH_PAGE))
                ? "signup"
                : "signin";

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new TeamBizInterface(), "TeamBiz");
        setContentView(webView);
        webView.loadUrl(serverInfo.getSchemeString() + serverInfo.serverUrl + "/" + page);
    }

    /**
     * Called by the page: it hands over the team list, asks for the current team and removes a
     * team, all for the server's domain.
     */
    private class TeamBizInterface {
        @JavascriptInterface
        public void setTeamList(String teamList) {
            TeamInfoParser.getInstance().parse(teamList, mDomain);
        }

        @JavascriptInterface
        public String getCurrentTeam() {
            return TeamInfoDbManager.getInstance(WebViewActivity.this).selectCurrentTeam(mDomain);
        }

        @JavascriptInterface
        public void removeTeam(String teamName) {
            TeamInfoDbManager.getInstance(WebViewActivity.this).delete(teamName, mDomain);
        }
    }
}
