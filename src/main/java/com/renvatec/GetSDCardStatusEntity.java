/*
 * Data holder for an SD card status reply: a manufacturer and a payload. The payload's metadata
 * carries command type, session ID, command ID and a Param with status, totol, used and free
 * counts plus a result flag. There is no logic; getters return what setters stored, and unset
 * fields read as null, 0 or false.
 */
package com.renvatec;

public class GetSDCardStatusEntity {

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
	 * The inner classes here are not static, so instances come from an enclosing object, as
	 * entity.new Metadata(), entity.new Param() or entity.new Payload().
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
	 * The counts are plain ints with no check that used and free relate to totol; whatever the
	 * setters receive is returned unchanged.
	 */
	public class Param {
		private int status;

		private int totol;

		private int used;

		private int free;

		private boolean result;

		public void setStatus(int status) {
			this.status = status;
		}

		public int getStatus() {
			return this.status;
		}

		public void setTotol(int totol) {
			this.totol = totol;
		}

		public int getTotol() {
			return this.totol;
		}

		public void setUsed(int used) {
			this.used = used;
		}

		public int getUsed() {
			return this.used;
		}

		public void setFree(int free) {
			this.free = free;
		}

		public int getFree() {
			return this.free;
		}

		public void setResult(boolean result) {
			this.result = result;
		}

		public boolean getResult() {
			return this.result;
		}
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
