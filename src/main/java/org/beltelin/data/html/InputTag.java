/*
 * Wraps an HTML input element as a form element. Its type is prefixed with "input." and taken from
 * the lowercased type attribute. Radio, checkbox and submit inputs count as selectable and report
 * a single option made from their id, value and checked state, so FormValue can merge inputs that
 * share a name into one option list. Only checkboxes allow several selections.
 */
package org.beltelin.data.html;

import java.util.ArrayList;
import java.util.List;

import org.beltelin.utils.StringUtils;
import org.jsoup.nodes.Element;

public class InputTag extends Tag implements FormElement {

   public InputTag() {
      super();
   }

   public InputTag(Element refElement) {
      super(refElement);
   }

   @Override
   public String getName() {
      return getAttrName();
   }

   @Override
   public String getType() {
      // For type="Checkbox" this gives "input.checkbox"; with no type attribute, the nvl default
      // gives "input.unknown".
      return String.format("input.%s", StringUtils.nvl(getAttrType(), "unknown"));
   }

   @Override
   public boolean isSelectable() {
      // Submit buttons count as selectable, so several submits with one name merge into one value
      // with one option each.
      return isRadioType()||isCheckboxType()||isSubmitType();
   }

   @Override
   public boolean isMultiSelectable() {
      return isCheckboxType();
   }

   @Override
   public String getValue() {
      return getAttrValue();
   }

   @Override
   public List<FormValueOption> getOptions() {
      if (!isSelectable()) {
         return null;
      }
      List<FormValueOption> result = new ArrayList<>(1);
      // Each input adds exactly one option; its id comes from the id attribute, not from the name.
      result.add(new FormValueOption(getAttrId(), getAttrValue(), isChecked()));
      return result;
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

   public String getAttrValue() {
      return getAttribute("value");
   }

   public void setAttrValue(String value) {
      setAttribute("value", value);
   }

   public String getAttrType() {
      // Lowercased here, so every is*Type check below matches any case the page uses.
      return StringUtils.toLowerCase(getAttribute("type"));
   }

   public void setAttrType(String type) {
      setAttribute("type", type);
   }

   public boolean isHiddenType() {
      return "hidden".equals(getAttrType());
   }

   public boolean isTextType() {
      return "text".equals(getAttrType());
   }

   public boolean isPasswordType() {
      return "password".equals(getAttrType());
   }

   public boolean isNumberType() {
      return "number".equals(getAttrType());
   }

   public boolean isRadioType() {
      return "radio".equals(getAttrType());
   }

   public boolean isCheckboxType() {
      return "checkbox".equals(getAttrType());
   }

   public boolean isSubmitType() {
      return "submit".equals(getAttrType());
   }

   public String getAttrPlaceholder() {
      return getAttribute("placeholder");
   }

   public void setAttrPlaceholder(String placeholder) {
      setAttribute("placeholder", placeholder);
   }

   public String getAttrMin() {
      return getAttribute("min");
   }

   public void setAttrMin(String min) {
      setAttribute("min", min);
   }

   public String getAttrMax() {
      return getAttribute("max");
   }

   public void setAttrMax(String max) {
      setAttribute("max", max);
   }

   public boolean isChecked() {
      // Counts checked="checked" and an empty value, so both the spelled-out and the bare form of
      // the attribute are recognised.
      return StringUtils.equalsAny(getAttribute("checked"), "checked", "");
   }

   public void setChecked(boolean value) {
      // Passing false removes the attribute, because setAttribute drops entries set to null.
      setAttribute("checked", value ? "checked" : null);
   }

   // =========================================================================

   @Override
   public String toString() {
      return String.format("input: t=%s n=%s v=%s i=%s", getAttrType(), getAttrName(), getAttrValue(), getAttrId());
   }

}
