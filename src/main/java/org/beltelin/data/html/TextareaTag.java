/*
 * Wraps an HTML textarea element. Its value is the text written directly inside the element. It is
 * never selectable and has no options, so FormValue keeps the first textarea's text and rejects
 * later ones with the same name.
 */
package org.beltelin.data.html;

import java.util.List;

import org.jsoup.nodes.Element;

public class TextareaTag extends Tag implements FormElement {

   /**
    * Read once from the element; later changes to the jsoup element are not picked up.
    */
   private String text;
   
   public TextareaTag() {
      super();
   }

   public TextareaTag(Element refElement) {
      super(refElement);
      initializeValue(refElement);
   }

   private void initializeValue(Element refElement) {
      if (refElement != null) {
         // ownText takes only the element's direct text and leaves out text inside child elements.
         setText(refElement.ownText());
      }
   }

   @Override
   public String getName() {
      return getAttrName();
   }

   @Override
   public String getType() {
      return "textarea";
   }

   @Override
   public boolean isSelectable() {
      return false;
   }

   @Override
   public boolean isMultiSelectable() {
      return false;
   }

   @Override
   public String getValue() {
      return getText();
   }

   @Override
   public List<FormValueOption> getOptions() {
      // Returns null rather than an empty list; FormValue only asks for options from selectable
      // elements.
      return null;
   }

   // =========================================================================
   // Setters and getters for specific attributes
   // =========================================================================

   public String getAttrName() {
      return getAttribute("name");
   }

   public void setAttrName(String name) {
      setAttribute("name", name);
   }

   public String getText() {
      return text;
   }

   public void setText(String text) {
      this.text = text;
   }

   // =========================================================================

   @Override
   public String toString() {
      return String.format("textarea: name=%s", getName());
   }

}
