package com.talvono.teambiz.taserver;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * This class resolves the server info from the TB account, a local override file
 * or the default server.
 *
 */
public class TAServerManager {

    public  final static String TAG = TAServerManager.class.getSimpleName();
    private static Account mAccount = null;
    private static AccountManager mAccountManager = null;
    private static TAServerInfo mServerInfo;

    private static String HACK_PREFIX = "93101emx";

    public static TAServerInfo initServerUrl(Context context) {
        Log.d(TAG, "initServerUrl");
        // check if we have account or not,
        mAccountManager = AccountManager.get(context);
        String hackFileName = context.getFilesDir() + "/hack_file";
        File hackFile = new File(hackFileName);
        if (getTBAccount()) {
            // use the account as the initial profile
            mServerInfo = initServerFromAccount(mAccount);
        } else if (hackFile.exists()) {
            // if we are not launched from accounts manager
            // then lets try to get baseurl from the hack file
            mServerInfo = getServerInfoFromFile(hackFileName);
        } else {
            // otherwise , get from default
            mServerInfo = new TAServerInfo();
        }

        return mServerInfo;
    }

    public static TAServerInfo getServerInfo() {
        return mServerInfo;
    }

    public static void setServerInfo(TAServerInfo serverInfo) {
        mServerInfo = serverInfo;
    }

    /**
     * Check if there has a TB account or not.
     *
     * @return - if there has a TB account
     */
    private static boolean getTBAccount() {
        final Account[] accounts = mAccountManager.getAccounts();
        for (Account account : accounts) {
            if (account.type.startsWith("com.talvono.team.biz")) {
                Log.d(TAG, account.toString());
                mAccount = account;
                return true;
            }
        }
        return false;
    }

    /**
     * This function is to load/parse a fake file to simulate server info.
     * @param filename  - file to load from the app's own files
     * @return - server info
     */
    private static TAServerInfo getServerInfoFromFile(String filename) {
        TAServerInfo serverInfo = new TAServerInfo();
        try {
            FileInputStream in = new FileInputStream(filename);

            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }

            byteBuffer.close();
            in.close();

            String baseurl = byteBuffer.toString();
            serverInfo = new TAServerInfo(baseurl);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return serverInfo;
    }

    /**
     * Create TAServerInfo instance from account info.
     * @param account - account info to create TAServerInfo
     * @return - server info
     */
    private static TAServerInfo initServerFromAccount(Account account) {
        // get user data from account
        if (account != null) {
            String versionInfo = mAccountManager.getUserData(mAccount, "version");
            String baseUrl = parseUrlFromVersion(versionInfo);
            if (null != baseUrl) {
                return new TAServerInfo(baseUrl);
            }
        }

        return new TAServerInfo();
    }

    /**
     * Parse the url str from the version string.
     * @param versionStr - version string
     * @return - parsed url
     */
    private static String parseUrlFromVersion(String versionStr) {
        String subStr = null;
        int index = versionStr.indexOf(HACK_PREFIX + "http");

        if (index >= 0) {
            subStr = versionStr.substring(index + HACK_PREFIX.length());
            Log.d(TAG, "subStr:" + subStr);
            return subStr;
        }
        return null;
    }
}
