/*
 * Turns an OKAPI JSON reply into an OkapiErrorResponse. It returns null when the text is not a
 * JSON object or has no "error" object. After copying the fields and the reason stack, it checks
 * for a few known reason sequences and sets a fixed Polish message for each, which getMessage then
 * prefers over the raw fields.
 */
package garleno.api.opencaching.data.json;

import org.beltelin.utils.AssertUtils;
import org.beltelin.utils.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OkapiErrorResponseParser {

	private static final String ERR_CLASS_BAD_REQUEST        = "bad_request";
	private static final String ERR_CLASS_INVALID_OAUTH      = "invalid_oauth_request";

	public static OkapiErrorResponse parse(String text) {
		AssertUtils.notEmpty(text, "JSON text");
		try {
			// Malformed JSON yields null instead of an exception, the same result as a reply with
			// no error.
			return parse(new JSONObject(text));
		} catch (JSONException e) {
			return null;
		}
	}

	public static OkapiErrorResponse parse(JSONObject json) {
		AssertUtils.notNull(json, "JSON data");
		JSONObject error = json.optJSONObject("error");
		if (error == null) {
			return null;
		}
		OkapiErrorResponse resp = new OkapiErrorResponse();
		resp.setInternalStatus(error.optInt("status", 0));
		resp.setInternalMessage(error.optString("developer_message", null));
		resp.setParamName(error.optString("parameter", null));
		resp.setParamMessage(error.optString("whats_wrong_about_it", null));
		JSONArray array = error.optJSONArray("reason_stack");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				resp.addReason(array.optString(i, null));
			}
		}

		// parse known errors
		if (resp.hasReason(ERR_CLASS_BAD_REQUEST)) {
			// The message is replaced only for a missing cache: invalid_parameter after
			// bad_request, on cache_code, with that phrase in the explanation.
			if (resp.hasReasons(ERR_CLASS_BAD_REQUEST, "invalid_parameter") && StringUtils.equals(resp.getParamName(), "cache_code") && StringUtils.contains(resp.getParamMessage(), "cache does not exist")) {
				resp.setMessage("Taki kesz nie istnieje.");
			}
		} else if (resp.hasReason(ERR_CLASS_INVALID_OAUTH)) {
			if (resp.hasReasons(ERR_CLASS_INVALID_OAUTH, "invalid_token")) {
				resp.setMessage("Nieprawid\u0142owy token.");
			} else if (resp.hasReasons(ERR_CLASS_INVALID_OAUTH, "invalid_timestamp")) {
				resp.setMessage("Nieprawid\u0142owy znacznik czasu.");
			}
		}
		return resp;
	}
}
