/*
 * Carries one fragment string given at construction; the field has no setter, though same-package
 * code can assign it directly.
 */
package com.event;

public class NotityRefreshLocalDevListEvent {
    String fragment;
    public String getFragment(){
        return fragment;
    }
    public NotityRefreshLocalDevListEvent(String fragment){
        this.fragment = fragment;
    }

}
