package org.beltelin.data.html;

import garleno.common.ws.LoginRequiredException;
import garleno.common.ws.WsTaskInfo;

import java.util.Collection;

/**
 * Helpers that detect login pages by inspecting the forms parsed from a document.
 */
public final class LoginAssert {

   /**
    * Searches for login form of the document data and returns it.
    *
    * @param documentData the data to search in
    * @param fieldNames names of the fields that must exist in order to consider
    * given form as login form
    * @return form that appears to be a login form or null if no form has been
    * found
    */
   public static FormData findLoginForm(DocumentData documentData, Collection<String> fieldNames) {
      if (documentData == null || fieldNames == null) {
         return null;
      }
      // The first matching form in document order wins; null entries in the form list are skipped.
      for (FormData form : documentData.getForms()) {
         if (form != null && form.containsAllValues(fieldNames)) {
            return form;
         }
      }
      return null;
   }

   // =========================================================================

   /**
    * Searches for login form of the document data containing password text
    * field and returns it.
    *
    * @param documentData the data to search in
    * @return form that appears to be a login form or null if no form has been
    * found
    */
   public static FormData findPasswordForm(DocumentData documentData) {
      if (documentData == null) {
         return null;
      }
      for (FormData form : documentData.getForms()) {
         // Relies on the type string produced by InputTag for password inputs.
         if (form != null && form.containsValueType("input.password")) {
            return form;
         }
      }
      return null;
   }

   // =========================================================================

   /**
    * Tests document data for existence of password text field and throws
    * LoginRequiredException if found.
    *
    * @param documentData the data to check
    * @param info WS task info
    * @throws LoginRequiredException when password text field has been found in
    * source document data
    */
   public static void checkPasswordInput(DocumentData documentData, WsTaskInfo info) throws LoginRequiredException {
      // Returns normally when the data is null or holds no password field.
      FormData form = findPasswordForm(documentData);
      if (form != null) {
         throw new LoginRequiredException(info);
      }
   }

}
