/*
 * Feeds the workflow efficiency reports. query reads the report type stored under
 * PARAM_REPORT_TYPE in the query's custom parameters and returns the analysis service's data set
 * for that type. getColumns acts only for the person report, where it lets the person dimension
 * query trim the column list it was given.
 */
package kd.bos.workflow.analysis.plugin.report;

import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.workflow.analysis.enumeration.WorkflowReportType;
import kd.bos.workflow.analysis.util.WorkflowAnalysisUtils;

/**
 * 流程效率分析报表的列表数据插件：按报表类型查询分析数据；人员报表的列由查询维度取舍
 *
 */
public class WorkflowAnalysisReportListDataPlugin extends AbstractReportListDataPlugin {

    @Override
    public DataSet query(ReportQueryParam queryParam, Object selectedObj) {
        return WorkflowAnalysisUtils.getWorkflowAnalysisService().getAnalysisReportDataSet(getReportType(queryParam),
            queryParam);
    }

    @Override
    public List<AbstractReportColumn> getColumns(List<AbstractReportColumn> columns) {
        ReportQueryParam queryParam = this.getQueryParam();
        if (getReportType(queryParam) == WorkflowReportType.PERSON) {
            // The same list is returned below, so only changes made to columns itself take effect.
            WorkflowAnalysisUtils.getPersonDimensionQuery(queryParam).filterReportColumns(columns);
        }
        return columns;
    }

    private static WorkflowReportType getReportType(ReportQueryParam queryParam) {
        return (WorkflowReportType)queryParam.getCustomParam()
            .get(AbstractWorkflowAnalysisReportPlugin.PARAM_REPORT_TYPE);
    }

}
