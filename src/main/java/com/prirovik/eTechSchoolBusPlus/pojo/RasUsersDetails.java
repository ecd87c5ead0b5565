/*
 * Pairs a rasId with its rasName.
 */
package com.prirovik.eTechSchoolBusPlus.pojo;

public class RasUsersDetails {


    private int rasId;
    private String rasName;

    public String getRasName() {
        return rasName;
    }

    public void setRasName(String rasName) {
        this.rasName = rasName;
    }

    public int getRasId() {
        return rasId;
    }

    public void setRasId(int rasId) {
        this.rasId = rasId;
    }

    @Override
    public String toString() {
        // toString yields the name alone, or null when no name was set, so anything rendering this
        // object through toString shows just that.
        return rasName;
    }
}
