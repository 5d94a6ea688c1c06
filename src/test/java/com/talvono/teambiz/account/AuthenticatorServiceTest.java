/*
 * Checks that binding AuthenticatorService the way the account manager does and then calling
 * addAccount through the binder gives back an Intent for AccountsActivity that carries the
 * response object.
 */
package com.talvono.teambiz.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.content.Intent;
import android.os.Bundle;

import com.talvono.teambiz.AppTest;
import com.talvono.teambiz.R;
import com.talvono.teambiz.activity.AccountsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AuthenticatorServiceTest extends AppTest {

    @Test
    public void addAccountOpensAccountsActivity() throws Exception {
        // The authenticator's binder calls check that the caller holds the ACCOUNT_MANAGER
        // permission, so it is granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
        // Binds with ACTION_AUTHENTICATOR_INTENT and wraps the binder as IAccountAuthenticator, so
        // the call passes through the same transport the system uses instead of reaching the
        // private inner class directly.
        IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(
                Robolectric.setupService(AuthenticatorService.class)
                        .onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)));
        // A one-slot array lets the anonymous callback hand its Bundle back; the in-process binder
        // call is synchronous, so the slot is filled before the asserts run.
        final Bundle[] result = new Bundle[1];
        authenticator.addAccount(new IAccountAuthenticatorResponse.Stub() {
            @Override
            public void onResult(Bundle value) {
                result[0] = value;
            }

            @Override
            public void onRequestContinued() {
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        }, RuntimeEnvironment.getApplication().getString(R.string.account_type), null, null, null);

        Intent intent = result[0].getParcelable(AccountManager.KEY_INTENT);
        assertEquals(AccountsActivity.class.getName(), intent.getComponent().getClassName());
        assertNotNull(intent.getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE));
    }
}
