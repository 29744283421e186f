/*
 * Supplies a flutterPatchId header carrying the id of the current Flutter patch, so each request
 * reports which patch is active.
 */
package com.jalroria.app.music;

import com.jalroria.lib.biz.network.interceptors.HttpHeader;
import com.jalroria.lib.biz.network.interceptors.HttpHeaderProvider;
import app.hotfix.FlutterPatchManager;

public final class FlutterPatchHeaderProvider implements HttpHeaderProvider {
   @Override
   public HttpHeader createHeader() {
      HttpHeader header;
      String patchId;
      if ((patchId = FlutterPatchManager.INSTANCE.getCurrentPatchId()) != null) {
         header = new HttpHeader("flutterPatchId", patchId);
      } else {
         // When FlutterPatchManager reports no patch id, an empty name and value pair is returned
         // instead.
         header = new HttpHeader("", "");
      }

      return header;
   }
}
