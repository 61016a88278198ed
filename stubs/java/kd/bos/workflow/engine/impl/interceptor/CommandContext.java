/** Stand-in of the host platform's command context: the entity managers a running command reaches. */
package kd.bos.workflow.engine.impl.interceptor;

import kd.bos.workflow.engine.impl.cfg.ProcessEngineConfigurationImpl;
import kd.bos.workflow.engine.impl.persistence.entity.management.ProcessDefinitionEntityManager;

public class CommandContext {

	private final ProcessEngineConfigurationImpl configuration;
	private final ProcessDefinitionEntityManager processDefinitionEntityManager = new ProcessDefinitionEntityManager();

	public CommandContext(ProcessEngineConfigurationImpl configuration) {
		this.configuration = configuration;
	}

	public ProcessDefinitionEntityManager getProcessDefinitionEntityManager() {
		return this.processDefinitionEntityManager;
	}

	public <T> T getEntityManager(Class<T> cls) {
		return this.configuration.getEntityManager(cls);
	}

}
