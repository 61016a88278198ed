/** Stand-in of the host platform's engine context: the one engine of this host and the running command's context. */
package kd.bos.workflow.engine.impl.context;

import kd.bos.workflow.engine.impl.cfg.ProcessEngineConfigurationImpl;
import kd.bos.workflow.engine.impl.interceptor.CommandContext;

public class Context {

	private static final ThreadLocal<CommandContext> COMMAND_CONTEXT = new ThreadLocal<>();

	private Context() {
	}

	private static class Engine {
		static final ProcessEngineConfigurationImpl CONFIGURATION = new ProcessEngineConfigurationImpl();
	}

	public static CommandContext getCommandContext() {
		return COMMAND_CONTEXT.get();
	}

	public static void setCommandContext(CommandContext commandContext) {
		if (commandContext == null) {
			COMMAND_CONTEXT.remove();
		} else {
			COMMAND_CONTEXT.set(commandContext);
		}
	}

	public static ProcessEngineConfigurationImpl getProcessEngineConfiguration() {
		return Engine.CONFIGURATION;
	}

}
