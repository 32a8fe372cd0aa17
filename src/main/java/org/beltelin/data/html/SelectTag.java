/*
 * Wraps an HTML select element. Its options are read once from the option elements inside it, with
 * each option's text as the id, its value attribute as the value and the selected attribute as the
 * state. It is always selectable, and the multiple attribute decides whether FormValue allows
 * several selections.
 */
package org.beltelin.data.html;

import java.util.LinkedList;
import java.util.List;

import org.beltelin.utils.StringUtils;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SelectTag extends Tag implements FormElement {

   /**
    * Filled only by the element constructor; the no-argument constructor leaves it empty.
    */
   private List<FormValueOption> options = new LinkedList<>();

   public SelectTag() {
      super();
   }

   public SelectTag(Element refElement) {
      super(refElement);
      initializeOptions(refElement);
   }

   private void initializeOptions(Element select) {
      if (select == null) {
         return;
      }
      // jsoup searches all descendants, so options nested inside optgroup elements are included
      // too.
      Elements selectOptions = select.getElementsByTag("option");
      for (Element option : selectOptions) {
         FormValueOption formValueOption = new FormValueOption(option.text(), option.attr("value"));
         formValueOption.setSelected(ElementUtils.hasAttrEqualAny(option, "selected", "selected", ""));
         options.add(formValueOption);
      }
   }

   @Override
   public String getName() {
      return getAttrName();
   }

   @Override
   public String getType() {
      return "select";
   }

   @Override
   public boolean isSelectable() {
      return true;
   }

   @Override
   public boolean isMultiSelectable() {
      return isMultiple();
   }

   @Override
   public String getValue() {
      // A select has no value of its own; its current choice is carried by the selected flags on
      // its options.
      return null;
   }

   @Override
   public List<FormValueOption> getOptions() {
      return options;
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

   public boolean isMultiple() {
      // Compared ignoring case, so both multiple="MULTIPLE" and an empty value turn on
      // multi-select.
      return StringUtils.equalsAnyIgnoreCase(getAttribute("multiple"), "multiple", "");
   }

   public void setMultiple(boolean value) {
      setAttribute("multiple", value ? "multiple" : null);
   }

   // =========================================================================

   @Override
   public String toString() {
      return String.format("select: name=%s, options=%d (%s)", getAttrName(), 
            options.size(), isMultiSelectable() ? "multiple" : "single");
   }

}
