/*
 * Splits a server URL into scheme, host, port and authority, and flags whether the host looks like
 * a numeric IP address. Either constructor parses once and fills the public fields. The
 * no-argument form parses the https default host. getSchemeString rebuilds the scheme prefix from
 * the stored scheme.
 */
package com.talvono.teambiz.taserver;

import android.net.Uri;
import android.util.Log;

import java.util.regex.Pattern;

/**
 * This class helps parse the profile string to the server Info.
 */
public class TAServerInfo {

    public static final String TAG = TAServerInfo.class.getSimpleName();

    public static final String TARGET_URL = "workspace.example";
    public static final String TARGET_HOME_URL = "www.workspace.example";
    public static final String TARGET_IDEAS_URL = "ideas.workspace.example";

    public static final String DEFAULT_SCHEME = "https";

    public String scheme;
    public String domain;
    public String port;
    public boolean isIpAddr;

    public String serverUrl;  // authority of the server url, host[:port]

    public TAServerInfo(String serverUrl) {
        parse(serverUrl);
    }

    public TAServerInfo() {
        parse(DEFAULT_SCHEME + "://" + TARGET_URL);
    }

    /**
     * Matches zero or more digits, so an empty string also counts as numeric.
     */
    private boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * The URL must contain an authority: Uri returns null for a missing one, and the trim call
     * below then throws.
     */
    private void parse(String url) {
        Uri profileUri = Uri.parse(url);
        scheme = profileUri.getScheme();

        String authority = profileUri.getAuthority();
        serverUrl = authority.trim();

        // first label of the host decides whether it is an IP address
        int dot = authority.indexOf(".");
        String firstLabel = dot >= 0 ? authority.substring(0, dot) : authority;

        int colon = authority.indexOf(":");
        isIpAddr = isNumeric(firstLabel);

        // The test is colon > 0, not >= 0: an authority that starts with a colon is kept whole as
        // the domain, with an empty port.
        if (colon > 0) {
            port = authority.substring(colon + 1).trim();
            domain = authority.substring(0, colon).trim();
        } else {
            port = "";
            domain = authority.trim();
        }

        Log.d(TAG, "TAServerInfo:" + scheme + "://" + domain + " server:" + serverUrl
                    + " port:" + port + " isIpAddr:" + isIpAddr);
    }

    public String getSchemeString() {
        return scheme + "://";
    }
}
