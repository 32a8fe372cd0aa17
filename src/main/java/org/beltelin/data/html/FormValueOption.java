/*
 * Holds one selectable choice: its id, its value and whether it is selected. FormValue collects
 * these objects and reselects them in place.
 */
package org.beltelin.data.html;

import org.beltelin.utils.StringUtils;

public final class FormValueOption {

   private String id;

   private String value;

   private boolean selected;

   public FormValueOption(String id, String value) {
      this(id, value, false);
   }

   public FormValueOption(String id, String value, boolean selected) {
      setId(id);
      setValue(value);
      setSelected(selected);
   }

   /**
    * Passed through StringUtils.nvl before it is returned, so matching by id in FormValue compares
    * against this result rather than the raw field.
    */
   public String getId() {
      return StringUtils.nvl(id);
   }

   public void setId(String id) {
      this.id = id;
   }

   public String getValue() {
      return StringUtils.nvl(value);
   }

   public void setValue(String value) {
      this.value = value;
   }

   public boolean isSelected() {
      return selected;
   }

   public void setSelected(boolean selected) {
      this.selected = selected;
   }

   @Override
   public String toString() {
      return String.format("option: id=%s, value=%s, selected=%s", getId(), getValue(), isSelected() ? "true" : "false");
   }

}
