/*
 * Stand-in for the AMap location SDK (not served): a location as Android's location service gave
 * it. There is no reverse geocoding here, so the address fields are empty.
 */
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

public class AMapLocation extends Location {
    public static final int LOCATION_TYPE_GPS = 1;
    public static final int LOCATION_TYPE_CELL = 6;

    public AMapLocation(Location location) {
        super(location);
    }

    /** Android's location service reports WGS-84 coordinates. */
    public String getCoordType() {
        return "WGS84";
    }

    public int getLocationType() {
        return LocationManager.GPS_PROVIDER.equals(getProvider()) ? LOCATION_TYPE_GPS : LOCATION_TYPE_CELL;
    }

    public int getConScenario() {
        return 0;
    }

    public String getLocationDetail() {
        return getProvider();
    }

    public String getDescription() {
        return "";
    }

    public String getAdCode() {
        return "";
    }

    public String getAddress() {
        return "";
    }

    public String getAoiName() {
        return "";
    }

    public String getBuildingId() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getCityCode() {
        return "";
    }

    public String getCountry() {
        return "";
    }

    public String getDistrict() {
        return "";
    }

    public String getStreet() {
        return "";
    }

    public String getStreetNum() {
        return "";
    }

    public String getPoiName() {
        return "";
    }

    public String getProvince() {
        return "";
    }
}
