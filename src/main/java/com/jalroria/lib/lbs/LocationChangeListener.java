package com.jalroria.lib.lbs;

/**
 * Told of each location the location service reports.
 */
public interface LocationChangeListener {
    void onLocationChange(Location location);
}
