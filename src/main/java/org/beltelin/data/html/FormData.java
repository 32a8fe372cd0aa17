package org.beltelin.data.html;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.beltelin.utils.StringPair;
import org.beltelin.utils.StringUtils;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * A form read from a page: its attributes, its controls in document order, and the named values
 * built from them. The values can be changed and then posted as the form data a browser would
 * send.
 */
public class FormData {

   private final String name;

   private final String id;

   private final String action;

   private final String method;

   private final List<FormElement> elements = new ArrayList<>();

   private final List<FormValue> values = new ArrayList<>();

   public FormData(Element form) {
      // jsoup's attr gives "" for a missing attribute, so these four fields are never null.
      name = form.attr("name");
      id = form.attr("id");
      action = form.attr("action");
      method = form.attr("method");

      // The parser links the controls to their form even where the markup puts them outside it.
      Elements controls = (form instanceof org.jsoup.nodes.FormElement)
            ? ((org.jsoup.nodes.FormElement) form).elements()
            : form.select("input, select, textarea");
      for (Element control : controls) {
         // normalName is lower case, so INPUT and input match alike. Other controls, such as
         // button, are skipped.
         switch (control.normalName()) {
            case "input":
               addElement(new InputTag(control));
               break;
            case "select":
               addElement(new SelectTag(control));
               break;
            case "textarea":
               addElement(new TextareaTag(control));
               break;
            default:
               break;
         }
      }
   }

   /**
    * Selectable controls sharing a name and type (radio groups, checkboxes, submit buttons) join
    * one value; any other control gets a value of its own.
    */
   private void addElement(FormElement element) {
      elements.add(element);
      // Unnamed controls stay in the element list but get no value, so they are never posted.
      if (StringUtils.isEmpty(element.getName())) {
         return;
      }
      for (FormValue value : values) {
         // When no value of this name takes the element, the search goes on and a new value is
         // started, so one name can give several values.
         if (element.getName().equals(value.getName()) && value.addElement(element)) {
            return;
         }
      }
      FormValue value = new FormValue();
      // An element the new value refuses stays in the element list only.
      if (value.addElement(element)) {
         values.add(value);
      }
   }

   public String getName() {
      return name;
   }

   public String getId() {
      return id;
   }

   /**
    * The action attribute as written, "" when absent.
    */
   public String getAction() {
      return action;
   }

   public String getMethod() {
      return method;
   }

   public List<FormElement> getElements() {
      return Collections.unmodifiableList(elements);
   }

   public int getElementCount() {
      return elements.size();
   }

   public List<FormValue> getValues() {
      return Collections.unmodifiableList(values);
   }

   public int getValueCount() {
      return values.size();
   }

   /**
    * The first value of the given name, or null.
    */
   public FormValue getValue(String name) {
      for (FormValue value : values) {
         // Only the first value of a name is found; a null name matches none.
         if (value.getName().equals(name)) {
            return value;
         }
      }
      return null;
   }

   public boolean containsAllValues(Collection<String> names) {
      // A null list gives false here, while an empty one gives true.
      if (names == null) {
         return false;
      }
      for (String n : names) {
         if (getValue(n) == null) {
            return false;
         }
      }
      return true;
   }

   public boolean containsAnyValue(Collection<String> names) {
      // A null or empty list gives false.
      if (names == null) {
         return false;
      }
      for (String n : names) {
         if (getValue(n) != null) {
            return true;
         }
      }
      return false;
   }

   /**
    * True when a value has the given type, for example "input.password".
    */
   public boolean containsValueType(String type) {
      for (FormValue value : values) {
         // An exact, case-sensitive match on the type string.
         if (value.getType().equals(type)) {
            return true;
         }
      }
      return false;
   }

   /**
    * The name/value pairs a browser would post, in form order. Selectable values send their
    * selected options only, so unselected checkboxes, radios and submit buttons are left out; an
    * option without a value sends the value's default (a browser sends "on" for a checked box
    * without one).
    */
   public List<StringPair> getFormData() {
      List<StringPair> result = new LinkedList<>();
      for (FormValue value : values) {
         if (value.isSelectable()) {
            for (FormValueOption option : value.getSelectedOptions()) {
               // An empty option value falls back to the value's default, as a browser sends "on"
               // for a checked box without a value.
               String v = StringUtils.notEmpty(option.getValue()) ? option.getValue()
                     : value.getDefaultSelectedOptionValue();
               result.add(new StringPair(value.getName(), v));
            }
         } else {
            // Non-selectable values are always sent, even when empty.
            result.add(new StringPair(value.getName(), value.getValue()));
         }
      }
      return result;
   }

   /**
    * The form data URL-encoded as a query string, e.g. "a=1&b=x+y".
    */
   public String getFormDataAsString() {
      StringBuilder sb = new StringBuilder();
      for (StringPair pair : getFormData()) {
         if (sb.length() > 0) {
            sb.append('&');
         }
         // URLEncoder uses form encoding, so a space becomes '+' and "x y" gives "x+y".
         sb.append(URLEncoder.encode(pair.getKey(), StandardCharsets.UTF_8));
         sb.append('=');
         sb.append(URLEncoder.encode(pair.getValue(), StandardCharsets.UTF_8));
      }
      return sb.toString();
   }

}
