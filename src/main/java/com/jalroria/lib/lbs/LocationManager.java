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
     * Singleton. The client is static, so every caller shares one instance.
     */
    public static final LocationManager INSTANCE = new LocationManager();

    public static AMapLocationClient locationClient;

    public final AMapLocationClient getLocationClient() {
        return locationClient;
    }

    public final void setLocationClient(AMapLocationClient locationClient) {
        LocationManager.locationClient = locationClient;
    }

    /**
     * Must run before either start method. Until it does, locationClient is null and starting
     * throws NullPointerException.
     */
    public final void init(Context context) {
        locationClient = new AMapLocationClient(context);
    }

    /**
     * Each reported AMapLocation is converted to this module's Location before it reaches the
     * listener. The listener must be non-null.
     */
    public final void startLocation(final LocationChangeListener onLocationChangeListener) {
        locationClient.a(new AMapLocationListener() {
            @Override
            public final void onLocationChanged(AMapLocation location) {
                LocationChangeListener listener = onLocationChangeListener;
                LocationManager manager = LocationManager.INSTANCE;
                listener.onLocationChange(manager.convertLocation(location));
            }
        });
        locationClient.c();
    }

    /**
     * The high-accuracy option is set on the shared client. No method here resets it, so it stays
     * in effect for later startLocation calls.
     */
    public final void startLocationOnce(final LocationChangeListener onLocationChangeListener) {
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.G(true);
        AMapLocationListener aMapLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                LocationChangeListener listener = onLocationChangeListener;
                LocationManager manager = LocationManager.INSTANCE;
                listener.onLocationChange(manager.convertLocation(aMapLocation));
            }
        };
        // The option is applied before the listener is registered and the client started, so it
        // covers this run.
        locationClient.setLocationOption(mLocationOption);
        locationClient.a(aMapLocationListener);
        locationClient.c();
    }


    /**
     * Copies the SDK fields one by one into Location. The location must be non-null.
     */
    final Location convertLocation(AMapLocation location){
        Location loc = new Location();
        loc.setAccuracy(location.getAccuracy());
        loc.setAdCode(location.u());
        loc.setAddress(location.v());
        loc.setAltitude(location.getAltitude());
        loc.setAoiName(location.w());
        loc.setBearing(location.getBearing());
        loc.setBuildingId(location.x());
        loc.setCity(location.y());
        loc.setCityCode(location.z());
        loc.setConScenario(location.A());
        loc.setCoordType(location.B());
        loc.setCountry(location.C());
        loc.setDescription(location.D());
        loc.setDistrict(location.E());
        loc.setLocationDetail(location.I());
        loc.setLocationType(location.J());
        loc.setLongitude(location.getLongitude());
        loc.setSpeed(location.getSpeed());
        loc.setStreet(location.N());
        loc.setStreetNum(location.O());
        loc.setPoiName(location.K());
        loc.setProvider(location.getProvider());
        loc.setProvince(location.L());
        loc.setLatitude(location.getLatitude());
        return loc;
    }
}
