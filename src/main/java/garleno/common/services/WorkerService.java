/*
 * Contract for pluggable services; WorkerServiceLoader calls initService on each implementation it
 * discovers.
 */
package garleno.common.services;

public interface WorkerService {

	public void initService();

}
