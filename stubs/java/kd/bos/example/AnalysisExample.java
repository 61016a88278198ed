/**
 * Stand-in of the host platform's part, as a command-line example: loads host rows, runs the module's schedule task,
 * opens a report with the given filters, prints its rows and its graph page's charts, and clicks a link when asked.
 */
package kd.bos.example;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.form.FormShowParameter;
import kd.bos.form.chart.Axis;
import kd.bos.form.chart.BarSeries;
import kd.bos.form.chart.Chart;
import kd.bos.form.chart.PieSeries;
import kd.bos.lang.Lang;
import kd.bos.mvc.FormShowService;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.report.ReportView;
import kd.bos.orm.query.QFilter;
import kd.bos.workflow.analysis.task.WorkflowAnalysisInitTask;

public final class AnalysisExample {

    private static final Map<String, String[]> REPORTS = Map.of(
        "process", new String[] {"wf_processefficiencyanls", "wf_procefficiency_graph"},
        "node", new String[] {"wf_nodeefficiencyanls", "wf_nodeefficiency_graph"},
        "person", new String[] {"wf_personefficiencyanls", "wf_personefficiency_graph"});

    private AnalysisExample() {
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> opts = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            opts.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        }
        RequestContext.set(Long.parseLong(opts.getOrDefault("user", "1")), Lang.valueOf(opts.getOrDefault("lang", "zh_CN")));
        try (Reader reader = Files.newBufferedReader(Paths.get(opts.getOrDefault("data", "stubs/example/sample-data.sql")))) {
            DB.executeScript(DBRoute.workflow, reader);
        }
        new WorkflowAnalysisInitTask().execute(RequestContext.get(), new HashMap<>());

        String[] forms = REPORTS.get(opts.getOrDefault("report", "process"));
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(forms[0]);
        ReportView view = (ReportView)FormShowService.show(parameter);
        for (String key : new String[] {"years", "entity", "process", "activitytype"}) {
            if (opts.containsKey(key)) {
                List<Object> values = new ArrayList<>();
                for (String value : opts.get(key).split(",")) {
                    values.add("process".equals(key) ? (Object)Long.valueOf(value) : value);
                }
                view.getModel().setValue(key, values);
            }
        }
        for (String key : new String[] {"org", "user-filter"}) {
            if (opts.containsKey(key)) {
                view.getModel().setValue(key.replace("-filter", ""), Long.valueOf(opts.get(key)));
            }
        }
        for (String key : new String[] {"timeunit", "dimension"}) {
            if (opts.containsKey(key)) {
                view.getModel().setValue(key, opts.get(key));
            }
        }
        if (opts.containsKey("headfilter")) {
            // "field op value", e.g. "averageduration > 1" or "procname is null"
            String[] parts = opts.get("headfilter").split(" ", 3);
            view.setHeadFilters(List.of(parts[1].equals("is") ? new QFilter(parts[0], "is " + parts[2], null)
                : new QFilter(parts[0], parts[1], parts[2])));
        }
        view.setSortInfo(opts.get("sort"));
        view.refresh();

        System.out.println("== " + forms[0] + ": " + view.getRows().size() + " rows");
        for (DynamicObject row : view.getRows()) {
            System.out.println(row.getValues().entrySet().stream().map(e -> e.getKey() + "=" + text(e.getValue()))
                .collect(Collectors.joining(" | ")));
        }
        System.out.println("== " + forms[1]);
        FormView graph = (FormView)view.getOpenedView(forms[1]);
        for (String key : new String[] {"piechartap", "barchartap"}) {
            if (graph.getControl(key) != null) {
                printChart(graph.getControl(key));
            }
        }
        if (opts.containsKey("link")) {
            String[] link = opts.get("link").split(":");
            int shown = view.getShownForms().size();
            view.clickHyperLink(Integer.parseInt(link[0]), link[1]);
            System.out.println("== link " + link[1] + " of row " + link[0]);
            for (FormShowParameter opened : view.getShownForms().subList(shown, view.getShownForms().size())) {
                System.out.println("opened " + opened.getFormId() + " " + opened.getCustomParams());
            }
            view.getNotifications().forEach(n -> System.out.println("notification: " + n));
        }
    }

    private static void printChart(Chart chart) {
        for (Object series : chart.getSeries()) {
            if (series instanceof PieSeries) {
                PieSeries pie = (PieSeries)series;
                System.out.println(chart.getKey() + " pie '" + pie.getName() + "': " + java.util.Arrays.stream(pie.getData())
                    .map(v -> v.getName() + "=" + v.getValue()).collect(Collectors.joining(", ")));
            } else {
                BarSeries bar = (BarSeries)series;
                Axis xAxis = chart.getXAxes().get(0);
                List<String> categories = xAxis.getCategorys();
                StringBuilder line = new StringBuilder(chart.getKey() + " bar '" + bar.getName() + "' ("
                    + chart.getYAxes().get(0).getName() + "):");
                for (int i = 0; i < categories.size(); i++) {
                    line.append(i > 0 ? ", " : " ").append(categories.get(i)).append('=').append(bar.getData()[i]);
                }
                System.out.println(line);
            }
        }
    }

    private static String text(Object value) {
        return value instanceof DynamicObject ? ((DynamicObject)value).getString("number") : String.valueOf(value);
    }

}
