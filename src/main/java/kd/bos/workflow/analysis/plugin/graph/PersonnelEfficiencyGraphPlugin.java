/*
 * Person graph page that supplies only a bar chart. It copies the report's filter and custom
 * parameters into a new query in the graph dimension, which limits the result to ten persons
 * ordered by average duration. It optionally narrows the query to one node. It then reads the
 * person report DataSet with one bar per row, labelled with the user name. The report's own query
 * parameter is never changed.
 */
package kd.bos.workflow.analysis.plugin.graph;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;
import kd.bos.workflow.analysis.enumeration.WorkflowReportType;
import kd.bos.workflow.analysis.model.BarChartConfig;
import kd.bos.workflow.analysis.model.PieChartConfig;
import kd.bos.workflow.analysis.util.WorkflowAnalysisUtils;

/**
 * 流程效率分析-人员效率 图形页面：平均耗时最长的人员（条形图）
 *
 */
public class PersonnelEfficiencyGraphPlugin extends AbstractWorkflowAnalysisGraphPlugin {

    @Override
    protected PieChartConfig getPieChartConfig() {
        return null;
    }

    @Override
    protected BarChartConfig getBarChartConfig() {
        BarChartConfig config = new BarChartConfig("barchartap",
            ResManager.loadKDString("平均耗时", "PersonnelEfficiencyGraphPlugin_1", "bos-wf-analysis"),
            ResManager.loadKDString("人员", "PersonnelEfficiencyGraphPlugin_2", "bos-wf-analysis"),
            this.getTimeUnitText("minute"), 8);
        ReportQueryParam reportParam = this.getReportQueryParam();
        if (reportParam == null) {
            // Nothing has been queried yet, so the chart stays empty.
            return config;
        }
        // A copy of the report's query in the graph dimension (its top and order), so the report's
        // own query stays as it is.
        ReportQueryParam queryParam = new ReportQueryParam();
        queryParam.setFilter(reportParam.getFilter());
        queryParam.getCustomParam().putAll(reportParam.getCustomParam());
        // "graph" makes DimensionHelperFactory return GraphDimensionHelper, which sets the ten-row
        // top and the order by average duration, longest first.
        queryParam.getCustomParam().put("dimension", "graph");
        // When the page's show parameter carries a nodeId, only that node's rows are charted;
        // otherwise all nodes are charted.
        String nodeId = (String)this.getView().getFormShowParameter().getCustomParam("nodeId");
        if (nodeId != null) {
            queryParam.getCustomParam().put("filters", new QFilter[] {new QFilter("nodeid", "=", nodeId)});
        }
        // Try-with-resources closes the DataSet even if reading a row throws.
        try (DataSet ds = WorkflowAnalysisUtils.getWorkflowAnalysisService()
            .getAnalysisReportDataSet(WorkflowReportType.PERSON, queryParam)) {
            for (Row row : ds) {
                // The username and averageduration columns must be in the person query's result.
                config.addData(row.getString("username"), row.getDouble("averageduration"));
            }
        }
        return config;
    }

}
