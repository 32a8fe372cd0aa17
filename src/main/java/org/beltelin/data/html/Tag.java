/*
 * Keeps an element's tag name and its attributes in a map. Attribute keys and the tag name are
 * lowercased when copied from a jsoup element. Subclasses read and write individual attributes
 * through getAttribute and setAttribute.
 */
package org.beltelin.data.html;

import java.util.HashMap;
import java.util.Map;

import org.beltelin.utils.StringUtils;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Element;

public class Tag {

   private String tagName;

   private Map<String, String> attributes = new HashMap<>();

   public Tag() {
   }

   public Tag(Element refElement) {
      this();
      initialize(refElement);
   }

   /**
    * refElement must not be null, because its attributes are read directly.
    */
   private void initialize(Element refElement) {
      attributes.clear();
      for (Attribute attribute : refElement.attributes()) {
         attributes.put(StringUtils.toLowerCase(attribute.getKey()), attribute.getValue());
      }
      tagName = StringUtils.toLowerCase(refElement.nodeName());
   }

   public String getTagName() {
      return tagName;
   }

   public void setTagName(String tagName) {
      this.tagName = tagName;
   }

   /**
    * The lookup is exact and keys copied from an element are lowercase, so callers must pass
    * lowercase names.
    */
   public String getAttribute(String name) {
      return name == null ? null : attributes.get(name);
   }

   public void setAttribute(String name, String value) {
      if (name != null) {
         // Setting null removes the attribute, which is how boolean attributes such as checked are
         // switched off.
         if (value == null) {
            attributes.remove(name);
         } else {
            attributes.put(name, value);
         }
      }
   }

   public String getAttrId() {
      return getAttribute("id");
   }

   public void setAttrId(String id) {
      setAttribute("id", id);
   }

   public String getAttrClass() {
      return getAttribute("class");
   }

   public void setAttrClass(String clazz) {
      setAttribute("class", clazz);
   }

   // =========================================================================

   @Override
   public String toString() {
      return String.format("%s: id=%s", getTagName(), getAttrId());
   }

}
