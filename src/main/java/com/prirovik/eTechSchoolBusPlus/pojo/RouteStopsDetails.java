/*
 * Describes one stop on a route: its gplName, a time and its position, all kept as plain Strings.
 * latLng holds both coordinates in a single string that callers must split themselves.
 */
package com.prirovik.eTechSchoolBusPlus.pojo;

public class RouteStopsDetails {

    private String gplName;
    private String time;
    private String latLng;

    public String getLatLng() {
        return latLng;
    }

    public void setLatLng(String latLng) {
        this.latLng = latLng;
    }

    public String getGplName() {
        return gplName;
    }

    public void setGplName(String gplName) {
        this.gplName = gplName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
