/*
 * Opens and runs the three efficiency reports through AnalysisTestData.show, on data the init task
 * builds once for the class. The tests check rows, scoping from parent rows, hidden filter fields,
 * hyperlink parameters, the permission message, filter options, time units, header filters and
 * sorting. Rows are compared as '|'-joined values of chosen keys, sorted unless their order is
 * what is being tested. Each test starts as user 1 in zh_CN because one test switches to user 2.
 */
package kd.bos.workflow.analysis.plugin.report;

import static kd.bos.workflow.analysis.AnalysisTestData.show;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Label;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.lang.Lang;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.report.ReportView;
import kd.bos.orm.query.QFilter;
import kd.bos.workflow.analysis.AnalysisTestData;
import kd.bos.workflow.engine.WfConfigurationUtil;

/** The three efficiency reports as the platform stand-in opens and runs them, on data of the init task. */
class WorkflowAnalysisReportTest {

    private static final String PROC = "wf_processefficiencyanls";
    private static final String NODE = "wf_nodeefficiencyanls";
    private static final String PERSON = "wf_personefficiencyanls";
    /**
     * Keys read from report rows; by default process figures are in hours, and node and person
     * figures in minutes.
     */
    private static final String PROC_COLS = "procnumber,entityname,instancecount,sumduration,averageduration";
    private static final String NODE_COLS = "nodeid,nodename,executecount,averageduration";
    private static final String PERSON_COLS = "usernumber,username,approvecount,sumduration,averageduration,maxduration";

    @BeforeAll
    static void data() {
        AnalysisTestData.load();
        AnalysisTestData.runTask();
    }

    @BeforeEach
    void admin() {
        RequestContext.set(1L, Lang.zh_CN);
    }

    /** The rows' values of the keys, "a|b" per row, in the view's order. */
    private static List<String> ordered(ReportView view, String keys) {
        // A null value becomes an empty field, as DynAudit's node type does.
        return view.getRows().stream()
            .map(r -> Stream.of(keys.split(",")).map(k -> Objects.toString(r.get(k), "")).collect(Collectors.joining("|")))
            .collect(Collectors.toList());
    }

    private static List<String> rows(ReportView view, String keys) {
        return ordered(view, keys).stream().sorted().collect(Collectors.toList());
    }

    /** Queries with one filter field set, then clears it. */
    private static List<String> filtered(ReportView view, String key, Object value, String keys) {
        // The value is cleared after the refresh, so the next call starts unfiltered, while the
        // rows read here still come from the filtered refresh.
        view.getModel().setValue(key, value);
        view.refresh();
        view.getModel().setValue(key, null);
        return rows(view, keys);
    }

    /**
     * Index of the first row whose key has the value; the assertion fails if no row does.
     */
    private static int row(ReportView view, String key, String value) {
        List<String> values = ordered(view, key);
        assertTrue(values.contains(value), value);
        return values.indexOf(value);
    }

    /** Clicks a link and gives the custom parameters of the form it opened. */
    private static Map<String, Object> click(ReportView view, String key, String value, String field, String formId) {
        // The form this click opened is the one added at the old list size; this requires the
        // click to show at least one form.
        int before = view.getShownForms().size();
        view.clickHyperLink(row(view, key, value), field);
        FormShowParameter shown = view.getShownForms().get(before);
        assertEquals(formId, shown.getFormId());
        return shown.getCustomParams();
    }

    /**
     * The month options of the process report's years combo, which the tests expect to be two,
     * newest first.
     */
    private static List<String> thisAndLastMonth() {
        return show(PROC).<ComboEdit>getControl("years").getComboItems().stream().map(ComboItem::getValue)
            .collect(Collectors.toList());
    }

    @Test
    void processReportGivesOneRowPerProcessInHoursAndOpensItsGraph() {
        ReportView view = show(PROC);
        // For proc_expense, 7200000 + 14400000 ms from the init rows is 6.00 hours over 2
        // instances, an average of 3.00. For proc_purchase, 5 hours over 3 instances averages
        // 1.67.
        assertEquals(List.of("proc_expense|报销单|2|6.00|3.00", "proc_purchase|采购申请|3|5.00|1.67"),
            rows(view, PROC_COLS));
        FormView graph = (FormView)view.getOpenedView("wf_procefficiency_graph");
        assertSame(view, graph.getParentView());
        // The graph is embedded in the report's flexpanelap panel.
        assertEquals("flexpanelap", graph.getFormShowParameter().getTargetKey());
        assertEquals("hour", view.getQueryParam().getCustomParam().get("timeunit"));
    }

    @Test
    void nodeReportGivesOneRowPerNodeAndFromAProcessRowIsScopedToIt() {
        ReportView view = show(NODE);
        // Node figures are in minutes: Audit1 has 12600000 + 3600000 ms = 270 over 4 executions,
        // an average of 67.50, and a max of 7200000 ms = 120.
        assertEquals(List.of("Audit1|部门审批|UserTask|用户任务|4|270.00|67.50|120.00",
            "Audit2|总监审批|AuditTask|审批任务|1|10.00|10.00|10.00", "Audit3|财务审批|AuditTask|审批任务|3|211.00|70.33|120.00",
            "DynAudit|动态节点|||1|2.00|2.00|2.00"),
            rows(view, "nodeid,nodename,nodetype,nodetypename,executecount,sumduration,averageduration,maxduration"));
        assertTrue(view.getHiddenKeys().isEmpty());
        assertEquals("flexpanelap", view.getOpenedView("wf_nodeefficiency_graph").getFormShowParameter().getTargetKey());

        ReportView process = show(PROC);
        // Clicking proc_expense's number opens the node report limited to that process, with its
        // process, entity and org filters hidden.
        process.clickHyperLink(row(process, "procnumber", "proc_expense"), "procnumber");
        ReportView scoped = (ReportView)process.getOpenedView(NODE);
        assertSame(process, scoped.getParentView());
        assertEquals(List.of("Audit3|财务审批|3|70.33", "DynAudit|动态节点|1|2.00"), rows(scoped, NODE_COLS));
        assertEquals(Set.of("process", "entity", "org"), scoped.getHiddenKeys());
    }

    @Test
    void personReportByPersonOrByPersonAndNodeAndFromANodeRowIsScopedToIt() {
        ReportView view = show(PERSON);
        // Person rows keep the view's order. u011 sums 10800000 + 300000 + 3600000 ms = 245
        // minutes over 4 approvals, an average of 61.25.
        assertEquals(List.of("u011|张三|4|245.00|61.25|120.00", "u012|李四|2|40.00|20.00|30.00",
            "u013|王五|3|212.00|70.67|120.00"), ordered(view, PERSON_COLS));
        DynamicObject first = view.getRows().get(0);
        // In the default person dimension rows carry no node id, and userid references a bos_user
        // object.
        assertFalse(first.getValues().containsKey("nodeid"));
        assertEquals("bos_user", first.getDynamicObject("userid").getEntityName());
        assertEquals(11L, first.getDynamicObject("userid").getLong("id"));
        assertEquals("chartpanel", view.getOpenedView("wf_personefficiency_graph").getFormShowParameter().getTargetKey());

        // Dimension all splits each person by node: u011's Audit1 has 3 approvals with 14400000 ms
        // = 240 minutes, an average of 80.00.
        view.getModel().setValue("dimension", "all");
        assertEquals(List.of("u011|Audit1|部门审批|UserTask|3|80.00", "u011|Audit9|示例审批|UserTask|1|5.00",
            "u012|Audit1|部门审批|UserTask|1|30.00", "u012|Audit2|总监审批|AuditTask|1|10.00",
            "u013|Audit3|财务审批|AuditTask|2|105.00", "u013|DynAudit|动态节点||1|2.00"),
            ordered(view, "usernumber,nodeid,nodename,nodetype,approvecount,averageduration"));

        ReportView node = show(NODE);
        node.clickHyperLink(row(node, "nodeid", "Audit3"), "nodename");
        ReportView scoped = (ReportView)node.getOpenedView(PERSON);
        // Scoped to Audit3, only u013 remains, with 5400000 + 7200000 ms = 210 minutes over 2
        // approvals; activitytype is hidden as well.
        assertEquals(List.of("u013|王五|2|210.00|105.00|120.00"), rows(scoped, PERSON_COLS));
        assertEquals(Set.of("process", "entity", "org", "activitytype"), scoped.getHiddenKeys());
        assertEquals("Audit3", scoped.getOpenedView("wf_personefficiency_graph").getFormShowParameter()
            .getCustomParam("nodeId"));
    }

    @Test
    void linksOpenTheirFormsWithTheirParameters() {
        ReportView process = show(PROC);
        // The caption joins the process name from the language table with 节点效率分析, and it is also
        // the title of the shown form.
        assertEquals(Map.of("caption", "报销流程节点效率分析", "processNumber", "proc_expense"),
            click(process, "procnumber", "proc_expense", "procnumber", NODE));
        assertEquals("报销流程节点效率分析", process.getShownForms().get(process.getShownForms().size() - 1).getCaption());
        // The instance count link opens the process instance list for the row's definition id.
        assertEquals(Map.of("processDefinitionId", Set.of(101L)),
            click(process, "procnumber", "proc_purchase", "instancecount", "wf_hiprocinst_layout"));

        ReportView node = show(NODE);
        assertEquals(Map.of("caption", "财务审批人员效率分析", "nodeId", "Audit3", "nodeType", "AuditTask"),
            click(node, "nodeid", "Audit3", "nodename", PERSON));
        // The execution count link passes the definition, node key, entity number and node type to
        // the task list.
        assertEquals(Map.of("processDefinitionId", Set.of(102L), "taskDefinitionKey", "Audit3", "entityNumber",
            "bill_expense", "category", "AuditTask"), click(node, "nodeid", "Audit3", "executecount", "wf_hitask_layout"));

        ReportView person = show(PERSON);
        // In the person dimension the link carries every definition the person approved in, and no
        // node key.
        Map<String, Object> params = click(person, "usernumber", "u011", "approvecount", "wf_hitask_layout");
        assertEquals(11L, params.get("assigneeId"));
        assertEquals(Set.of(101L, 886006942529487872L), params.get("processDefinitionId"));
        assertNull(params.get("taskDefinitionKey"));
        // With filters set, the link follows them: the definitions narrow to 101 and the category
        // list is passed on. In dimension all, the link also names the row's node, Audit1.
        person.getModel().setValue("activitytype", List.of("UserTask"));
        person.getModel().setValue("process", List.of(101L));
        person.refresh();
        params = click(person, "usernumber", "u011", "approvecount", "wf_hitask_layout");
        assertEquals(Set.of(101L), params.get("processDefinitionId"));
        assertEquals(List.of("UserTask"), params.get("category"));
        person.getModel().setValue("dimension", "all");
        params = click(person, "usernumber", "u011", "approvecount", "wf_hitask_layout");
        assertEquals(Set.of(101L), params.get("processDefinitionId"));
        assertEquals("Audit1", params.get("taskDefinitionKey"));
    }

    @Test
    void aLinkWithoutTheViewPermissionShowsTheErrorAndOpensNothing() {
        // User 2 lacks the view permission, so each click leaves the shown forms unchanged and
        // posts one message.
        RequestContext.set(2L, Lang.zh_CN);
        for (String[] link : new String[][] {{PROC, "procnumber"}, {NODE, "executecount"}, {PERSON, "approvecount"}}) {
            ReportView view = show(link[0]);
            int shown = view.getShownForms().size();
            view.clickHyperLink(0, link[1]);
            assertEquals(shown, view.getShownForms().size());
            assertEquals(List.of("您没有“流程效率分析”页面的“查看”权限。"), view.getNotifications());
        }
    }

    @Test
    void filterOptionsAndRunningTimeComeFromTheData() {
        List<String> years = thisAndLastMonth();
        assertEquals(2, years.size());
        // Two months of data, newest first.
        assertTrue(years.get(0).compareTo(years.get(1)) > 0);
        ReportView node = show(NODE);
        // The activity type options come from the node types in the data; the process report has
        // no such control.
        assertEquals(List.of("AuditTask=审批任务", "UserTask=用户任务"), node.<ComboEdit>getControl("activitytype")
            .getComboItems().stream().map(i -> i.getValue() + "=" + i.getCaption()).collect(Collectors.toList()));
        assertNull(show(PROC).getControl("activitytype"));
        for (String[] form : new String[][] {{PROC, "proc"}, {NODE, "node"}, {PERSON, "person"}}) {
            Object time = WfConfigurationUtil.getConfigCenterVal("workflow.analysis." + form[1] + "ScheduleRunningTime");
            // The label prefixes each command's stored running time.
            assertEquals("数据更新时间：" + time, show(form[0]).<Label>getControl("runningtime").getText());
        }
    }

    @Test
    void eachFilterNarrowsTheRows() {
        List<String> years = thisAndLastMonth();
        ReportView process = show(PROC);
        // This month only: proc_expense has 7200000 ms = 2.00 hours, and proc_purchase has 2
        // instances with 14400000 ms, an average of 2.00.
        assertEquals(List.of("proc_expense|报销单|1|2.00|2.00", "proc_purchase|采购申请|2|4.00|2.00"),
            filtered(process, "years", List.of(years.get(0)), PROC_COLS));
        assertEquals(List.of("proc_purchase|采购申请|3|5.00|1.67"),
            filtered(process, "entity", List.of("bill_purchase"), PROC_COLS));
        // Org 100002 belongs to definition 102, so only proc_expense is left.
        assertEquals(List.of("proc_expense|报销单|2|6.00|3.00"), filtered(process, "org", 100002L, PROC_COLS));
        assertEquals(List.of("proc_expense|报销单|2|6.00|3.00"), filtered(process, "process", List.of(102L), PROC_COLS));

        ReportView person = show(PERSON);
        String keys = "usernumber,approvecount";
        // Last month only u011 on Audit1 and u013 on Audit3 have rows.
        assertEquals(List.of("u011|1", "u013|1"), filtered(person, "years", List.of(years.get(1)), keys));
        assertEquals(List.of("u011|4", "u012|2"), filtered(person, "entity", List.of("bill_purchase"), keys));
        assertEquals(List.of("u013|3"), filtered(person, "org", 100002L, keys));
        assertEquals(List.of("u013|3"), filtered(person, "process", List.of(102L), keys));
        // AuditTask keeps u012's Audit2 approval and u013's two Audit3 approvals; DynAudit has no
        // type and drops out.
        assertEquals(List.of("u012|1", "u013|2"), filtered(person, "activitytype", List.of("AuditTask"), keys));
        assertEquals(List.of("u012|2"), filtered(person, "user", 12L, keys));
        assertEquals(List.of("Audit1|部门审批|4|67.50"), filtered(show(NODE), "activitytype", List.of("UserTask"), NODE_COLS));
    }

    @Test
    void figuresFollowTheTimeUnit() {
        ReportView process = show(PROC);
        // In minutes, 6 hours become 360. In days, 6 / 24 = 0.25, and the average 3 / 24 = 0.125
        // shows as 0.13.
        process.getModel().setValue("timeunit", "minute");
        process.refresh();
        assertEquals(List.of("proc_expense|报销单|2|360.00|180.00", "proc_purchase|采购申请|3|300.00|100.00"),
            rows(process, PROC_COLS));
        process.getModel().setValue("timeunit", "day");
        process.refresh();
        assertEquals(List.of("proc_expense|报销单|2|0.25|0.13", "proc_purchase|采购申请|3|0.21|0.07"),
            rows(process, PROC_COLS));
        ReportView person = show(PERSON);
        person.getModel().setValue("timeunit", "hour");
        person.refresh();
        // u013 in hours: 212 minutes = 3.53, average 212 / 3 / 60 = 1.18, max 2.00.
        assertEquals("u013|王五|3|3.53|1.18|2.00", ordered(person, PERSON_COLS).get(2));
    }

    @Test
    void headerFiltersAndSort() {
        ReportView node = show(NODE);
        // averageduration above 50 keeps Audit1 (67.50) and Audit3 (70.33).
        node.setHeadFilters(List.of(new QFilter("averageduration", ">", "50")));
        node.refresh();
        assertEquals(List.of("Audit1|部门审批|4|67.50", "Audit3|财务审批|3|70.33"), rows(node, NODE_COLS));
        // A null or blank node type name matches only DynAudit.
        node.setHeadFilters(List.of(new QFilter("nodetypename", "is null", null).or(new QFilter("nodetypename", "=", " "))));
        node.refresh();
        assertEquals(List.of("DynAudit|动态节点|1|2.00"), rows(node, NODE_COLS));
        node.setHeadFilters(List.of());
        node.setSortInfo("averageduration desc");
        node.refresh();
        assertEquals(List.of("Audit3", "Audit1", "Audit2", "DynAudit"), ordered(node, "nodeid"));
        node.setSortInfo("averageduration asc");
        node.refresh();
        assertEquals(List.of("DynAudit", "Audit2", "Audit1", "Audit3"), ordered(node, "nodeid"));
        // A sort key without a direction sorts ascending.
        node.setSortInfo("averageduration");
        node.refresh();
        assertEquals(List.of("DynAudit", "Audit2", "Audit1", "Audit3"), ordered(node, "nodeid"));
        // An unknown sort column neither fails nor drops rows.
        node.setSortInfo("unknown desc");
        node.refresh();
        assertEquals(4, node.getRows().size());

        // personnel dimension: header filters and sort on node columns are skipped
        ReportView person = show(PERSON);
        person.setHeadFilters(List.of(new QFilter("nodename", "=", "部门审批")));
        person.setSortInfo("nodename desc");
        person.refresh();
        assertEquals(List.of("u011", "u012", "u013"), ordered(person, "usernumber"));
        // Filters and sort on person columns do apply: u012 (20.00) drops out, and u013 (70.67)
        // comes before u011 (61.25).
        person.setHeadFilters(List.of(new QFilter("averageduration", ">", "50")));
        person.setSortInfo("averageduration desc");
        person.refresh();
        assertEquals(List.of("u013", "u011"), ordered(person, "usernumber"));
    }

}
