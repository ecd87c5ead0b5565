/*
 * Holds one notification's message and date text as NotificationHistoryActivity reads them from
 * the server answer.
 */
package com.prirovik.eTechSchoolBusPlus.pojo;

public class NotificationHistoryData {

    private String message;
    private String date;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
