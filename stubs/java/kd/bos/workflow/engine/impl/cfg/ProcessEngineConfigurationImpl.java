/** Stand-in of the host platform's engine configuration: command executor and entity managers, extended by configurators. */
package kd.bos.workflow.engine.impl.cfg;

import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

import kd.bos.workflow.engine.impl.interceptor.CommandExecutor;

public class ProcessEngineConfigurationImpl {

	private final CommandExecutor commandExecutor = new CommandExecutor(this);
	private final Map<Class<?>, Object> entityManagers = new HashMap<>();

	public ProcessEngineConfigurationImpl() {
		for (ProcessEngineConfigurator configurator : ServiceLoader.load(ProcessEngineConfigurator.class)) {
			configurator.configure(this);
		}
	}

	public CommandExecutor getCommandExecutor() {
		return this.commandExecutor;
	}

	public <T> void addEntityManager(Class<T> type, T manager) {
		this.entityManagers.put(type, manager);
	}

	public <T> T getEntityManager(Class<T> type) {
		return type.cast(this.entityManagers.get(type));
	}

}
