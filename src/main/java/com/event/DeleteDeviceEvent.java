/*
 * Has no fields, and its no-arg constructor does nothing, so instances carry only their type.
 */
package com.event;

public class DeleteDeviceEvent {

    public DeleteDeviceEvent(){

    }
}
