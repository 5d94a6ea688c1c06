/*
 * Gives Android's account manager a binder for the app's account type, through which adding an
 * account is the one request that returns anything: addAccount answers with a Bundle holding an
 * Intent for AccountsActivity, and the caller's response object rides along in that Intent so the
 * activity can complete the request later. The service builds its authenticator once in onCreate
 * and hands out that same authenticator's binder on every bind, so onCreate has to run before
 * onBind. Every other authenticator call returns null.
 */
package com.talvono.teambiz.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.talvono.teambiz.activity.AccountsActivity;

/**
 * Registers the app's account type with Android; "Add account" opens AccountsActivity.
 */
public class AuthenticatorService extends Service {
    /**
     * Set in onCreate and null before it, so onBind depends on the service lifecycle having run
     * onCreate first.
     */
    private Authenticator mAuthenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        mAuthenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets the binder of the one authenticator built in onCreate.
        return mAuthenticator.getIBinder();
    }

    private static class Authenticator extends AbstractAccountAuthenticator {
        private final Context mContext;

        Authenticator(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
                String authTokenType, String[] requiredFeatures, Bundle options) {
            Intent intent = new Intent(mContext, AccountsActivity.class);
            // The response object goes to AccountsActivity, so that screen, not this method,
            // finishes the request.
            intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
            Bundle bundle = new Bundle();
            // A Bundle carrying KEY_INTENT makes the account manager start that Intent instead of
            // reading an account from this call's result.
            bundle.putParcelable(AccountManager.KEY_INTENT, intent);
            return bundle;
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            // This and the calls below return null, so none of those requests is handled.
            return null;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
                Bundle options) {
            return null;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
                String authTokenType, Bundle options) {
            return null;
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            return null;
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
                String authTokenType, Bundle options) {
            return null;
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
                String[] features) {
            return null;
        }
    }
}
