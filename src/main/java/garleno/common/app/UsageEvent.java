/*
 * Records one usage event for a user profile. It holds a required category and action, an optional
 * label and optional extra attribute strings, and is stamped with its creation time. toJSON
 * flattens it into the object that UsageSync sends. That object carries the user's UUID, a GMT
 * timestamp text and at most nine attributes.
 */
package garleno.common.app;

import java.util.Date;

import org.beltelin.utils.AssertUtils;
import org.beltelin.utils.DateUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class UsageEvent {

    /**
     * Caps the value fields that toJSON writes at value1 through value9.
     */
    private static final int ATTR_MAX = 9;

    private final UserProfile profile;

    private final Date timestamp;

    private final String category;

    private final String action;

    private final String label;

    private final String[] attrs;

    public UsageEvent(UserProfile profile, String category, String action) {
        this(profile, category, action, null);
    }

    public UsageEvent(UserProfile profile, String category, String action, String label) {
        this(profile, category, action, label, null);
    }

    /**
     * The attrs array is kept as given, so a caller that changes it later changes what toJSON
     * sends. A null attrs, as the shorter constructors pass, means no value fields.
     */
    public UsageEvent(UserProfile profile, String category, String action, String label, String... attrs) {
        AssertUtils.notNull(profile, "Profile");
        AssertUtils.notEmpty(category, "Category");
        AssertUtils.notEmpty(action, "Action");

        this.profile = profile;
        // Time of construction, not of sending; UsageSync may send much later, after waiting for a
        // connection.
        this.timestamp = new Date();
        this.category = category;
        this.action = action;
        this.label = label;
        this.attrs = attrs;
    }

    public UserProfile getProfile() {
        return profile;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public String getCategory() {
        return category;
    }

    public String getAction() {
        return action;
    }

    public String getLabel() {
        return label;
    }

    public String[] getAttrs() {
        return attrs;
    }

    @Override
    public String toString() {
        return String.format("%s, %s, %s", category, action, label);
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("userid", profile.getUUID());
        obj.put("timestamp", DateUtils.formatDateGMTExt(timestamp));
        obj.put("category", category);
        obj.put("action", action);
        // org.json drops a key whose value is null, so an event without a label has no label key.
        obj.put("label", label);
        if (attrs != null) {
            // Numbering starts at 1: attrs {"a","b"} give value1=a and value2=b. Entries past the
            // ninth are never sent, because the loop stops after index 8.
            for (int i = 0; i < attrs.length && i < ATTR_MAX; i++) {
                obj.put(String.format("value%d", i + 1), attrs[i]);
            }
        }
        return obj;
    }

}
