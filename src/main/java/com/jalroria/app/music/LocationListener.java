/*
 * Receives location fixes, logs the coordinates and stores the Location under the location key.
 */
package com.jalroria.app.music;

import com.jalroria.lib.lbs.Location;
import com.jalroria.lib.lbs.LocationChangeListener;
import com.jalroria.lib.storage.kv.StorageManager;
import app.common.util.Logger;

public final class LocationListener implements LocationChangeListener {
   @Override
   public void onLocationChange(Location location) {
      String message = "lat:" + location.getLatitude() + " lng:" + location.getLongitude();
      Logger.Companion.debug("lbs", message);
      // The client header provider in MusicApplication.initNetwork reads this key to fill
      // longitude, latitude and coordType.
      StorageManager.Companion.getInstance().put("location", location);
   }
}
