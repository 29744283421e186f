/*
 * Wraps one shared AMap location client kept in a static field and turns its fixes into the
 * library's Location objects. init(context) or setLocationClient must run first, because both
 * start methods call straight into locationClient and a null field throws NullPointerException.
 * Each start method registers a listener that passes every AMapLocation through convertLocation
 * and gives the result to the caller's listener. startLocationOnce sets a high-accuracy,
 * single-fix option on the client before starting. startLocation sets no option and starts with
 * whatever option the client already holds.
 */
package com.jalroria.lib.lbs;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 封装高德地图的单例
 */
public final class LocationManager {
    /**
     * The client is static, so every instance works on the same client, including one made through
     * the implicit public constructor.
     */
    public static final LocationManager INSTANCE = new LocationManager();

    public static AMapLocationClient locationClient;

    public final AMapLocationClient getLocationClient() {
        return locationClient;
    }

    public final void setLocationClient(AMapLocationClient locationClient) {
        LocationManager.locationClient = locationClient;
    }

    public final void init(Context context) {
        // Each call replaces the shared client with a new one; the previous client receives no
        // further calls from this class.
        locationClient = new AMapLocationClient(context);
    }

    public final void startLocation(final LocationChangeListener onLocationChangeListener) {
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public final void onLocationChanged(AMapLocation location) {
                LocationChangeListener listener = onLocationChangeListener;
                LocationManager manager = LocationManager.INSTANCE;
                listener.onLocationChange(manager.convertLocation(location));
            }
        });
        locationClient.startLocation();
    }

    public final void startLocationOnce(final LocationChangeListener onLocationChangeListener) {
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocation(true);
        AMapLocationListener aMapLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                LocationChangeListener listener = onLocationChangeListener;
                LocationManager manager = LocationManager.INSTANCE;
                listener.onLocationChange(manager.convertLocation(aMapLocation));
            }
        };
        // The option and the listener are set before startLocation() so that this request starts
        // with the single-fix setting.
        locationClient.setLocationOption(mLocationOption);
        locationClient.setLocationListener(aMapLocationListener);
        locationClient.startLocation();
    }


    /**
     * Copies field by field into a new Location, so only the fields set here carry over; a null
     * argument throws NullPointerException at the first getter.
     */
    final Location convertLocation(AMapLocation location){
        Location loc = new Location();
        loc.setAccuracy(location.getAccuracy());
        loc.setAdCode(location.getAdCode());
        loc.setAddress(location.getAddress());
        loc.setAltitude(location.getAltitude());
        loc.setAoiName(location.getAoiName());
        loc.setBearing(location.getBearing());
        loc.setBuildingId(location.getBuildingId());
        loc.setCity(location.getCity());
        loc.setCityCode(location.getCityCode());
        loc.setConScenario(location.getConScenario());
        loc.setCoordType(location.getCoordType());
        loc.setCountry(location.getCountry());
        loc.setDescription(location.getDescription());
        loc.setDistrict(location.getDistrict());
        loc.setLocationDetail(location.getLocationDetail());
        loc.setLocationType(location.getLocationType());
        loc.setLongitude(location.getLongitude());
        loc.setSpeed(location.getSpeed());
        loc.setStreet(location.getStreet());
        loc.setStreetNum(location.getStreetNum());
        loc.setPoiName(location.getPoiName());
        loc.setProvider(location.getProvider());
        loc.setProvince(location.getProvince());
        loc.setLatitude(location.getLatitude());
        return loc;
    }
}
