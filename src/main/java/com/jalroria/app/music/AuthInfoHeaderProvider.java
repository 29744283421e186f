/*
 * Supplies the user header for outgoing requests. It reads the session's auth info and serializes
 * it to JSON as the header value, or returns an empty header when no session exists.
 */
package com.jalroria.app.music;

import com.jalroria.lib.biz.network.interceptors.HttpHeader;
import com.jalroria.lib.biz.network.interceptors.HttpHeaderProvider;
import com.jalroria.lib.biz.security.AuthInfo;
import app.common.util.Logger;
import lib.session.SessionHolder;
import lib.util.JsonUtils;

public final class AuthInfoHeaderProvider implements HttpHeaderProvider {
   @Override
   public HttpHeader createHeader() {
      HttpHeader header;
      AuthInfo authInfo = SessionHolder.INSTANCE.getAuthInfo();
      // Only log whether auth info exists, never its contents
      Logger.Companion.debug("byhtt", "authInfo  " + (authInfo != null));
      if (authInfo != null) {
         String json = JsonUtils.INSTANCE.getGson().newBuilder().disableHtmlEscaping().create().toJson(authInfo);
         header = new HttpHeader("authInfo", json);
      } else {
         // With no auth info, both the header name and the value are empty strings.
         header = new HttpHeader("", "");
      }

      return header;
   }
}
