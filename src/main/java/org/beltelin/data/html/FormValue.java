/*
 * Merges form controls that share a name and type into one form value, and keeps their options
 * along with three caches: the selected options, the set of option ids and the set of option
 * values. addElement takes the name, type, value and selection mode from the first usable element.
 * Later elements with the same name and type add only their options, and only when both sides are
 * selectable. Removals and selection changes go through visitOptions, which walks the list with a
 * visitor that may drop or reselect options and then brings the caches back in line.
 */
package org.beltelin.data.html;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.beltelin.utils.StringUtils;

public class FormValue {

   private String name;

   private String type;

   private String value;

   private boolean selectable;

   private boolean multiSelectable;

   private String defaultSelectedOptionValue;

   /**
    * Options in the order they were added; duplicates are kept, so several entries may share an id
    * or value.
    */
   private final List<FormValueOption> options = new LinkedList<>();

   /**
    * Selected options in list order; getSelectedOption returns the first one.
    */
   private final List<FormValueOption> selectedOptions = new LinkedList<>();

   /**
    * Lets containsOptionId answer without walking the list. Rebuilt after a removal, because two
    * options may share an id.
    */
   private final Set<String> optionIds = new HashSet<>();

   private final Set<String> optionValues = new HashSet<>();

   public boolean isInitialized() {
      // Decides by StringUtils.notEmpty on name and type, so a value with only one of them set
      // still counts as uninitialized.
      return StringUtils.notEmpty(name, type);
   }

   public boolean addElement(FormElement element) {
      if (element == null) {
         return false;
      }
      String elemName = element.getName();
      String elemType = element.getType();
      if (StringUtils.notEmpty(elemName, elemType)) {
         // The first accepted element fixes the value and the single or multi mode; later elements
         // never change them.
         if (!isInitialized()) {
            setName(elemName);
            setType(elemType);
            setValue(element.getValue());
            setSelectable(element.isSelectable());
            setMultiSelectable(element.isMultiSelectable());
            processOptions(element);
            return true;
         } else {
            // Merging needs both sides to be selectable, so a second radio button with the same
            // name adds its option, while a second text input with that name is rejected.
            if (elemName.equals(getName())
                  && elemType.equals(getType())
                  && element.isSelectable()
                  && isSelectable()) {
               processOptions(element);
               return true;
            }
         }
      }
      return false;
   }

   private void processOptions(FormElement element) {
      if (element == null || !element.isSelectable()) {
         return;
      }
      List<FormValueOption> elemOptions = element.getOptions();
      if (elemOptions == null) {
         return;
      }
      for (FormValueOption elemOption : elemOptions) {
         addOption(elemOption);
      }
   }

   // =========================================================================
   // Simple data getters and setters
   // =========================================================================

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getType() {
      return type;
   }

   public void setType(String type) {
      this.type = type;
   }

   public boolean isSelectable() {
      return selectable;
   }

   public void setSelectable(boolean selectable) {
      this.selectable = selectable;
   }

   public boolean isMultiSelectable() {
      return multiSelectable;
   }

   public void setMultiSelectable(boolean multiSelectable) {
      this.multiSelectable = multiSelectable;
   }

   public String getValue() {
      return StringUtils.nvl(value);
   }

   public void setValue(String value) {
      this.value = value;
   }

   public String getDefaultSelectedOptionValue() {
      return StringUtils.nvl(defaultSelectedOptionValue);
   }

   public void setDefaultSelectedOptionValue(String defaultSelectedOptionValue) {
      this.defaultSelectedOptionValue = defaultSelectedOptionValue;
   }

   // =========================================================================
   // Options
   // =========================================================================

   public void addOption(FormValueOption option) {
      if (option == null) {
         return;
      }
      // The option is appended even when its id or value is already known; the sets simply keep
      // one copy.
      options.add(option);
      if (option.isSelected()) {
         selectedOptions.add(option);
      }
      optionIds.add(option.getId());
      optionValues.add(option.getValue());
   }

   public void removeOptionById(String optionId) {
      if (containsOptionId(optionId)) {
         // RemovalVisitor drops every option whose id matches, not only the first one.
         visitOptions(new RemovalVisitor(Visitor.VISIT_BY_ID, optionId));
      }
   }

   public void removeOptionByValue(String optionValue) {
      if (containsOptionValue(optionValue)) {
         visitOptions(new RemovalVisitor(Visitor.VISIT_BY_VALUE, optionValue));
      }
   }

   /**
    * Clears all four collections together so the caches never outlive the list.
    */
   public void removeAllOptions() {
      options.clear();
      selectedOptions.clear();
      optionIds.clear();
      optionValues.clear();
   }

   public boolean selectOptionById(String optionId, boolean selected) {
      if (containsOptionId(optionId)) {
         // The current multi flag decides whether selecting a match also clears the other options;
         // see SelectionVisitor.setSelected.
         visitOptions(new SelectionVisitor(Visitor.VISIT_BY_ID, optionId, selected, isMultiSelectable()));
         return true;
      }
      return false;
   }

   public boolean selectOptionByValue(String optionValue, boolean selected) {
      if (containsOptionValue(optionValue)) {
         visitOptions(new SelectionVisitor(Visitor.VISIT_BY_VALUE, optionValue, selected, isMultiSelectable()));
         return true;
      }
      return false;
   }

   public void selectAllOptions(boolean selected) {
      // With true on a single-select value this changes nothing; with false it clears every
      // option.
      visitOptions(new SelectionVisitor(selected, isMultiSelectable()));
   }

   /**
    * Returns the live internal list. The caches follow it only when changes go through this
    * class's methods.
    */
   public List<FormValueOption> getOptions() {
      return options;
   }

   public List<FormValueOption> getSelectedOptions() {
      return selectedOptions;
   }

   public FormValueOption getSelectedOption() {
      return selectedOptions == null || selectedOptions.size() <= 0 ? null : selectedOptions.get(0);
   }

   /**
    * A fresh copy of a HashSet, so the order is unspecified and changes to the copy do not reach
    * the set.
    */
   public List<String> getOptionIds() {
      return new ArrayList<>(optionIds);
   }

   public List<String> getOptionValues() {
      return new ArrayList<>(optionValues);
   }

   public boolean containsOptionId(String id) {
      return optionIds.contains(id);
   }

   public boolean containsOptionValue(String value) {
      return optionValues.contains(value);
   }

   private void visitOptions(Visitor visitor) {
      if (visitor == null) {
         return;
      }
      boolean modified = false;
      // Cleared first because the loop re-adds each option that is still selected after the
      // visitor has run.
      selectedOptions.clear();
      Iterator<FormValueOption> iter = options.iterator();
      while (iter.hasNext()) {
         FormValueOption opt = iter.next();
         if (false == visitor.visit(opt)) {
            iter.remove();
            modified = true;
         }
         if (opt.isSelected()) {
            selectedOptions.add(opt);
         }
      }
      // Only removals change ids and values. A removed option that was selected was also re-added
      // to selectedOptions by the loop, so the rebuild clears that list as well.
      if (modified) {
         rebuildOptionsCache();
      }
   }

   private void rebuildOptionsCache() {
      optionIds.clear();
      optionValues.clear();
      selectedOptions.clear();
      for (FormValueOption opt : options) {
         optionIds.add(opt.getId());
         optionValues.add(opt.getValue());
         if (opt.isSelected()) {
            selectedOptions.add(opt);
         }
      }
   }

   // =========================================================================

   @Override
   public String toString() {
      if (isSelectable()) {
         return String.format("type=%s, name=%s, options=%d (%s)", getType(), getName(),
               options.size(), isMultiSelectable() ? "multi" : "single");
      } else {
         return String.format("type=%s, name=%s", getType(), getName());
      }
   }

   /**
    * A visitor returns false to have the option removed; every SelectionVisitor returns true, so
    * selection never removes anything.
    */
   private interface Visitor {

      int VISIT_ALL = 1;

      int VISIT_BY_ID = 2;

      int VISIT_BY_VALUE = 3;

      boolean visit(FormValueOption option);

   }

   private class RemovalVisitor implements Visitor {

      private int searchMode;

      private String searchStr;

      public RemovalVisitor(int searchMode, String searchStr) {
         this.searchMode = searchMode;
         this.searchStr = searchStr;
      }

      @Override
      public boolean visit(FormValueOption option) {
         // A null search string keeps every option, as does any search mode not handled below.
         if (searchStr != null) {
            switch (searchMode) {
               case Visitor.VISIT_BY_ID:
                  if (searchStr.equals(option.getId())) {
                     return false;
                  }
                  break;
               case Visitor.VISIT_BY_VALUE:
                  if (searchStr.equals(option.getValue())) {
                     return false;
                  }
                  break;
            }
         }
         return true;
      }

   }

   /**
    * Applies a select or deselect request to each option. In VISIT_ALL mode the request applies to
    * all options, and in the id and value modes it applies to the options that match.
    */
   private class SelectionVisitor implements Visitor {

      private int searchMode;

      private String searchStr;

      private boolean selected;

      private boolean multi;

      public SelectionVisitor(boolean selected, boolean multi) {
         this(Visitor.VISIT_ALL, null, selected, multi);
      }

      public SelectionVisitor(int searchMode, String searchStr, boolean selected, boolean multi) {
         this.searchMode = searchMode;
         this.searchStr = searchStr;
         this.selected = selected;
         this.multi = multi;
      }

      @Override
      public boolean visit(FormValueOption option) {
         switch (searchMode) {
            case Visitor.VISIT_ALL:
               // Selecting all only works for multi-select; for single-select there is no single
               // option to choose, so the state is left as it was.
               if (selected) {
                  if (multi) {
                     option.setSelected(true);
                  } else {
                     // Do nothing
                  }
               } else {
                  option.setSelected(false);
               }
               break;
            case Visitor.VISIT_BY_ID:
               setSelected(option, searchStr != null && searchStr.equals(option.getId()));
               break;
            case Visitor.VISIT_BY_VALUE:
               setSelected(option, searchStr != null && searchStr.equals(option.getValue()));
               break;
         }
         return true;
      }

      /**
       * Example with options a (selected), b and c, selecting b: in single mode each option gets
       * hit, giving a=false, b=true, c=false. In multi mode only b is set, so a stays selected.
       * When deselecting, only the hit option is changed.
       */
      private void setSelected(FormValueOption option, boolean hit) {
         if (selected) {
            if (multi) {
               if (hit) {
                  option.setSelected(true);
               }
            } else {
               option.setSelected(hit);
            }
         } else {
            if (hit) {
               // Ignore all except matching option
               option.setSelected(false);
            }
         }
      }

   }

}
