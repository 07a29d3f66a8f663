/*
 * Holds an admin key and IV plus three numbered share key and IV pairs, all as strings, with each
 * field declared beside its own setter and getter. Nothing here links a key to its IV or checks
 * that both are set, so callers pair them by matching suffix, for example getByShareKey2 with
 * getByShareIv2.
 */
package com.entity;

public class InnerInfoEntity {
    private String AdminKey;

    public void setAdminKey(String adminKey) {
        this.AdminKey = adminKey;
    }

    public String getAdminKey() {
        return this.AdminKey;
    }

    private String AdminIv;

    public void setAdminIv(String adminIv) {
        this.AdminIv = adminIv;
    }

    public String getAdminIv() {
        return this.AdminIv;
    }

    /**
     * The three share pairs differ only in the trailing digit, 1 to 3; a fourth pair would need
     * its own fields and accessors.
     */
    private String byShareKey1;

    public void setByShareKey1(String byShareKey1) {
        this.byShareKey1 = byShareKey1;
    }

    public String getByShareKey1() {
        return this.byShareKey1;
    }

    private String byShareIv1;

    public void setByShareIv1(String byShareIv1) {
        this.byShareIv1 = byShareIv1;
    }

    public String getByShareIv1() {
        return this.byShareIv1;
    }

    private String byShareKey2;

    public void setByShareKey2(String byShareKey2) {
        this.byShareKey2 = byShareKey2;
    }

    public String getByShareKey2() {
        return this.byShareKey2;
    }

    private String byShareIv2;

    public void setByShareIv2(String byShareIv2) {
        this.byShareIv2 = byShareIv2;
    }

    public String getByShareIv2() {
        return this.byShareIv2;
    }

    private String byShareKey3;

    public void setByShareKey3(String byShareKey3) {
        this.byShareKey3 = byShareKey3;
    }

    public String getByShareKey3() {
        return this.byShareKey3;
    }

    private String byShareIv3;

    public void setByShareIv3(String byShareIv3) {
        this.byShareIv3 = byShareIv3;
    }

    public String getByShareIv3() {
        return this.byShareIv3;
    }

}
