/*
 * Parses a three-part dotted token into its JSON header and, when the header's typ is JWT, its
 * JSON payload. The constructor does all decoding up front, and the getters only read the stored
 * results.
 */
package org.beltelin.data.json;

import org.apache.commons.codec.binary.Base64;
import org.beltelin.utils.AssertUtils;
import org.beltelin.utils.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class JWTHelper {

	private final String type;
	private final JSONObject header;
	private final JSONObject payload;

	public JWTHelper(final String token) {

		AssertUtils.notEmpty(token, "Token");

		// The limit of 4 lets a token with an extra dot yield four parts and fail the count check;
		// the third part is only counted, never decoded.
		final String parts[] = token.split("\\.", 4);
		AssertUtils.checkArgument(parts.length == 3, "Invalid token format");

		final String headerPart = decodeBase64(parts[0]);
		final String payloadPart = decodeBase64(parts[1]);
		AssertUtils.notEmpty(headerPart, "Token header");
		AssertUtils.notEmpty(payloadPart, "Token payload");

		header = new JSONObject(headerPart);
		type = header.optString("typ", null);

		// Any other or missing typ leaves payload null; the claim getters read payload directly.
		if (StringUtils.equalsIgnoreCase(type, "JWT")) {
			payload = new JSONObject(payloadPart);
		} else {
			payload = null;
		}
	}

	public String getType() {
		return type;
	}

	public JSONObject getHeader() {
		return header;
	}

	public JSONObject getPayload() {
		return payload;
	}

	public String getClaimAsString(final String name) {
		return payload.optString(name, null);
	}

	/**
	 * getInt throws JSONException for a missing or non-numeric claim, which is mapped to null.
	 */
	public Integer getClaimAsInteger(final String name) {
		try {
			return payload.getInt(name);
		} catch (final JSONException e) {
			return null;
		}
	}

	public Double getClaimAsDouble(final String name) {
		try {
			return payload.getDouble(name);
		} catch (final JSONException e) {
			return null;
		}
	}

	@Override
	public String toString() {
		return String.format("%s.%s", header, payload);
	}

	/**
	 * An empty or null part returns null, so the notEmpty checks in the constructor reject a token
	 * such as a..c. Base64(true) selects the URL-safe variant.
	 */
	private String decodeBase64(final String data) {

		String result = null;

		if (StringUtils.notEmpty(data)) {

			final Base64 decoder = new Base64(true);
			final byte bytes[] = decoder.decode(data);

			result = StringUtils.create(bytes);
		}

		return result;
	}
}
