/*
 * Rebuilds the process, node and person analysis data in one scheduled run by passing three init
 * commands in turn to the engine's command executor; the request context and parameter map it
 * receives are not read.
 */
package kd.bos.workflow.analysis.task;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.workflow.analysis.cmd.InitNodeAnalysisDatasCmd;
import kd.bos.workflow.analysis.cmd.InitPersonAnalysisDatasCmd;
import kd.bos.workflow.analysis.cmd.InitProcAnalysisDatasCmd;
import kd.bos.workflow.engine.impl.context.Context;
import kd.bos.workflow.engine.impl.interceptor.CommandExecutor;

/**
 * 效率分析数据初始化调度任务：依次执行流程、节点、人员的初始化命令
 *
 */
public class WorkflowAnalysisInitTask extends AbstractTask {

	@Override
	public void execute(RequestContext requestContext, Map<String, Object> map) {
		// Through the engine's executor, so Context.getCommandContext() is set while each runs.
		CommandExecutor commandExecutor = Context.getProcessEngineConfiguration().getCommandExecutor();
		// An exception from one command stops the commands after it.
		commandExecutor.execute(new InitProcAnalysisDatasCmd());
		commandExecutor.execute(new InitNodeAnalysisDatasCmd());
		commandExecutor.execute(new InitPersonAnalysisDatasCmd());
	}

}
