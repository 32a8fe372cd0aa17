package org.beltelin.data.html;

import java.util.List;

/**
 * A form control as FormValue reads it: its name, a type such as "input.password", "select" or
 * "textarea", its value, and for selectable controls the options it carries.
 */
public interface FormElement {

   String getName();

   String getType();

   /**
    * Only selectable controls carry options; for the others getOptions returns null.
    */
   boolean isSelectable();

   boolean isMultiSelectable();

   String getValue();

   /**
    * The options of a selectable control; null for a control that has none.
    */
   List<FormValueOption> getOptions();

}
