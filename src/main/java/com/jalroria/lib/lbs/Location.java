/*
 * A plain mutable bean for one location fix and its address details, filled field by field through
 * setters. Only the coordinate type, longitude and latitude can be read back. No constructor sets
 * anything, so every field starts at 0, 0.0 or null.
 */
package com.jalroria.lib.lbs;

/**
 * A location as the app keeps it (stored under "location"; its coordinates go in the "client"
 * header).
 */
public final class Location {
    private float accuracy;
    private String adCode;
    private String address;
    private double altitude;
    private String aoiName;
    private float bearing;
    private String buildingId;
    private String city;
    private String cityCode;
    private int conScenario;
    /**
     * Stays null until setCoordType runs, so a caller of getCoordType must handle null.
     */
    private String coordType;
    private String country;
    private String description;
    private String district;
    private String locationDetail;
    private int locationType;
    /**
     * If its setter is never called, longitude reads 0.0, and so does latitude; 0.0, 0.0 is a real
     * point, so nothing here marks a location as unset.
     */
    private double longitude;
    private float speed;
    private String street;
    private String streetNum;
    private String poiName;
    private String provider;
    private String province;
    private double latitude;

    /**
     * Setters store the value as given, with no validation; strings may be null and numbers may be
     * any value, including negative ones.
     */
    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setAoiName(String aoiName) {
        this.aoiName = aoiName;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setConScenario(int conScenario) {
        this.conScenario = conScenario;
    }

    /**
     * The getters return the field as stored; no value is computed or converted.
     */
    public String getCoordType() {
        return coordType;
    }

    public void setCoordType(String coordType) {
        this.coordType = coordType;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setLocationDetail(String locationDetail) {
        this.locationDetail = locationDetail;
    }

    /**
     * locationType and conScenario are plain ints stored as passed; this class gives their numbers
     * no meaning.
     */
    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setStreetNum(String streetNum) {
        this.streetNum = streetNum;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
