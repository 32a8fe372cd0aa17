/*
 * Stores named parameters for one action run, each registered once under a non-empty id. Plain
 * objects are kept as given. Stateful objects act as factories: their value is created on first
 * lookup, cached, and later handed back to cleanup with the final status. One lock guards all
 * three collections.
 */
package garleno.common.actions;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.beltelin.utils.StringUtils;
import org.eclipse.core.runtime.IStatus;

public final class AppContext {

    private IActionSender sender;

    private Object lock = new Object();
    private Map<String, Object> params = new HashMap<String, Object>();
    private Map<String, IAppContextStateful> states = new HashMap<String, IAppContextStateful>();
    /**
     * Holds the ids whose value came from a stateful factory, in creation order; cleanup walks
     * only these.
     */
    private List<String> paramIdsCreated = new LinkedList<String>();

    public AppContext(IActionSender sender) {

        this.sender = sender;

    }

    public IActionSender getSender() {
        return sender;
    }

    public void setParameter(String paramId, Object object) {
        if (StringUtils.notEmpty(paramId) && object != null) {

            synchronized (lock) {

                // The first registration wins: an id already used for a plain or a stateful
                // parameter keeps its earlier object, with no error.
                if (params.containsKey(paramId) == false && states.containsKey(paramId) == false) {

                    if (object instanceof IAppContextStateful) {

                        states.put(paramId, (IAppContextStateful) object);

                    } else {

                        params.put(paramId, object);
                    }

                }

            }

        }
    }

    public Object getParameter(String paramId) {
        Object object = null;

        if (StringUtils.notEmpty(paramId)) {

            synchronized (lock) {

                object = params.get(paramId);
                if (object == null) {

                    IAppContextStateful state = states.get(paramId);
                    if (state != null) {

                        // Creates the value lazily. A null result is not cached, so the next
                        // lookup asks the factory again.
                        object = state.createParameter();
                        if (object != null) {

                            params.put(paramId, object);
                            paramIdsCreated.add(paramId);
                        }

                    }

                }

            }

        }

        return object;
    }

    public void cleanup(IStatus status) {

        synchronized (lock) {

            for (String paramId : paramIdsCreated) {

                IAppContextStateful state = states.get(paramId);
                Object object = params.get(paramId);

                // A failing cleanup is swallowed so that the remaining created parameters still
                // get theirs.
                try {

                    state.cleanupParameter(status, object);

                } catch (Exception ex) {
                    // ignore
                }

            }

        }

    }

}
