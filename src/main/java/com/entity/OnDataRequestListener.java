/*
 * Callback for a result object, an error number or a plain failure, echoing request numbers.
 */
package com.entity;

public interface OnDataRequestListener {
    void onSuccess(Object object,int number);
    void onError(int number);
    void onFailure();
}
