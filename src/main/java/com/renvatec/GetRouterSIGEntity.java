/*
 * Data holder for a reply made of a manufacturer and a payload. The payload carries a transparent
 * type and metadata with command type, session ID, command ID and a param. Getters return what the
 * setters stored, with null or 0 before that.
 */
package com.renvatec;

public class GetRouterSIGEntity {

	private String manufacturer;

	private Payload payload;

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getManufacturer() {
		return this.manufacturer;
	}

	public void setPayload(Payload payload) {
		this.payload = payload;
	}

	public Payload getPayload() {
		return this.payload;
	}

	/**
	 * Inner, not static: a Metadata can only be created through an existing GetRouterSIGEntity, as
	 * outer.new Metadata().
	 */
	public class Metadata {
		private String CmdType;

		private int sessionID;

		private int CmdID;

		private Param param;

		public void setCmdType(String CmdType) {
			this.CmdType = CmdType;
		}

		public String getCmdType() {
			return this.CmdType;
		}

		public void setSessionID(int sessionID) {
			this.sessionID = sessionID;
		}

		public int getSessionID() {
			return this.sessionID;
		}

		public void setCmdID(int CmdID) {
			this.CmdID = CmdID;
		}

		public int getCmdID() {
			return this.CmdID;
		}

		public void setParam(Param param) {
			this.param = param;
		}

		public Param getParam() {
			return this.param;
		}
	}

	/**
	 * Has no fields, so any values under the param are not kept by this object.
	 */
	public class Param {
	}

	public class Payload {
		private int TransparentType;

		private Metadata metadata;

		public void setTransparentType(int TransparentType) {
			this.TransparentType = TransparentType;
		}

		public int getTransparentType() {
			return this.TransparentType;
		}

		public void setMetadata(Metadata metadata) {
			this.metadata = metadata;
		}

		public Metadata getMetadata() {
			return this.metadata;
		}
	}

}
