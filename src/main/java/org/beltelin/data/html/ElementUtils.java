package org.beltelin.data.html;

import org.jsoup.nodes.Element;

/**
 * Attribute tests on jsoup elements.
 */
public final class ElementUtils {

   /**
    * True when the element has the attribute and its value equals one of the given values. The
    * presence is tested first, since jsoup gives "" both for a missing attribute and for a bare
    * one such as selected.
    */
   public static boolean hasAttrEqualAny(Element element, String attr, String... values) {
      if (element == null || attr == null || !element.hasAttr(attr)) {
         return false;
      }
      // The value is read only after the presence check, so a missing attribute never matches "".
      String value = element.attr(attr);
      // An empty values list gives false, and a null entry never matches.
      for (String v : values) {
         if (value.equals(v)) {
            return true;
         }
      }
      return false;
   }

}
