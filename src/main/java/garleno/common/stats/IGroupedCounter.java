package garleno.common.stats;

/**
 * A counter split into groups of type G, each backed by its own counter C, plus a separate counter
 * for the total.
 */
public interface IGroupedCounter<I, G, C extends ICounter<I>> extends ICounter<I> {

	/**
	 *
	 * Returns value for specific group.
	 *
	 * @param group group for which the value is returned
	 * @return integer value for the group
	 */
	public int getValueByGroup(G group);

	/**
	 *
	 * Sets value for specific group.
	 *
	 * @param group group for which to set value
	 * @param value value to set
	 */
	public void setValueByGroup(G group, int value);

	/**
	 *
	 * Returns counter assigned to the group.
	 *
	 * @param group group to which the counter is assigned
	 * @return counter assigned to group
	 */
	public C getCounterByGroup(G group);

	/**
	 *
	 * Returns counter assigned to the item.
	 *
	 * @param item item from which the group is assigned
	 * @return counter assigned to group
	 */
	public C getCounterByItem(I item);

	/**
	 *
	 * Returns counter used for total value.
	 *
	 * @return counter used for total value
	 */
	public C getTotalCounter();
}
