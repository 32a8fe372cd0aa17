package org.beltelin.data.html;

import java.util.LinkedList;
import java.util.List;

/**
 * Changes and reads the values of a FormData by value name. A name the form does not hold
 * changes nothing and reads as null.
 */
public final class FormDataUtils {

   /**
    * Sets the value of a plain (not selectable) field; false when the form has no such value.
    */
   public static boolean setValue(FormData form, String name, String value) {
      FormValue formValue = form.getValue(name);
      if (formValue == null) {
         return false;
      }
      formValue.setValue(value);
      return true;
   }

   /**
    * The selected option's value, or null when the form has no such value or getSelectedOption
    * gives no option.
    */
   public static String getSelectedOptionValue(FormData form, String name) {
      FormValueOption option = getSelectedOption(form, name);
      return option != null ? option.getValue() : null;
   }

   /**
    * The selected option's id, with the same nulls as getSelectedOptionValue.
    */
   public static String getSelectedOptionId(FormData form, String name) {
      FormValueOption option = getSelectedOption(form, name);
      return option != null ? option.getId() : null;
   }

   private static FormValueOption getSelectedOption(FormData form, String name) {
      FormValue formValue = form.getValue(name);
      return formValue != null ? formValue.getSelectedOption() : null;
   }

   /**
    * Selects or deselects every option of the named value; an unknown name does nothing.
    */
   public static void selectAllOptions(FormData form, String name, boolean selected) {
      FormValue formValue = form.getValue(name);
      if (formValue != null) {
         formValue.selectAllOptions(selected);
      }
   }

   /**
    * False when the form has no such value or the value no option with the id.
    */
   public static boolean selectOptionById(FormData form, String name, String optionId, boolean selected) {
      FormValue formValue = form.getValue(name);
      return formValue != null && formValue.selectOptionById(optionId, selected);
   }

   /**
    * False when the form has no such value or the value no option with the value.
    */
   public static boolean selectOptionByValue(FormData form, String name, String optionValue, boolean selected) {
      FormValue formValue = form.getValue(name);
      return formValue != null && formValue.selectOptionByValue(optionValue, selected);
   }

   /**
    * An unknown name does nothing.
    */
   public static void removeAllOptions(FormData form, String name) {
      FormValue formValue = form.getValue(name);
      if (formValue != null) {
         formValue.removeAllOptions();
      }
   }

   /**
    * The values whose whole name matches the regular expression, in form order.
    */
   public static List<FormValue> getFormValuesMatchingName(FormData form, String regex) {
      List<FormValue> result = new LinkedList<>();
      for (FormValue formValue : form.getValues()) {
         // matches() needs the whole name to match, so a prefix needs a pattern such as "user.*"
         // rather than "user".
         if (formValue.getName().matches(regex)) {
            result.add(formValue);
         }
      }
      return result;
   }

   /**
    * The first option whose whole value matches the regular expression, or null.
    */
   public static FormValueOption getFormValueOptionMatchingValue(FormValue value, String regex) {
      // A null value gives null, so a FormData.getValue result can be passed in unchecked.
      if (value != null) {
         for (FormValueOption option : value.getOptions()) {
            // an input without a value attribute gives an option whose value is null
            if (option.getValue() != null && option.getValue().matches(regex)) {
               return option;
            }
         }
      }
      return null;
   }

}
