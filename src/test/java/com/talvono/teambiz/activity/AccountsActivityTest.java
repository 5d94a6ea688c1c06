/*
 * Checks what Submit on AccountsActivity does to the app's accounts: it leaves exactly one account
 * of the app's type, named from the version prefix and the typed text, and stores the text as its
 * "version" user data.
 */
package com.talvono.teambiz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.widget.EditText;

import com.talvono.teambiz.AppTest;
import com.talvono.teambiz.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AccountsActivityTest extends AppTest {

    /** Opens the screen, types text and presses Submit; gives the app's accounts after. */
    private static Account[] submit(String typed) {
        // setupActivity runs the screen through create, start and resume so that its views exist
        // before text is typed.
        AccountsActivity activity = Robolectric.setupActivity(AccountsActivity.class);
        ((EditText) activity.findViewById(R.id.versionName)).setText(typed);
        activity.findViewById(R.id.submit).performClick();
        assertTrue(activity.isFinishing());
        Context app = RuntimeEnvironment.getApplication();
        return AccountManager.get(app).getAccountsByType(app.getString(R.string.account_type));
    }

    @Test
    public void submitReplacesAppAccount() {
        Context app = RuntimeEnvironment.getApplication();
        AccountManager manager = AccountManager.get(app);
        // An older account of the app's type is added first, to show that Submit replaces it
        // instead of adding a second one beside it.
        manager.addAccountExplicitly(
                new Account("v1.0 old", app.getString(R.string.account_type)), null, null);

        Account[] accounts = submit("beta");
        assertEquals(1, accounts.length);
        // The expected name is the version prefix, a space, and then the typed text.
        assertEquals("v1.0 beta", accounts[0].name);
        assertEquals("beta", manager.getUserData(accounts[0], "version"));
    }

    @Test
    public void submitWithNothingTypedNamesVersionOnly() {
        // With nothing typed, the name has no trailing space, yet the user data still holds an
        // empty string and not null.
        Account[] accounts = submit("");
        assertEquals(1, accounts.length);
        assertEquals("v1.0", accounts[0].name);
        assertEquals("", AccountManager.get(RuntimeEnvironment.getApplication())
                .getUserData(accounts[0], "version"));
    }
}
