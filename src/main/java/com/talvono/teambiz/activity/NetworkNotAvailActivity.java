/*
 * Shows the no-network screen. Its retry button does no connectivity test itself; it reopens
 * WebViewActivity and finishes this screen, so going back from the web view does not return here.
 */
package com.talvono.teambiz.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvono.teambiz.R;

public class NetworkNotAvailActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.network_not_avail);
        findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
