/*
 * Finds WorkerService implementations with java.util.ServiceLoader when the singleton is created,
 * and calls initService on each one in discovery order.
 */
package garleno.common.services;

import java.util.Iterator;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class WorkerServiceLoader {

	private static final Log log = LogFactory.getLog(WorkerServiceLoader.class);

	// ---------------------------------------------------------------------

	private static final WorkerServiceLoader instance = new WorkerServiceLoader();

	public static WorkerServiceLoader getInstance() {
		return instance;
	}

	// ---------------------------------------------------------------------

	private ServiceLoader<WorkerService> loader;

	// ---------------------------------------------------------------------

	private WorkerServiceLoader() {
		loader = ServiceLoader.load(WorkerService.class);
		initServices();
	}

	// ---------------------------------------------------------------------

	public void initServices() {
		Iterator<WorkerService> iter = loader.iterator();
		try {
			// The inner catch logs a provider whose next fails with ServiceConfigurationError and
			// moves on to the rest; the outer catch covers such errors from hasNext, which end the
			// scan.
			while (iter.hasNext()) {
				try {
					WorkerService worker = iter.next();
					worker.initService();
				} catch (ServiceConfigurationError e) {
					log.debug(String.format("Error: %s", e.getMessage()));
				}
			}
		} catch (ServiceConfigurationError e) {
			log.debug(String.format("Error: %s", e.getMessage()));
		}
	}

}
