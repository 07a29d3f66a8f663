/*
 * Carries one int result code for a cancel-shared-device outcome, fixed at construction.
 */
package com.server.event;

public class CancelSharedDevResult {
    public CancelSharedDevResult(int _result) {
        result = _result;
    }

    public int getResult() {
        return result;
    }

    private int result;
}
