// Stand-in for FlutterBoost 1.x (com.idlefish.flutterboost): the container of a Flutter page. The
// pages live in the Flutter module, which does not run here, so this plain screen shows the page's
// URL and the params it was opened with, and on leaving hands its params back as the page's
// result under "_flutter_result_", the key Flutter containers return their result under.
package com.idlefish.flutterboost.containers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class BoostFlutterActivity extends Activity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_PARAMS = "params";
    public static final String RESULT_KEY = "_flutter_result_";

    public enum BackgroundMode {
        opaque,
        transparent
    }

    public static NewEngineIntentBuilder withNewEngine() {
        return new NewEngineIntentBuilder();
    }

    public static class NewEngineIntentBuilder {
        private String url = "";
        private HashMap<String, Object> params = new HashMap<>();
        private BackgroundMode backgroundMode = BackgroundMode.opaque;

        public NewEngineIntentBuilder url(String url) {
            this.url = url;
            return this;
        }

        public NewEngineIntentBuilder params(Map<String, ?> params) {
            this.params = params == null ? new HashMap<>() : new HashMap<>(params);
            return this;
        }

        public NewEngineIntentBuilder backgroundMode(BackgroundMode backgroundMode) {
            this.backgroundMode = backgroundMode;
            return this;
        }

        public Intent build(Context context) {
            return new Intent(context, BoostFlutterActivity.class)
                    .putExtra(EXTRA_URL, url)
                    .putExtra(EXTRA_PARAMS, params)
                    .putExtra("background_mode", backgroundMode.name());
        }
    }

    private HashMap<String, Object> params;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = (HashMap<String, Object>) getIntent().getSerializableExtra(EXTRA_PARAMS);
        if (params == null) {
            params = new HashMap<>();
        }
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView url = new TextView(this);
        url.setText(getIntent().getStringExtra(EXTRA_URL));
        page.addView(url);
        for (Map.Entry<String, Object> param : params.entrySet()) {
            TextView row = new TextView(this);
            row.setText(param.getKey() + " = " + param.getValue());
            page.addView(row);
        }
        setContentView(page);
        setResult(RESULT_OK, new Intent().putExtra(RESULT_KEY, params));
    }
}
