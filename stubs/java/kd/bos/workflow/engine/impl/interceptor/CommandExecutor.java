/** Stand-in of the host platform's command executor: runs a command with Context's command context set. */
package kd.bos.workflow.engine.impl.interceptor;

import kd.bos.workflow.engine.impl.cfg.ProcessEngineConfigurationImpl;
import kd.bos.workflow.engine.impl.context.Context;

public class CommandExecutor {

	private final ProcessEngineConfigurationImpl configuration;

	public CommandExecutor(ProcessEngineConfigurationImpl configuration) {
		this.configuration = configuration;
	}

	public <T> T execute(Command<T> command) {
		CommandContext outer = Context.getCommandContext();
		// a nested command shares the outer one's context
		CommandContext commandContext = outer != null ? outer : new CommandContext(this.configuration);
		Context.setCommandContext(commandContext);
		try {
			return command.execute(commandContext);
		} finally {
			Context.setCommandContext(outer);
		}
	}

}
