package org.beltelin.data.html;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * The forms of a parsed page, in document order, each read into a FormData when constructed.
 */
public class DocumentData {

   private final List<FormData> forms = new ArrayList<>();

   public DocumentData(Document doc) {
      // A null document gives a page with no forms rather than an error.
      if (doc != null) {
         for (Element form : doc.select("form")) {
            forms.add(new FormData(form));
         }
      }
   }

   public List<FormData> getForms() {
      // The list is read-only, but the forms in it can still be changed.
      return Collections.unmodifiableList(forms);
   }

   public FormData getForm(int index) {
      // Throws IndexOutOfBoundsException outside 0..getFormCount()-1, unlike getFirstForm.
      return forms.get(index);
   }

   public int getFormCount() {
      return forms.size();
   }

   /**
    * The first form of the page, or null when it has none.
    */
   public FormData getFirstForm() {
      return forms.isEmpty() ? null : forms.get(0);
   }

   /**
    * The first form holding values of all the given names, or null.
    */
   public FormData getMatchingForm(Collection<String> names) {
      for (FormData form : forms) {
         // A null collection matches no form, and an empty one matches the first form.
         if (form.containsAllValues(names)) {
            return form;
         }
      }
      return null;
   }

}
