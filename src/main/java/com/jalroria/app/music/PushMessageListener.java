package com.jalroria.app.music;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jalroria.lib.push.PushListener;
import com.jalroria.lib.push.PushMessage;
import com.jalroria.lib.push.UriDelegateActivity;

/**
 * Receives push messages once PushHelper is initialised: a notification the user opened opens its
 * link through the router's proxy activity.
 */
public final class PushMessageListener implements PushListener {
   @Override
   public void onCustomMessage(Context context, PushMessage message) {
   }

   @Override
   public void onNotifyMessageReceived(Context context, PushMessage message) {
   }

   @Override
   public void onNotifyMessageOpened(Context context, PushMessage message) {
      // A message without a link (no "targetUrl" extra) only opens the notification.
      if (message.getTargetUrl() != null) {
         context.startActivity(new Intent(context, UriDelegateActivity.class).setData(Uri.parse(message.getTargetUrl()))
               .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
      }
   }
}
