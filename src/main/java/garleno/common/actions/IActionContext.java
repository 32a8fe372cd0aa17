/*
 * Progress and lookup operations that an action sees while it runs: task and subtask reporting,
 * cancellation, the sender and named app parameters.
 */
package garleno.common.actions;

public interface IActionContext {

    public void beginTask(String name);

    public void beginTask(String name, int totalWork);

    public void beginSubtask(String name);

    public void worked(int work);

    public void done();

    public boolean isCancelled();

    public IActionSender getSender();

    public Object getAppContext(String paramId);

}
