/*
 * Has no fields and an empty constructor, so an instance carries only its type.
 */
package com.event;

public class changNameEvent {
    public changNameEvent(){
    }
}
