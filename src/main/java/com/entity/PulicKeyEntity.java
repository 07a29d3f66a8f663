/*
 * Holds two int values, KeyValue and IvValue, each with a plain setter and getter; both read 0
 * until set.
 */
package com.entity;

public class PulicKeyEntity {
    private int KeyValue;
    public void setKeyValue(int KeyValue) {
        this.KeyValue = KeyValue;
    }
    public int getKeyValue() {
        return KeyValue;
    }

    private int IvValue;
    public void setIvValue(int IvValue) {
        this.IvValue = IvValue;
    }
    public int getIvValue() {
        return IvValue;
    }

}
