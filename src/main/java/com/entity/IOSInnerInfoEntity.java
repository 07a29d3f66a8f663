/*
 * Holds a single list of strings under userAesKeyIV; the list reference is stored and returned
 * without copying.
 */
package com.entity;

import java.util.List;

public class IOSInnerInfoEntity {
    private List<String> userAesKeyIV;

    public void setUserAesKeyIV(List<String> userAesKeyIV) {
        this.userAesKeyIV = userAesKeyIV;
    }

    public List<String> getUserAesKeyIV() {
        return userAesKeyIV;
    }

}
