/*
 * Answers every service call by handing a lambda to the private execute helper. The manager class
 * comes from the report type, or is fixed to the process or node analysis manager, and is resolved
 * inside the command. The lambda's return value comes back unchanged as the call's result, and the
 * class keeps no state of its own.
 */
package kd.bos.workflow.analysis.service.impl;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import kd.bos.algo.DataSet;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.workflow.analysis.entity.NodeAnalysisEntityManager;
import kd.bos.workflow.analysis.entity.ProcAnalysisEntityManager;
import kd.bos.workflow.analysis.enumeration.WorkflowReportType;
import kd.bos.workflow.analysis.model.NodeAnalysisBarChartData;
import kd.bos.workflow.analysis.model.ProcAnalysisBarChartData;
import kd.bos.workflow.analysis.service.WorkflowAnalysisService;
import kd.bos.workflow.engine.impl.context.Context;

/**
 * Each call runs as a command of the engine and reaches its manager through the command context.
 */
public class WorkflowAnalysisServiceImpl implements WorkflowAnalysisService {

    /**
     * M is the manager type and R the result. The manager is looked up from the context of the
     * command being run rather than held in a field, so it is only used while that command is
     * executing.
     */
    private <M, R> R execute(Class<M> managerClass, Function<M, R> call) {
        return Context.getProcessEngineConfiguration().getCommandExecutor()
            .execute(commandContext -> call.apply(commandContext.getEntityManager(managerClass)));
    }

    @Override
    public DataSet getAnalysisReportDataSet(WorkflowReportType type, ReportQueryParam queryParam) {
        return execute(type.getEntityManagerClass(), m -> m.getAnalysisReportDataSet(queryParam));
    }

    @Override
    public List<String> getAnalysisYears(WorkflowReportType type) {
        return execute(type.getEntityManagerClass(), m -> m.getAnalysisYears());
    }

    @Override
    public Map<String, String> getAnalysisNodeTypeInfo(WorkflowReportType type) {
        return execute(type.getEntityManagerClass(), m -> m.getAnalysisNodeTypeInfo());
    }

    @Override
    public Set<Long> getProcessDefinitionIds(WorkflowReportType type, Map<String, Object> params) {
        return execute(type.getEntityManagerClass(), m -> m.getProcessDefinitionIds(params));
    }

    /**
     * Entity statistics and the process bars always come from the process analysis manager, and
     * the node bars from the node manager, whatever report type is showing.
     */
    @Override
    public Map<String, Long> getEntityProcessStatistics(ReportQueryParam queryParam) {
        return execute(ProcAnalysisEntityManager.class, m -> m.getEntityProcessStatistics(queryParam));
    }

    @Override
    public List<ProcAnalysisBarChartData> getProcAnalysisBarChartDatas(ReportQueryParam queryParam) {
        return execute(ProcAnalysisEntityManager.class, m -> m.getProcAnalysisBarChartDatas(queryParam));
    }

    @Override
    public List<NodeAnalysisBarChartData> getNodeAnalysisBarChartDatas(ReportQueryParam queryParam) {
        return execute(NodeAnalysisEntityManager.class, m -> m.getNodeAnalysisBarChartDatas(queryParam));
    }

}
