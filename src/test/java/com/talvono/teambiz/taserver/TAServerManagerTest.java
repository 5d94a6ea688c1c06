/*
 * Checks the three places TAServerManager takes its server from: the "version" user data of an app
 * account, a file named hack_file in the app's files directory when there is no account, and a
 * default when there is neither.
 */
package com.talvono.teambiz.taserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

import com.talvono.teambiz.AppTest;
import com.talvono.teambiz.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

public class TAServerManagerTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void accountVersionNamesServer() {
        Bundle userdata = new Bundle();
        // The scheme, domain and port asserted below all match the URL at the end of this value.
        userdata.putString("version", "beta 93101emxhttps://teams.test:8443");
        AccountManager.get(app).addAccountExplicitly(
                new Account("v1.0 beta", app.getString(R.string.account_type)), null, userdata);

        TAServerInfo info = TAServerManager.initServerUrl(app);
        assertEquals("https", info.scheme);
        assertEquals("teams.test", info.domain);
        assertEquals("8443", info.port);
        // serverUrl is the domain and the port joined by a colon, without the scheme.
        assertEquals("teams.test:8443", info.serverUrl);
        assertFalse(info.isIpAddr);
    }

    @Test
    public void hackFileNamesServerWithoutAccount() throws Exception {
        FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "hack_file"));
        out.write("http://127.0.0.1:8080".getBytes());
        out.close();

        TAServerInfo info = TAServerManager.initServerUrl(app);
        assertEquals("http://", info.getSchemeString());
        assertEquals("127.0.0.1", info.domain);
        assertEquals("8080", info.port);
        // A numeric IPv4 host sets isIpAddr, unlike the named hosts in the other two tests.
        assertTrue(info.isIpAddr);
    }

    @Test
    public void defaultServerWithNeither() {
        // getServerInfo is read here without a fresh initServerUrl call and is expected to give
        // the default server.
        TAServerInfo info = TAServerManager.getServerInfo();
        assertEquals("https://", info.getSchemeString());
        assertEquals("workspace.example", info.serverUrl);
        // The default has no port, so port is an empty string rather than null.
        assertEquals("", info.port);
        assertFalse(info.isIpAddr);
    }
}
