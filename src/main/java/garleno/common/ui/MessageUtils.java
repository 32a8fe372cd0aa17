/*
 * Turns exceptions and login outcomes into localized error or info dialogs, taking titles and
 * texts from Messages and showing them through DialogUtils. When an exception carries no message,
 * getMessage substitutes the localized default error text, and the login and HTTP variants try
 * more specific details first.
 */
package garleno.common.ui;

import garleno.api.groundspeak.InvalidLogTypeException;
import garleno.common.Messages;
import garleno.common.geocaching.api.PostLogException;
import garleno.common.ws.LoginRequiredException;

import java.io.IOException;

import javax.net.ssl.SSLException;

import org.beltelin.data.parsers.ParseException;
import org.beltelin.http.HttpResponseException;
import org.beltelin.utils.StringUtils;

public final class MessageUtils {

    private static String getDefaultMessage() {
        return Messages.getString("MessageUtils.defaultErrorMessage");
    }

    public static String getMessage(Throwable e) {
        // A null exception message is replaced by the default error text.
        return StringUtils.nvl(e.getMessage(), getDefaultMessage());
    }

    public static void showLoginRequiredError(LoginRequiredException e) {
        DialogUtils.showError(Messages.getString("MessageUtils.unauthorized.title"),
                String.format("%s:%n%s", Messages.getString("MessageUtils.unauthorized.message"), getMessage(e)));
    }

    public static void showLoginError(LoginRequiredException e) {
        // Uses the details of the login info rather than the exception message, falling back to
        // the default text when those details are null.
        DialogUtils.showError(Messages.getString("MessageUtils.loginError"),
                StringUtils.nvl(e.getInfo().getDetails(), getDefaultMessage()));
    }

    public static void showRecapNotSupportedError() {
        DialogUtils.showError(Messages.getString("MessageUtils.loginError"),
                Messages.getString("MessageUtils.waitBeforeNextTry"));
    }

    public static void showLoginOK() {
        DialogUtils.showInfo(Messages.getString("MessageUtils.loginOK"));
    }

    public static void showLogoutOK() {
        DialogUtils.showInfo(Messages.getString("MessageUtils.logoutOK"));
    }

    /**
     * Overloads are chosen from the declared type at compile time, so a variable typed as
     * RuntimeException reaches the version below with the execution-error title, while one typed
     * as Exception gets a dialog without that title.
     */
    public static void showException(Exception e) {
        DialogUtils.showError(getMessage(e));
    }

    public static void showException(RuntimeException e) {
        DialogUtils.showError(Messages.getString("MessageUtils.executionError"), getMessage(e));
    }

    /**
     * Checks the runtime type and casts so that the more specific overloads below run; without the
     * casts, the call would resolve to this same method and recurse.
     */
    public static void showIOException(IOException e) {
        if (e instanceof HttpResponseException) {
            showIOException((HttpResponseException) e);
        } else if (e instanceof SSLException) {
            showIOException((SSLException) e);
        } else {
            DialogUtils.showError(Messages.getString("MessageUtils.ioError"), getMessage(e));
        }
    }

    public static void showIOException(HttpResponseException e) {
        // Prefers the response details over the generic exception message.
        DialogUtils.showError(Messages.getString("MessageUtils.httpError"), StringUtils.nvl(e.getDetails(), getMessage(e)));
    }

    public static void showIOException(SSLException e) {
        DialogUtils.showError(Messages.getString("MessageUtils.sslError"), getMessage(e));
    }

    public static void showParseException(ParseException e) {
        DialogUtils.showError(Messages.getString("MessageUtils.parseError"),
                String.format("%s: %s", Messages.getString("MessageUtils.unexpectedResponse"), getMessage(e)));
    }

    public static void showInvalidLogTypeException(InvalidLogTypeException e) {
        DialogUtils.showError(getMessage(e));
    }

    public static void showPostLogException(PostLogException e) {
        DialogUtils.showError("Post log error", getMessage(e));
    }
    
}
