/*
 * Loads passer and visitor records, reporting each result to the given listener with the caller's
 * number.
 */
package com.entity;

public interface DeviceModel {
            /**
             * 初始化过客记录
             */
        void getPasserMessage(int number,OnDataRequestListener listener);
        /**
         * 到访记录
         */
        void getVisitorRecord(int number,OnDataRequestListener listener);
}
