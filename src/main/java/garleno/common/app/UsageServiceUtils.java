/*
 * Shortcuts that build usage events for the current user profile and hand them to the usage
 * service. The category names what ran (action, method or function) and the action is executed or
 * failed. The given name becomes the label and any extra strings become attributes.
 */
package garleno.common.app;

public final class UsageServiceUtils {

    public static void event(UsageEvent event) {
        UsageService.getInstance().event(event);
    }

    public static void actionExecuted(String name) {
        // The null passed on arrives as a null attrs array, so no value fields are sent.
        actionExecuted(name, null);
    }

    public static void actionExecuted(String name, String... attrs) {
        event(new UsageEvent(getProfile(), "action", "executed", name, attrs));
    }

    public static void methodExecuted(String name) {
        methodExecuted(name, null);
    }

    public static void methodExecuted(String name, String... attrs) {
        event(new UsageEvent(getProfile(), "method", "executed", name, attrs));
    }

    public static void functionExecuted(String name, String... attrs) {
        event(new UsageEvent(getProfile(), "function", "executed", name, attrs));
    }

    public static void functionFailed(String name, String... attrs) {
        event(new UsageEvent(getProfile(), "function", "failed", name, attrs));
    }

    /**
     * A null profile from here is rejected by the check in the UsageEvent constructor.
     */
    private static UserProfile getProfile() {
        return UserProfileService.getInstance().getCurrentProfile();
    }

}
