/*
 * Activity that shows a landing layout, hands itself to DefaultUriRequest.startFromProxyActivity
 * for routing, and finishes when the router reports success or failure, logging the outcome under
 * the tag scheme.
 */
package com.jalroria.lib.push;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.sankuai.waimai.router.common.DefaultUriRequest;
import com.sankuai.waimai.router.core.OnCompleteListener;
import com.sankuai.waimai.router.core.UriRequest;

/**
 * Uri跳转中转Activity
 */
public final class UriDelegateActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.landing_page);
        DefaultUriRequest.startFromProxyActivity(this, new OnCompleteListener() {
            @Override
            public void onSuccess(UriRequest request) {
                Log.d("scheme", "router success " + request.toFullString());
                // Finishing in both callbacks keeps this activity from staying open after routing
                // ends, whatever the result.
                UriDelegateActivity.this.finish();
            }

            @Override
            public void onError(UriRequest request, int code) {
                Log.d("scheme", "router failed: code is " + code);
                UriDelegateActivity.this.finish();
            }
        });
    }
}
