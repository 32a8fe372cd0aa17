/*
 * Holds an OKAPI error as filled in by the parser: status, developer message, offending parameter
 * and an ordered stack of reason codes. getMessage picks the text to show, and hasReasons tests
 * reason order.
 */
package garleno.api.opencaching.data.json;

import java.util.ArrayList;
import java.util.List;

import org.beltelin.utils.StringUtils;

public class OkapiErrorResponse {

	private String       message;
	private int          internalStatus;
	private String       internalMessage;
	private List<String> reasonStack = new ArrayList<>();
	private String       paramName;
	private String       paramMessage;

	/**
	 * Tries each source in priority order: an explicit message first, then "name: problem" when
	 * both parameter fields are set, then the developer message. Otherwise it falls back to the
	 * status, for example "Unknown error: 0".
	 */
	public String getMessage() {
		if (StringUtils.notEmpty(message)) {
			return message;
		}
		if (StringUtils.notEmpty(paramName, paramMessage)) {
			return String.format("%s: %s", paramName, paramMessage);
		}
		if (StringUtils.notEmpty(internalMessage)) {
			return internalMessage;
		}
		return String.format("Unknown error: %d", internalStatus);
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getInternalStatus() {
		return internalStatus;
	}

	public void setInternalStatus(int internalStatus) {
		this.internalStatus = internalStatus;
	}

	public String getInternalMessage() {
		return internalMessage;
	}

	public void setInternalMessage(String internalMessage) {
		this.internalMessage = internalMessage;
	}

	public List<String> getReasonStack() {
		return reasonStack;
	}

	public void addReason(String reason) {
		if (reason != null) {
			reasonStack.add(reason);
		}
	}

	public boolean hasReason(String reason) {
		return reasonStack.contains(reason);
	}

	/**
	 * Each reason must be present, and its first position must not come before the previous one's.
	 * For example, [bad_request, invalid_parameter] matches in that order but not reversed. An
	 * empty argument list returns true.
	 */
	public boolean hasReasons(String... reasons) {
		if (reasons == null) {
			return false;
		}
		int lastIndex = 0;
		for (String reason : reasons) {
			int index = reasonStack.indexOf(reason);
			if (index < 0) {
				return false;
			}
			if (index < lastIndex) {
				return false;
			}
			lastIndex = index;
		}
		return true;
	}

	public String getParamName() {
		return paramName;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public String getParamMessage() {
		return paramMessage;
	}

	public void setParamMessage(String paramMessage) {
		this.paramMessage = paramMessage;
	}
}
