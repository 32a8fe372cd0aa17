/*
 * Gives static checks that decide from a fetched page whether the user is signed in. Each check
 * needs both the jsoup Document and the extracted form data to be non-null. The checks look for a
 * password form, a logout form, or a header element that shows whether the user is signed in.
 * checkLoggedIn combines the password-form check and the not-signed-in check to raise
 * LoginRequiredException.
 */
package garleno.api.groundspeak;

import garleno.common.ws.LoginRequiredException;
import garleno.common.ws.WsTaskInfo;

import org.beltelin.data.html.DocumentData;
import org.beltelin.data.html.FormData;
import org.beltelin.data.html.LoginAssert;
import org.beltelin.utils.AssertUtils;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Helper class that provides login assert for Groundspeak web pages.
 */
public final class GcLoginAssert {
  
  /**
   * Throws exception if user is not logged in.
   * @param doc Document.
   * @param docData Document form data.
   * @param taskInfo Task info for exception to be thrown.
   * @throws LoginRequiredException
   */
  public static void checkLoggedIn(Document doc, DocumentData docData, WsTaskInfo taskInfo) 
      throws LoginRequiredException {
    // A password form on the page wins first. Only if there is none is the header marker for "not
    // signed in" checked.
    if (hasPasswordForm(doc, docData)) {
      throw new LoginRequiredException(taskInfo);
    } else if (hasLoginStatusNotSignedIn(doc, docData)) {
      throw new LoginRequiredException(taskInfo);
    }
  }
  
  /**
   * Only docData is used in the search. The Document is just checked for null, to keep the same
   * contract as the other checks.
   */
  public static boolean hasPasswordForm(Document doc, DocumentData docData) {
    AssertUtils.notNull(doc,"Document");
    AssertUtils.notNull(docData,"DocumentData");
    FormData form;
    form = LoginAssert.findPasswordForm(docData);
    if (form != null) {
      return true;
    } else {
      return false;
    }
  }

  public static boolean hasLogoutForm(Document doc, DocumentData docData) {
    AssertUtils.notNull(doc,"Document");
    AssertUtils.notNull(docData,"DocumentData");
    FormData form;
    String action;
    String id;
    // Null entries in the form list are skipped. A form counts as a logout form if its action
    // contains the logout path or its id contains "form-logout".
    for (FormData f : docData.getForms()) {
      form = f;
      if (form == null) {
        continue;
      }
      action = form.getAction();
      id = form.getId();
      if (action != null && action.contains("/account/logout")) {
        return true;
      } else if (id != null && id.contains("form-logout")) {
        return true;
      }
    }
    return false;
  }

  public static boolean hasLoginStatusSignedIn(Document doc, DocumentData docData) {
    AssertUtils.notNull(doc,"Document");
    AssertUtils.notNull(docData,"DocumentData");
    // Looks only inside the site header for the element that marks a signed-in user.
    Element div = doc.select("#ctl00_siteHeader #ctl00_uxLoginStatus_divSignedIn").first();
    if (div != null) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Two page layouts are covered: the marker may sit under the site header or under the navigation
   * block. The method returns false only if neither is present.
   */
  public static boolean hasLoginStatusNotSignedIn(Document doc, DocumentData docData) {
    AssertUtils.notNull(doc,"Document");
    AssertUtils.notNull(docData,"DocumentData");
    Element div;
    div = doc.select("#ctl00_siteHeader #ctl00_uxLoginStatus_divNotSignedIn").first();
    if (div != null) {
      return true;
    }
    div = doc.select("#gcNavigation #ctl00_uxLoginStatus_divNotSignedIn").first();
    if (div != null) {
      return true;
    }
    return false;
  }
}
