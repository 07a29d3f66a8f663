/*
 * Holds one user's id, enable value, level, name and password, plus four further int fields
 * (Operating, CfgSet, FactoryReset, Unlock), all read and written through getters and setters
 * without checks.
 */
package com.entity;

import java.io.Serializable;

/**
 * The fixed serialVersionUID of 1 must be changed if a change to the fields should make older
 * serialized copies refuse to load.
 */
public class UserInfo implements Serializable{
	private static final long serialVersionUID = 1L;

	private int UserId;
	private int Enable;
	private int UserLevel;
	/**
	 * UserName and password start as empty strings rather than null, but the setters store
	 * whatever they get, null included.
	 */
	private String UserName = "";
	private String password = "";

	/**
	 * These four ints, like UserId, Enable and UserLevel, default to 0 and accept any value.
	 */
	private int Operating;
	private int CfgSet;
	private int FactoryReset;
	private int Unlock;

	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}

	public int getUserId() {
		return UserId;
	}

	/**
	 * The parameter is lower camel case while the field is capitalized, so the bare assignment
	 * needs no this prefix.
	 */
	public void setUserId(int userId) {
		UserId = userId;
	}

	public int getEnable() {
		return Enable;
	}

	public void setEnable(int enable) {
		Enable = enable;
	}

	public int getUserLevel() {
		return UserLevel;
	}

	public void setUserLevel(int userLevel) {
		UserLevel = userLevel;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public int getOperating() {
		return Operating;
	}

	public void setOperating(int operating) {
		Operating = operating;
	}

	public int getCfgSet() {
		return CfgSet;
	}

	public void setCfgSet(int cfgSet) {
		CfgSet = cfgSet;
	}

	public int getFactoryReset() {
		return FactoryReset;
	}

	public void setFactoryReset(int factoryReset) {
		FactoryReset = factoryReset;
	}

	public int getUnlock() {
		return Unlock;
	}

	public void setUnlock(int unlock) {
		Unlock = unlock;
	}

}
