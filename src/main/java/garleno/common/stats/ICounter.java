package garleno.common.stats;

/**
 *
 * Common interface for all counters.
 *
 */
public interface ICounter<I> {

	/**
	 *
	 * Adds item to a counter.
	 *
	 * @param item item to increment counter
	 */
	public void add(I item);

	/**
	 *
	 * Returns current counter value.
	 *
	 * @return integer value
	 */
	public int getValue();

	/**
	 *
	 * Sets counter value.
	 *
	 * @param value value to set
	 */
	public void setValue(int value);
}
