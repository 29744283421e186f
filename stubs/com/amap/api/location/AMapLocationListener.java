/*
 * Stand-in for the AMap location SDK (not served): the listener told of each location.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
