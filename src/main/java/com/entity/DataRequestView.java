/*
 * View callback taking a result, error or failure, each tagged with a request number.
 */
package com.entity;

public interface DataRequestView {
  void   setView(Object object,int number);
  void   showError(int number);
    void   setFailure(Object object,int number);
}
