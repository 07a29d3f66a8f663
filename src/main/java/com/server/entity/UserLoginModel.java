package com.server.entity;

import com.entity.LoginInfoEntity;

import java.util.List;

/**
 * Whole user_login reply: the head (retcode, sid, userid) plus data, the account's devices.
 * data is null when the account has none.
 */
public class UserLoginModel extends LoginInfoEntity {
    private List<LoginDataEntity> data;

    public List<LoginDataEntity> getData() {
        return data;
    }

    public void setData(List<LoginDataEntity> data) {
        this.data = data;
    }
}
