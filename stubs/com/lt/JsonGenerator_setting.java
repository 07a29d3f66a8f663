// Stand-in for the Goolink SDK's JsonGenerator_setting: builds the image-setting requests, TLV types 1036
// (set) and 1038 (get), as JSON encrypted with RC4 + Base64 under the key "GLOPT" + gid (the same cipher the
// replies 1037/1039 come in). Set: {"Cmd":"1036","ImageSetOpt":{"Ch":n,"HorizontalRotation<n>":0|1,
// "VerticalRotation<n>":0|1,"Lightness<n>","Color<n>","Contrast<n>","Saturation<n>","SceneMode<n>",
// "Infrared<n>"}}; get: {"Cmd":"1038"}.
package com.lt;

import com.goolink.utils.RC4_Base64_encode_decode;
import com.util.VideoInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonGenerator_setting {

	private static final JsonGenerator_setting instance = new JsonGenerator_setting();

	public static JsonGenerator_setting getInstance() {
		return instance;
	}

	public String setVideoPhotoJson(String gid, VideoInfo info) {
		int ch = info.getCh();
		JSONObject opt = new JSONObject();
		JSONObject o = new JSONObject();
		try {
			opt.put("Ch", ch);
			opt.put("HorizontalRotation" + ch, info.isHorizontalRotation() ? 1 : 0);
			opt.put("VerticalRotation" + ch, info.isVerticalRotation() ? 1 : 0);
			opt.put("Lightness" + ch, info.getLightness());
			opt.put("Color" + ch, info.getColor());
			opt.put("Contrast" + ch, info.getContrast());
			opt.put("Saturation" + ch, info.getSaturation());
			opt.put("SceneMode" + ch, info.getSceneMode());
			opt.put("Infrared" + ch, info.getInfrared());
			o.put("Cmd", "1036");
			o.put("ImageSetOpt", opt);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return new RC4_Base64_encode_decode().encode3(o.toString(), "GLOPT" + gid);
	}

	public String getVideoPhotoJson(String gid, String cmd) {
		JSONObject o = new JSONObject();
		try {
			o.put("Cmd", cmd);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return new RC4_Base64_encode_decode().encode3(o.toString(), "GLOPT" + gid);
	}
}
