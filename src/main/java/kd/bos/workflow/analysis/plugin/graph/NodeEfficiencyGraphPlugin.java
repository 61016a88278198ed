/*
 * Node graph page that supplies only a bar chart. The bar chart gets one bar per
 * NodeAnalysisBarChartData from the analysis service, labelled with the node name and valued by
 * the average duration.
 */
package kd.bos.workflow.analysis.plugin.graph;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.workflow.analysis.model.BarChartConfig;
import kd.bos.workflow.analysis.model.NodeAnalysisBarChartData;
import kd.bos.workflow.analysis.model.PieChartConfig;
import kd.bos.workflow.analysis.util.WorkflowAnalysisUtils;

/**
 * 流程效率分析-节点 图形页面：平均耗时最长的节点（条形图）
 *
 */
public class NodeEfficiencyGraphPlugin extends AbstractWorkflowAnalysisGraphPlugin {

    @Override
    protected PieChartConfig getPieChartConfig() {
        // No pie chart on this page.
        return null;
    }

    @Override
    protected BarChartConfig getBarChartConfig() {
        // The y-axis name comes from getTimeUnitText given "minute", and 8 is the category label
        // length.
        BarChartConfig config = new BarChartConfig("barchartap",
            ResManager.loadKDString("平均耗时", "NodeEfficiencyGraphPlugin_1", "bos-wf-analysis"),
            ResManager.loadKDString("节点", "NodeEfficiencyGraphPlugin_2", "bos-wf-analysis"),
            this.getTimeUnitText("minute"), 8);
        ReportQueryParam queryParam = this.getReportQueryParam();
        // With no query parameter, the empty chart is returned without querying.
        if (queryParam != null) {
            for (NodeAnalysisBarChartData data : WorkflowAnalysisUtils.getWorkflowAnalysisService()
                .getNodeAnalysisBarChartDatas(queryParam)) {
                config.addData(data.getNodeName(), data.getAverageDuration());
            }
        }
        return config;
    }

}
