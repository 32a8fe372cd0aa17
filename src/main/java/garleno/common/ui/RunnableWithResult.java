package garleno.common.ui;

/**
 * Runnable that hands a result back to the thread that had it run, for example through
 * DisplayUtils.syncExec. The result is null until run sets it.
 */
public abstract class RunnableWithResult<T> implements Runnable {

	/**
	 * Volatile, so a result set on the running thread is visible to the reader.
	 */
	private volatile T result;

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}

}
