/** Stand-in of the host platform's engine configurator: found by ServiceLoader, adds to the engine's configuration. */
package kd.bos.workflow.engine.impl.cfg;

public interface ProcessEngineConfigurator {

	void configure(ProcessEngineConfigurationImpl processEngineConfiguration);

}
