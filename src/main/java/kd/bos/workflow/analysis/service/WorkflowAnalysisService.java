/*
 * Declares how report and chart pages read workflow analysis data. The data set, years, node type
 * captions and definition ids are asked for per report type, and the type selects the analysis
 * store that answers. The entity statistics and the process and node bar-chart data take only the
 * report's query parameters.
 */
package kd.bos.workflow.analysis.service;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.workflow.analysis.enumeration.WorkflowReportType;
import kd.bos.workflow.analysis.model.NodeAnalysisBarChartData;
import kd.bos.workflow.analysis.model.ProcAnalysisBarChartData;

/**
 * 工作流分析服务：报表与图形页面读取分析数据的入口
 */
public interface WorkflowAnalysisService {

    DataSet getAnalysisReportDataSet(WorkflowReportType type, ReportQueryParam queryParam);

    List<String> getAnalysisYears(WorkflowReportType type);

    Map<String, String> getAnalysisNodeTypeInfo(WorkflowReportType type);

    Set<Long> getProcessDefinitionIds(WorkflowReportType type, Map<String, Object> params);

    Map<String, Long> getEntityProcessStatistics(ReportQueryParam queryParam);

    List<ProcAnalysisBarChartData> getProcAnalysisBarChartDatas(ReportQueryParam queryParam);

    List<NodeAnalysisBarChartData> getNodeAnalysisBarChartDatas(ReportQueryParam queryParam);

}
