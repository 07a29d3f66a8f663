/*
 * Declares no fields or methods, so an instance carries nothing but its type.
 */
package com.event;

public class ChangeRecord {

}
