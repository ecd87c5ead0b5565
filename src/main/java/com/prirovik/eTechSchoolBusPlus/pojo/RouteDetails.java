/*
 * Pairs a route id with its name. toString returns the name, or null if none is set, so widgets
 * that display objects through toString show the route name.
 */
package com.prirovik.eTechSchoolBusPlus.pojo;

public class RouteDetails {

    private int routeId;
    private String routeName;

    public int getRouteId() {
        return routeId;
    }

    public void setRouteId(int routeId) {
        this.routeId = routeId;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    @Override
    public String toString() {
        return routeName;
    }
}
