/*
 * Adds an account for this app from a small form. On opening, it deletes the first existing
 * account whose type begins with a fixed prefix, then waits for the submit button. On submit, it
 * builds the account name from the installed package version and the typed version text, stores
 * that text as user data, and closes.
 */
package com.talvono.teambiz.activity;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.talvono.teambiz.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountsActivity extends AccountAuthenticatorActivity {
    public static final String TAG = AccountsActivity.class.getSimpleName();
    public static final String URL_PATTERN =
            "(https?|ftp|file)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]";
    protected AccountManager mAccountManager;
    protected Account mAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAccountManager = AccountManager.get(this);

        // Runs on every open, before the layout is set, so a previous account whose type starts
        // with "com.talvono.team.biz" is removed before a new one can be added.
        getD2Account(true);

        setContentView(R.layout.account_add);
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveButtonPressed();
            }
        });
    }

    /**
     * Scans the device's accounts in order and stops at the first whose type has the prefix,
     * keeping it in mAccount. It returns false and leaves mAccount unchanged when none match. With
     * bRemove set, removal is only requested, asynchronously and with no callback.
     */
    private boolean getD2Account(boolean bRemove) {
        Account[] accounts = mAccountManager.getAccounts();
        for (Account a: accounts) {
            if (a.type.startsWith("com.talvono.team.biz")) {
                mAccount = a;
                if (bRemove) {
                    mAccountManager.removeAccount(a, null, null, null);
                }
                Log.d(TAG, a.toString());
                return true;
            }

        }
        return false;
    }

    private void saveButtonPressed() {

        TextView textView = findViewById(R.id.versionName);
        String version = textView.getText().toString();

        String strAppName = null;
        try {
            String packageName = getPackageName();
            String packageVersion = getPackageManager().getPackageInfo(packageName, 0).versionName;
            strAppName = String.format("v%s", packageVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Example: versionName "1.2" and field text "beta" give "v1.2 beta", while an empty field
        // gives "v1.2".
        String nameTag = strAppName;
        if (!TextUtils.isEmpty(version)) {
            nameTag = String.format("%s %s", strAppName, version);
        }
        Account account = new Account(nameTag, getString(R.string.account_type));
        Bundle userdata = new Bundle();
        userdata.putString("version", version);
        mAccountManager.addAccountExplicitly(account, null, userdata);
        finish();
    }

    private boolean isLegalUrl(String instance) {
        Pattern pattern = Pattern.compile(URL_PATTERN);

        Matcher matcher = pattern.matcher(instance);

        return matcher.matches();
    }
}
