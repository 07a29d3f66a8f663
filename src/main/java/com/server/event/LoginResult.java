/*
 * Pairs a login result code with the raw JSON reply. Both fields are public, so they can change
 * after construction.
 */
package com.server.event;

import org.json.JSONObject;

// 登录结果
public class LoginResult {
    public LoginResult(int _Result, JSONObject _JSON) {
        JSON = _JSON;
        Result = _Result;
    }

    public JSONObject getJSon() {
        return JSON;
    }

    public int getResult() {
        return Result;
    }

    public JSONObject JSON;
    public int Result;
}
