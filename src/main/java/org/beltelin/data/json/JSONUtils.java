/*
 * Helpers that build org.json trees in place: each keyed or array variant asserts its arguments,
 * creates an empty object or array, attaches it to the given parent and returns it so the caller
 * can keep filling it.
 */
package org.beltelin.data.json;

import org.beltelin.utils.AssertUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public final class JSONUtils {

	public static JSONObject createObject() {
		return new JSONObject();
	}

	public static JSONArray createArray() {
		return new JSONArray();
	}

	/**
	 * Get-or-create: an existing child object is returned as is, while a missing key, or one
	 * holding a non-object value that optJSONObject reports as null, gets a fresh empty object put
	 * under it.
	 */
	public static JSONObject getObject(final JSONObject object, final String key) {

		AssertUtils.notNull(object, "object");
		AssertUtils.notEmpty(key, "key");

		JSONObject value = object.optJSONObject(key);

		if (value == null) {
			value = createObject();
			object.put(key, value);
		}

		return value;
	}

	public static JSONObject createObject(final JSONObject object,
			final String key) {

		AssertUtils.notNull(object, "object");
		AssertUtils.notEmpty(key, "key");

		final JSONObject obj = JSONUtils.createObject();
		object.put(key, obj);

		return obj;
	}

	public static JSONObject createObject(final JSONArray array) {

		AssertUtils.notNull(array, "array");

		final JSONObject obj = JSONUtils.createObject();
		array.put(obj);

		return obj;
	}

	/**
	 * Puts unconditionally, so any value already under key is replaced; FileCookieJar relies on
	 * this to rewrite its cookie list.
	 */
	public static JSONArray createArray(final JSONObject object,
			final String key) {

		AssertUtils.notNull(object, "object");
		AssertUtils.notEmpty(key, "key");

		final JSONArray arr = JSONUtils.createArray();
		object.put(key, arr);

		return arr;
	}
}
