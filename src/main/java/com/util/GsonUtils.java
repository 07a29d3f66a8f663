package com.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

/**
 * Gson wrappers. Dates are read and written as yyyy-MM-dd, the server's begindate/enddate form,
 * so a device list saved with objToJson reads back with jsonToList.
 */
public class GsonUtils {
	private static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();

	/** Throws Gson's JsonSyntaxException on text that does not fit clazz. */
	public static <T> T jsonToEntity(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}

	/** Empty text or "null" gives null; text that is not a list of clazz gives IOException. */
	public static <T> List<T> jsonToList(String json, Class<T> clazz) throws IOException {
		try {
			return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
		} catch (JsonParseException e) {
			throw new IOException("not a JSON list of " + clazz.getSimpleName() + ": " + e.getMessage(), e);
		}
	}

	public static String objToJson(Object obj) {
		return gson.toJson(obj);
	}
}
