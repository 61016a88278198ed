/** Stand-in of the host platform's workflow service factory: services found by java.util.ServiceLoader. */
package kd.bos.workflow.service.impl;

import java.util.ServiceLoader;

import kd.bos.workflow.service.WorkflowService;

public class ServiceFactory {

	private ServiceFactory() {
	}

	public static <T> T getService(Class<T> cls) {
		if (cls == WorkflowService.class) {
			return cls.cast(new WorkflowService() {
				@Override
				public <S> S getService(Class<S> serviceCls) {
					return ServiceFactory.getService(serviceCls);
				}
			});
		}
		return ServiceLoader.load(cls).findFirst()
				.orElseThrow(() -> new IllegalStateException("no service " + cls.getName()));
	}

}
