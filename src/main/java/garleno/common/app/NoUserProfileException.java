/*
 * Checked exception that adds no fields or message of its own.
 */
package garleno.common.app;

public class NoUserProfileException extends Exception {

    private static final long serialVersionUID = -977564844659331469L;

}
