/*
 * Router error handler that keeps the base handling and also debug-logs the error message under
 * the router tag.
 */
package com.jalroria.app.music;

import app.common.util.Logger;
import com.navigation.router.core.logging.RouterErrorHandler;

public final class RouterErrorCallback extends RouterErrorHandler {
   @Override
   public void onError(Throwable t) {
      super.onError(t);
      String message = "error: " + t.getMessage();
      Logger.Companion.debug("router", message);
   }
}
