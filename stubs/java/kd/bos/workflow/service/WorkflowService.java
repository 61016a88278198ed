/** Stand-in of the host platform's workflow service: hands out the workflow's other services. */
package kd.bos.workflow.service;

public interface WorkflowService {

	<T> T getService(Class<T> cls);

}
