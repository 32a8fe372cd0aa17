/*
 * Checked exception whose message is the code string it was built with. Each ERR_ constant is a
 * fixed string equal to its own name, so callers can match getMessage against these constants.
 */
package garleno.common.app;

public class UserProfileException extends Exception {

    private static final long serialVersionUID = 8246579955435332777L;

    public static final String ERR_NOT_REGISTERED = "ERR_NOT_REGISTERED";

    public static final String ERR_INVALID_PASSWORD = "ERR_INVALID_PASSWORD";

    public static final String ERR_UUID_EXISTS = "ERR_UUID_EXISTS";

    public static final String ERR_NAME_EXISTS = "ERR_NAME_EXISTS";

    public static final String ERR_STORAGE = "ERR_STORAGE";

    public static final String ERR_OTHER = "ERR_OTHER";

    public UserProfileException(String code) {
        super(code);
    }

}
