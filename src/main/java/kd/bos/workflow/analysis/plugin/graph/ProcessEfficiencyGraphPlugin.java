/*
 * Process graph page with two charts. The pie chart shows instance counts per business entity,
 * highest first, and each name carries its share of the total. The bar chart shows the average
 * duration per process from the analysis service, labelled with the process name, with
 * getTimeUnitText given "hour".
 */
package kd.bos.workflow.analysis.plugin.graph;

import java.util.Collections;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.chart.ItemValue;
import kd.bos.form.chart.Label;
import kd.bos.workflow.analysis.model.BarChartConfig;
import kd.bos.workflow.analysis.model.PieChartConfig;
import kd.bos.workflow.analysis.model.ProcAnalysisBarChartData;
import kd.bos.workflow.analysis.util.WorkflowAnalysisUtils;

/**
 * 流程效率分析-流程 图形页面：各业务实体的流程实例数（饼图）与平均耗时最长的流程（条形图）
 *
 */
public class ProcessEfficiencyGraphPlugin extends AbstractWorkflowAnalysisGraphPlugin {

    @Override
    protected PieChartConfig getPieChartConfig() {
        ReportQueryParam queryParam = this.getReportQueryParam();
        // A null query parameter gives an empty map, so the pie chart has no items and the total
        // is 0.
        Map<String, Long> statistics = queryParam == null ? Collections.emptyMap()
            : WorkflowAnalysisUtils.getWorkflowAnalysisService().getEntityProcessStatistics(queryParam);
        // Example: counts A=30 and B=10 give a total of 40. A comes first with its share of 30 in
        // 40, then B with 10 in 40.
        long total = statistics.values().stream().mapToLong(Long::longValue).sum();
        // The statistics keep no order, so the items are sorted by count, highest first. Each name
        // carries its share of the total, which the label shows.
        ItemValue[] data = statistics.entrySet().stream()
            .sorted(Map.Entry.<String, Long>comparingByValue().reversed())
            .map(e -> new ItemValue(e.getKey() + " " + WorkflowAnalysisUtils.getPercentageText(
                WorkflowAnalysisUtils.getPercentage(e.getValue(), total)), e.getValue()))
            .toArray(ItemValue[]::new);
        PieChartConfig config = new PieChartConfig("piechartap",
            ResManager.loadKDString("流程实例数", "ProcessEfficiencyGraphPlugin_1", "bos-wf-analysis"), "40%", "65%", data);
        config.setLabel(new Label(true, "{b}"));
        return config;
    }

    @Override
    protected BarChartConfig getBarChartConfig() {
        BarChartConfig config = new BarChartConfig("barchartap",
            ResManager.loadKDString("平均耗时", "ProcessEfficiencyGraphPlugin_2", "bos-wf-analysis"),
            ResManager.loadKDString("流程", "ProcessEfficiencyGraphPlugin_3", "bos-wf-analysis"),
            this.getTimeUnitText("hour"), 8);
        // With no query parameter, the bar chart stays empty.
        ReportQueryParam queryParam = this.getReportQueryParam();
        if (queryParam != null) {
            for (ProcAnalysisBarChartData data : WorkflowAnalysisUtils.getWorkflowAnalysisService()
                .getProcAnalysisBarChartDatas(queryParam)) {
                config.addData(data.getProcName(), data.getAverageDuration());
            }
        }
        return config;
    }

}
