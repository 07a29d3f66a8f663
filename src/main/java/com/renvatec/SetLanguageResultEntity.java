/*
 * Data holder for the reply to a language setting: a manufacturer and a payload. The payload's
 * metadata carries command type, session ID, command ID and a Param holding only a result flag.
 * Getters return what the setters last stored.
 */
package com.renvatec;

public class SetLanguageResultEntity {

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
	 * Non-static inner class, so it is created through an enclosing SetLanguageResultEntity, as
	 * entity.new Metadata().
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

	public class Param {
		/**
		 * False until set, so a reply whose result was never set reads the same as one set to
		 * false.
		 */
		private boolean result;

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
