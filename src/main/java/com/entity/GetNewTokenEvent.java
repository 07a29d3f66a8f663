/*
 * Event object carrying one token string, given at construction and read through Gettoken.
 */
package com.entity;

public class GetNewTokenEvent {

    String token;
    public GetNewTokenEvent(String token) {
        this.token = token;
    }

    public String Gettoken() {
        return token;
    }
}
