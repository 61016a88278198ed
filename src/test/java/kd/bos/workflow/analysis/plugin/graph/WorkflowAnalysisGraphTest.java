/*
 * Checks the efficiency graph pages against the reports that open them. Data is loaded and the
 * init task run once for the class, and each test opens forms through AnalysisTestData.show. Chart
 * series are compared with figures recomputed from the report rows. The language goes back to
 * zh_CN after each test because one test switches to ar_SA.
 */
package kd.bos.workflow.analysis.plugin.graph;

import static kd.bos.workflow.analysis.AnalysisTestData.show;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.chart.Axis;
import kd.bos.form.chart.BarSeries;
import kd.bos.form.chart.Chart;
import kd.bos.form.chart.ItemValue;
import kd.bos.form.chart.PieSeries;
import kd.bos.lang.Lang;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.report.ReportView;
import kd.bos.workflow.analysis.AnalysisTestData;
import kd.bos.workflow.analysis.util.WorkflowAnalysisUtils;

class WorkflowAnalysisGraphTest {

    @BeforeAll
    static void data() {
        AnalysisTestData.load();
        AnalysisTestData.runTask();
    }

    @AfterEach
    void resetLang() {
        RequestContext.set(1L, Lang.zh_CN);
    }

    /**
     * Takes the graph form the report opened and returns its chart control; the cast requires that
     * opened view to be a FormView.
     */
    private static Chart chart(FormView report, String graphId, String key) {
        return ((FormView)report.getOpenedView(graphId)).getControl(key);
    }

    /**
     * Row values may be any Number type, so they are widened to double for comparison.
     */
    private static double num(DynamicObject row, String key) {
        return ((Number)row.get(key)).doubleValue();
    }

    /** The bar shows the report's highest averages (at most limit), each under a category of that row. */
    private static void assertBarAgrees(Chart chart, ReportView report, String nameKey, int limit) {
        BarSeries series = (BarSeries)chart.getSeries().get(0);
        List<String> categories = chart.getXAxes().get(0).getCategorys();
        List<Double> values = Arrays.stream(series.getData()).map(Number::doubleValue).collect(Collectors.toList());
        // Expected bar values: every row's average, highest first, cut to limit.
        List<Double> top = report.getRows().stream().map(r -> num(r, "averageduration"))
            .sorted(Comparator.reverseOrder()).limit(limit).collect(Collectors.toList());
        // Guards against an empty report, which would let an empty chart pass the equality below.
        assertFalse(top.isEmpty());
        assertEquals(top, values);
        // Names are checked by existence rather than position, because rows with equal averages
        // may be drawn in either order.
        for (int i = 0; i < values.size(); i++) {
            String name = categories.get(i);
            double value = values.get(i);
            assertTrue(report.getRows().stream().anyMatch(r -> name.equals(r.getString(nameKey))
                && num(r, "averageduration") == value), name);
        }
        assertTrue(chart.isBound());
    }

    @Test
    void processGraphShowsEntitySharesAndSlowestProcesses() {
        ReportView report = (ReportView)show("wf_processefficiencyanls");
        Map<String, Long> counts = new LinkedHashMap<>();
        // Instance counts are summed per entity name; the LinkedHashMap keeps first-seen order,
        // which the stable sort below preserves among equal counts.
        report.getRows().forEach(r -> counts.merge(r.getString("entityname"), (long)num(r, "instancecount"), Long::sum));
        long total = counts.values().stream().mapToLong(Long::longValue).sum();
        List<String> expected = new ArrayList<>();
        // At most eight slices, largest first, each named with the entity name and its percentage
        // of the total; with the sample rows 采购申请 has 3 and 报销单 has 2 of 5.
        counts.entrySet().stream().sorted(Map.Entry.<String, Long>comparingByValue().reversed()).limit(8)
            .forEach(e -> expected.add(e.getKey() + " " + WorkflowAnalysisUtils.getPercentageText(
                WorkflowAnalysisUtils.getPercentage(e.getValue(), total)) + "=" + e.getValue()));
        Chart pieChart = chart(report, "wf_procefficiency_graph", "piechartap");
        assertTrue(pieChart.isBound());
        PieSeries pie = (PieSeries)pieChart.getSeries().get(0);
        List<String> items = new ArrayList<>();
        for (ItemValue item : pie.getData()) {
            items.add(item.getName() + "=" + item.getValue());
        }
        assertEquals(expected, items);
        Chart bar = chart(report, "wf_procefficiency_graph", "barchartap");
        assertBarAgrees(bar, report, "procname", 10);
        // The process bar is in hours and the node bar below is in minutes, the units the two
        // reports use by default.
        assertEquals(WorkflowAnalysisUtils.getTimeUnitText("hour"), bar.getYAxes().get(0).getName());
    }

    @Test
    void nodeGraphShowsSlowestNodes() {
        ReportView report = (ReportView)show("wf_nodeefficiencyanls");
        Chart bar = chart(report, "wf_nodeefficiency_graph", "barchartap");
        assertBarAgrees(bar, report, "nodename", 20);
        assertEquals(WorkflowAnalysisUtils.getTimeUnitText("minute"), bar.getYAxes().get(0).getName());
    }

    @Test
    void personnelGraphShowsSlowestPersonsOfTheNode() {
        ReportView nodeReport = (ReportView)show("wf_nodeefficiencyanls");
        // Clicking the first row's node name opens the person report scoped to that node, and its
        // graph receives the node id as nodeId.
        nodeReport.clickHyperLink(0, "nodename");
        ReportView report = (ReportView)nodeReport.getOpenedView("wf_personefficiencyanls");
        assertNotNull(report);
        FormView graph = (FormView)report.getOpenedView("wf_personefficiency_graph");
        assertEquals(nodeReport.getRows().get(0).getString("nodeid"), graph.getFormShowParameter().getCustomParam("nodeId"));
        assertBarAgrees(graph.getControl("barchartap"), report, "username", 10);
    }

    @Test
    void percentage() {
        // Pairs of part and total with their texts: 2499 of 2500 rounds to 100%, 1 of 800 keeps
        // three decimals as 0.125%, and a zero total gives 0% instead of failing.
        String[] texts = {"100%", "100%", "33.3%", "0.125%", "0%"};
        long[][] cases = {{1, 1}, {2499, 2500}, {1, 3}, {1, 800}, {1, 0}};
        for (int i = 0; i < cases.length; i++) {
            assertEquals(texts[i], WorkflowAnalysisUtils.getPercentageText(
                WorkflowAnalysisUtils.getPercentage(cases[i][0], cases[i][1])));
        }
    }

    @SuppressWarnings("unchecked")
    private static String formatter(Chart chart) {
        // The formatter must be listed among the chart's function paths before its text is read
        // from the x-axis label settings.
        assertTrue(chart.getFuncPaths().contains(Arrays.asList("xAxis", "0", "axisLabel", "formatter")));
        Axis xAxis = chart.getXAxes().get(0);
        return (String)((Map<String, Object>)xAxis.getPropValue("axisLabel")).get("formatter");
    }

    @Test
    void rightToLeftLanguagePutsEllipsisFirst() {
        // In zh_CN the kept 8 characters are followed by '...'; in ar_SA the ellipsis comes first.
        assertTrue(formatter(show("wf_nodeefficiency_graph").getControl("barchartap")).contains("return value.substring(0, 8) + '...'"));
        RequestContext.set(1L, Lang.ar_SA);
        assertTrue(formatter(show("wf_nodeefficiency_graph").getControl("barchartap")).contains("return '...' + value.substring(0, 8)"));
    }

    @Test
    void pageWithoutDataShowsEmptyCharts() {
        // A graph opened alone, without a report behind it, shows an empty pie and an empty bar.
        FormView alone = show("wf_procefficiency_graph");
        assertEquals(0, ((PieSeries)((Chart)alone.getControl("piechartap")).getSeries().get(0)).getData().length);
        assertTrue(((Chart)alone.getControl("barchartap")).getXAxes().get(0).getCategorys().isEmpty());
        ReportView report = (ReportView)show("wf_personefficiencyanls");
        // Month 190001 has no analysis rows, so the refreshed report is empty, and its graph must
        // stay empty without any notification.
        report.getModel().setValue("years", List.of("190001"));
        report.refresh();
        assertTrue(report.getRows().isEmpty());
        Chart bar = chart(report, "wf_personefficiency_graph", "barchartap");
        assertEquals(0, ((BarSeries)bar.getSeries().get(0)).getData().length);
        assertTrue(bar.getXAxes().get(0).getCategorys().isEmpty());
        assertTrue(report.getNotifications().isEmpty());
    }

}
