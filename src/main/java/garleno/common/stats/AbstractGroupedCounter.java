package garleno.common.stats;

import java.util.HashMap;
import java.util.Map;

/**
 * Abstract implementation of {@link IGroupedCounter} having
 * generic counter features and utilities.
 *
 * @param <I>
 *            item type parameter
 * @param <G>
 *            group key type parameter
 * @param <C>
 *            counter type parameter
 */
public abstract class AbstractGroupedCounter<I, G, C extends ICounter<I>> implements IGroupedCounter<I, G, C> {

	/**
	 * The instance initializer runs before a subclass constructor body, so createCounter sees
	 * subclass fields still at their defaults. For example, the daily counter's total is built
	 * while aggregateFinds is still false.
	 */
	protected C counterTotal;
	protected Map<G, C> countersByGroup;

	{
		// initialize fields
		counterTotal = createCounter();
		countersByGroup = new HashMap<>();
	}

	/**
	 * @return new instance of counter, never <code>null</code>
	 */
	protected abstract C createCounter();

	/**
	 * @param item
	 *            item
	 *            
	 * @return group key of the given item, may be <code>null</code>
	 */
	public abstract G getGroupKey(I item);

	/**
	 * The method enables conversion of group key specified by {@link #getGroupKey} method.
	 * If implementation returns <code>null</code> the item used to provide the group key won't be counted
	 * in any group.
	 * <p>
	 * The default implementation does not perform any conversion, the group key provided
	 * by {@link #getGroupKey} is returned.
	 * 
	 * @param groupKey
	 *            provided group key
	 *            
	 * @return converted group key, may be <code>null</code>
	 */
	public G convertGroupKey(G groupKey) {
		return groupKey;
	}

	/**
	 * @param groupKey
	 *            group key
	 *            
	 * @return flag indicating whether the counter for the given group should be included in the total counter
	 */
	public boolean isIncludedInTotal(G groupKey) {
		return true;
	}

	/**
	 * @return total value calculated from subtotals
	 */
	protected int recalcTotal() {
		int result = 0;
		// Only groups accepted by isIncludedInTotal are summed. Null counters add nothing.
		for (Map.Entry<G, C> entry : countersByGroup.entrySet()) {
			if (isIncludedInTotal(entry.getKey())) {
				C counter = entry.getValue();
				if (counter != null) {
					result += counter.getValue();
				}
			}
		}
		return result;
	}

	/**
	 * @param groupKey
	 *            group key
	 * @param createMissing
	 *            flag indicating whether the counter should be created if missing
	 *            
	 * @return counter for the given group, may be <code>null</code> if the group key is <code>null</code>
	 *         or createMissing is false
	 */
	protected C getCounterByGroupImpl(G groupKey, boolean createMissing) {
		C counter = null;
		if (groupKey != null) {
			counter = countersByGroup.get(groupKey);
			if (counter == null && createMissing) {
				counter = createCounter();
				countersByGroup.put(groupKey, counter);
			}
		}
		return counter;
	}

	/**
	 * @param item
	 *            item
	 * @param createMissing
	 *            flag indicating whether the counter should be created if missing
	 *            
	 * @return counter for the group of the given item, may be <code>null</code> if the group key is
	 *         <code>null</code> or createMissing is false
	 */
	protected C getCounterByItemImpl(I item, boolean createMissing) {
		G groupKey = convertGroupKey(getGroupKey(item));
		return getCounterByGroupImpl(groupKey, createMissing);
	}

	/* (non-Javadoc)
	 * @see IGroupedCounter#getCounterByGroup(java.lang.Object)
	 */
	@Override
	public C getCounterByGroup(G groupKey) {
		// The raw key is converted first, so a caller can ask for an unconverted key and still
		// find the converted group.
		groupKey = convertGroupKey(groupKey);
		return getCounterByGroupImpl(groupKey, false);
	}

	/* (non-Javadoc)
	 * @see IGroupedCounter#getCounterByItem(java.lang.Object)
	 */
	@Override
	public C getCounterByItem(I item) {
		return getCounterByItemImpl(item, false);
	}

	/* (non-Javadoc)
	 * @see IGroupedCounter#getTotalCounter()
	 */
	@Override
	public C getTotalCounter() {
		return counterTotal;
	}

	/* (non-Javadoc)
	 * @see ICounter#add(java.lang.Object)
	 */
	@Override
	public void add(I item) {
		if (item != null) {
			G groupKey = getGroupKey(item);
			// Conversion can turn a non-null key into null. Such an item is then left out of every
			// group.
			groupKey = convertGroupKey(groupKey); // may be null
			if (groupKey != null) {
				C counter = getCounterByGroupImpl(groupKey, true);
				counter.add(item);
			}
			// This check also runs with a null key, so with the default rule an item that has no
			// group is still added to the total.
			if (isIncludedInTotal(groupKey)) {
				counterTotal.add(item);
			}
		}
	}

	/* (non-Javadoc)
	 * @see ICounter#getValue()
	 */
	@Override
	public int getValue() {
		return counterTotal.getValue();
	}

	/* (non-Javadoc)
	 * @see ICounter#setValue(int)
	 */
	@Override
	public void setValue(int value) {
		// the total is derived from the group counters, so it is not set directly
	}

	/* (non-Javadoc)
	 * @see IGroupedCounter#getValueByGroup(java.lang.Object)
	 */
	@Override
	public int getValueByGroup(G groupKey) {
		groupKey = convertGroupKey(groupKey);
		C counter = getCounterByGroupImpl(groupKey, false);
		if (counter != null) {
			return counter.getValue();
		}
		return 0;
	}

	/* (non-Javadoc)
	 * @see IGroupedCounter#setValueByGroup(java.lang.Object, int)
	 */
	@Override
	public void setValueByGroup(G groupKey, int value) {
		groupKey = convertGroupKey(groupKey); // may be null
		// A null key yields no counter, so the call does nothing. Otherwise a missing group is
		// created before its value is set.
		C counter = getCounterByGroupImpl(groupKey, true);
		if (counter != null) {
			counter.setValue(value);
			// The total is rebuilt from the group values only. Anything added to it without a
			// group is dropped.
			counterTotal.setValue(recalcTotal());
		}
	}
}
