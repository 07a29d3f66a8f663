/*
 * Lets a view request passer or visitor records by request number.
 */
package com.entity;

public interface DevicePresenter {
    void getPasserMessage(int number );
    void getVisitorRecord(int number );

}
