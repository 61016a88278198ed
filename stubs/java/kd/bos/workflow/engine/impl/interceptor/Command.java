/** Stand-in of the host platform's workflow engine command: work run by the CommandExecutor. */
package kd.bos.workflow.engine.impl.interceptor;

@FunctionalInterface
public interface Command<T> {

	T execute(CommandContext commandContext);

}
