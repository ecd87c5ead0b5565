/*
 * Plain data holder for a department's contact details (name, contact number, email and address).
 * Each is kept as an unvalidated String that stays null until its setter is called.
 */
package com.prirovik.eTechSchoolBusPlus.pojo;

public class Contacts {
    private String depName;
    private String depContactNo;
    private String depEmail;
    private String depAddress;

    public String getDepName() {
        return depName;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    public String getDepContactNo() {
        return depContactNo;
    }

    public void setDepContactNo(String depContactNo) {
        this.depContactNo = depContactNo;
    }

    public String getDepEmail() {
        return depEmail;
    }

    public void setDepEmail(String depEmail) {
        this.depEmail = depEmail;
    }

    public String getDepAddress() {
        return depAddress;
    }

    public void setDepAddress(String depAddress) {
        this.depAddress = depAddress;
    }
}
