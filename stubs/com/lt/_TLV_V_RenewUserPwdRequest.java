// Stand-in for the Goolink SDK's _TLV_V_RenewUserPwdRequest: builds the change-password request (sent
// zero-terminated as TLV type 449) as JSON {"UserName","OldPassword","NewPassword"}.
package com.lt;

import org.json.JSONException;
import org.json.JSONObject;

public class _TLV_V_RenewUserPwdRequest {

	public static String packetData(String user, String oldPwd, String newPwd) {
		JSONObject o = new JSONObject();
		try {
			o.put("UserName", user == null ? "" : user);
			o.put("OldPassword", oldPwd == null ? "" : oldPwd);
			o.put("NewPassword", newPwd == null ? "" : newPwd);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o.toString();
	}
}
