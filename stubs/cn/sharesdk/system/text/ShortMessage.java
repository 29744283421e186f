/*
 * Stand-in for ShareSDK (not served): a text message, through the SMS app.
 */
package cn.sharesdk.system.text;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {
    public static final String NAME = "ShortMessage";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void share(Context context, ShareParams params) {
        Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        sms.putExtra("sms_body", text(params));
        start(context, sms);
    }
}
