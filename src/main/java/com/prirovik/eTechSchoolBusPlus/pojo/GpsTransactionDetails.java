/*
 * Mutable bean describing one vehicle position report together with the vehicle, route and user
 * identifiers it belongs to. Every field has a getter and a setter that store values as given,
 * with no parsing or validation. toString prints all of them on one line.
 */
package com.prirovik.eTechSchoolBusPlus.pojo;

public class GpsTransactionDetails {

    /**
     * Capitalised fields are assigned in setters without this. That works only because each
     * parameter differs from its field in case, as vehId against VehId.
     */
    private int VehId;

    private String imgUser;
    private int gegId;
    private int rasId;
    private String VehNumber;
    private String SibName;

    /**
     * Coordinates, time, location and status stay as the server's strings, so callers that need
     * numbers must parse them. A field never set reads as null.
     */
    private String Lat;
    private String Lng;
    private String Timestamp;
    private String Location;
    private String Status;
    private String RouteType;

    public String getImgUser() {
        return imgUser;
    }

    public void setImgUser(String imgUser) {
        this.imgUser = imgUser;
    }

    public int getGegId() {
        return gegId;
    }

    public void setGegId(int gegId) {
        this.gegId = gegId;
    }

    public int getRasId() {
        return rasId;
    }

    public void setRasId(int rasId) {
        this.rasId = rasId;
    }

    public String getSibName() {
        return SibName;
    }

    public void setSibName(String sibName) {
        SibName = sibName;
    }

    public String getVehNumber() {
        return VehNumber;
    }

    public void setVehNumber(String vehNumber) {
        VehNumber = vehNumber;
    }

    public int getVehId() {
        return VehId;
    }

    public void setVehId(int vehId) {
        VehId = vehId;
    }

    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public String getLng() {
        return Lng;
    }

    public void setLng(String lng) {
        Lng = lng;
    }

    public String getTimestamp() {
        return Timestamp;
    }

    public void setTimestamp(String timestamp) {
        Timestamp = timestamp;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getRouteType() {
        return RouteType;
    }

    public void setRouteType(String routeType) {
        RouteType = routeType;
    }

    /**
     * Route name and speed are declared among the accessors but behave like the other fields;
     * Speed is also a String with no unit attached.
     */
    private String RouteName;

    public String getRouteName() {
        return RouteName;
    }

    public void setRouteName(String routeName) {
        RouteName = routeName;
    }

    private String Speed;

    public String getSpeed() {
        return Speed;
    }

    public void setSpeed(String speed) {
        Speed = speed;
    }

    @Override
    public String toString() {
        // Builds a single-line dump where String fields are wrapped in single quotes and int
        // fields are not. An unset string shows as Lat='null', while an unset id shows as gegId=0.
        return "GpsTransactionDetails{" +
                "VehId=" + VehId +
                ", imgUser='" + imgUser + '\'' +
                ", gegId=" + gegId +
                ", rasId=" + rasId +
                ", VehNumber='" + VehNumber + '\'' +
                ", SibName='" + SibName + '\'' +
                ", Lat='" + Lat + '\'' +
                ", Lng='" + Lng + '\'' +
                ", Timestamp='" + Timestamp + '\'' +
                ", Location='" + Location + '\'' +
                ", Status='" + Status + '\'' +
                ", RouteType='" + RouteType + '\'' +
                ", RouteName='" + RouteName + '\'' +
                ", Speed='" + Speed + '\'' +
                '}';
    }
}
