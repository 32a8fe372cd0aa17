/*
 * Walks a private copy of a list of items one at a time and remembers the item returned last, so a
 * caller can ask whether that item is in the selected set. The constructor copies both lists and
 * builds a hash set from the selected ones, so later changes to the caller's lists do not reach
 * the iterator. sort reorders the copy and then calls reset, so iteration restarts from the first
 * item in the new order.
 */
package garleno.common.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.beltelin.utils.AssertUtils;

/**
 * Items iterator - allows to iterator over items. At any time one item is 
 * current. Current item can be checked if is selected. 
 * I - item type.
 * 
 */
public class ItemIterator<I>
{
    protected final List<I> allItems;
    protected final List<I> selectedItems;
    protected final Set<I> selectedItemsSet;
    
    protected Iterator<I> iter;
    protected I currentItem;
    
    public ItemIterator(List<I> allItems, List<I> selectedItems)
    {
        AssertUtils.notNull(allItems, "All items");
        AssertUtils.notNull(selectedItems, "Selected items");
        
        this.allItems = new ArrayList<I>(allItems);
        this.selectedItems = new ArrayList<I>(selectedItems);
        // Membership is decided by equals and hashCode; duplicates in the selected list collapse
        // here but stay in selectedItems.
        this.selectedItemsSet = new HashSet<I>(selectedItems);
        
        reset();
    }
    
    public ItemIterator(ItemIterator<I> iterator)
    {
        // A null source iterator passes two nulls on, leaving them to the notNull checks of the
        // main constructor.
        this(iterator != null ? iterator.allItems : null,
                iterator != null ? iterator.selectedItems : null);
    }        
    
    public void reset()
    {
        this.iter = allItems.iterator();
        this.currentItem = null;
    }
    
    public List<I> getAllItems()
    {
        return Collections.unmodifiableList(allItems);
    }
    
    public List<I> getSelectedItems()
    {
        return Collections.unmodifiableList(selectedItems);
    }

    public boolean hasNext()
    {
        return iter.hasNext();
    }
    
    public I next()
    {
        // The ArrayList iterator throws NoSuchElementException once the items run out, so call
        // hasNext first.
        currentItem = iter.next();
        return currentItem;
    }
    
    public boolean isSelected()
    {
        // Before the first next call, and after reset or sort, currentItem is null, so this is
        // true then only if null is in the selected set.
        return selectedItemsSet.contains(currentItem);
    }
    
    public void sort(Comparator<I> comparator)
    {
        AssertUtils.notNull(comparator, "Comparator");
        Collections.sort(allItems, comparator);
        reset();
    }
}
