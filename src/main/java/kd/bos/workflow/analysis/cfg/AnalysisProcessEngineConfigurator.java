/*
 * Registers one entity manager for each analysis dimension (process, node and person) in the
 * engine configuration, keyed by its interface, and builds each manager with that same
 * configuration.
 */
package kd.bos.workflow.analysis.cfg;

import kd.bos.workflow.analysis.entity.NodeAnalysisEntityManager;
import kd.bos.workflow.analysis.entity.NodeAnalysisEntityManagerImpl;
import kd.bos.workflow.analysis.entity.PersonAnalysisEntityManager;
import kd.bos.workflow.analysis.entity.PersonAnalysisEntityManagerImpl;
import kd.bos.workflow.analysis.entity.ProcAnalysisEntityManager;
import kd.bos.workflow.analysis.entity.ProcAnalysisEntityManagerImpl;
import kd.bos.workflow.engine.impl.cfg.ProcessEngineConfigurationImpl;
import kd.bos.workflow.engine.impl.cfg.ProcessEngineConfigurator;

/**
 * 向流程引擎注册效率分析的实体管理器，命令上下文按接口取用
 *
 */
public class AnalysisProcessEngineConfigurator implements ProcessEngineConfigurator {

	@Override
	public void configure(ProcessEngineConfigurationImpl config) {
		// The interface class is the lookup key: the init commands fetch their managers by
		// ProcAnalysisEntityManager.class and NodeAnalysisEntityManager.class, and
		// WorkflowReportType names the same three classes.
		config.addEntityManager(ProcAnalysisEntityManager.class, new ProcAnalysisEntityManagerImpl(config));
		config.addEntityManager(NodeAnalysisEntityManager.class, new NodeAnalysisEntityManagerImpl(config));
		config.addEntityManager(PersonAnalysisEntityManager.class, new PersonAnalysisEntityManagerImpl(config));
	}

}
