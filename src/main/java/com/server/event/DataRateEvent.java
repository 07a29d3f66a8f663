/*
 * Carries a single data-rate int, fixed at construction and read through getDataRate.
 */
package com.server.event;

public class DataRateEvent {
    private int datarate;

    public int getDataRate() {
        return datarate;
    }

    public DataRateEvent(int _datarate) {
        datarate = _datarate;
    }
}
