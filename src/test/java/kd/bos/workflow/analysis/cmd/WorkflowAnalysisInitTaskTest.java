/*
 * Exercises the scheduled init task on the sample rows. Before each test the sample script runs
 * again, then the task runs one or more times. The three analysis tables and their _L language
 * tables are read back as sorted strings of '|'-joined columns, and the config center keys for
 * pending month and running time are read through WfConfigurationUtil. Month keys are worked out
 * from today as yyyyMM, so the expected rows move with the calendar.
 */
package kd.bos.workflow.analysis.cmd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.workflow.analysis.AnalysisTestData;
import kd.bos.workflow.engine.WfConfigurationUtil;

/** The schedule task and its process, node and person init commands on the sample rows (dates relative to today). */
class WorkflowAnalysisInitTaskTest {

	/**
	 * PENDING and RUNNING list the process, node and person keys in the same order, so index i
	 * names one command in both arrays.
	 */
	private static final String[] PENDING = { "workflow.analysis.procAnalysisInit", "workflow.analysis.nodeAnalysisInit",
			"workflow.analysis.personAnalysisInit" };
	private static final String[] RUNNING = { "workflow.analysis.procScheduleRunningTime",
			"workflow.analysis.nodeScheduleRunningTime", "workflow.analysis.personScheduleRunningTime" };
	/**
	 * Column lists for rows(); their order fixes the field order of the expected strings, e.g. a
	 * PROC row starts with the month, then the definition id and process number.
	 */
	private static final String PROC = "FYEARS,FPROCDEFID,FPROCNUMBER,FPROCVERSION,FENTITYNUMBER,FORGUNITID,FBIZAPP,FINSTANCECOUNT,FTOTALDURATION,FTOTALREALDURATION";
	private static final String NODE = "FYEARS,FPROCDEFID,FNODEID,FNODETYPE,FINSTANCECOUNT,FTOTALDURATION,FMAXDURATION,FTOTALREALDURATION,FMAXREALDURATION";
	private static final String PERSON = "FYEARS,FPROCDEFID,FNODEID,FASSIGNEEID,FASSIGNEENUMBER,FASSIGNEEAVATAR,FINSTANCECOUNT,FTOTALDURATION,FMAXDURATION";

	/**
	 * ym0 is this month, and ym1 and ym2 are one and two months back, all as yyyyMM.
	 */
	private final String ym0 = month(0);
	private final String ym1 = month(-1);
	private final String ym2 = month(-2);

	@BeforeEach
	void load() {
		AnalysisTestData.load();
	}

	@Test
	void taskBuildsProcessNodeAndPersonRowsOfThisAndLastMonth() {
		AnalysisTestData.runTask();

		// Durations are summed per month and definition: this month 101 has two instances with
		// 14400000 in total, and last month one instance with 3600000.
		assertEquals(sorted(ym0 + "|101|proc_purchase|3|bill_purchase|100001|app_pur|2|14400000|7200000",
				ym0 + "|102|proc_expense|1|bill_expense|100002|app_exp|1|7200000|3600000",
				ym1 + "|101|proc_purchase|3|bill_purchase|100001|app_pur|1|3600000|3600000",
				ym1 + "|102|proc_expense|1|bill_expense|100002|app_exp|1|14400000|7200000"),
				rows(PROC, "T_WF_PROCANALYSIS"));
		assertEquals(sorted("101|en_US|Purchase process|Purchase request", "101|zh_CN|采购流程|采购申请",
				"102|en_US|Expense process|Expense claim", "102|zh_CN|报销流程|报销单"),
				rows("T.FPROCDEFID,L.FLOCALEID,L.FPROCNAME,L.FENTITYNAME", "T_WF_PROCANALYSIS T JOIN T_WF_PROCANALYSIS_L L ON L.FID = T.FID WHERE T.FYEARS = '" + ym0 + "'"));

		// Audit3 counts user 99's task too; DynAudit is not in the model
		assertEquals(sorted(ym0 + "|101|Audit1|UserTask|3|12600000|7200000|6300000|3600000",
				ym0 + "|101|Audit2|AuditTask|1|600000|600000|600000|600000",
				ym0 + "|102|Audit3|AuditTask|2|5460000|5400000|2760000|2700000",
				ym0 + "|102|DynAudit||1|120000|120000|120000|120000",
				ym1 + "|101|Audit1|UserTask|1|3600000|3600000|3600000|3600000",
				ym1 + "|102|Audit3|AuditTask|1|7200000|7200000|3600000|3600000"),
				rows(NODE, "T_WF_NODEANALYSIS"));
		// Only language rows with a node name are compared; among them DynAudit has only a zh_CN
		// row, and its node type name is empty.
		assertEquals(sorted("Audit1|en_US|Purchase process|Purchase request|Department approval|User task",
				"Audit1|zh_CN|采购流程|采购申请|部门审批|用户任务",
				"Audit2|en_US|Purchase process|Purchase request|Director approval|Audit task",
				"Audit2|zh_CN|采购流程|采购申请|总监审批|审批任务",
				"Audit3|en_US|Expense process|Expense claim|Finance approval|Audit task",
				"Audit3|zh_CN|报销流程|报销单|财务审批|审批任务", "DynAudit|zh_CN|报销流程|报销单|动态节点|"),
				rows("T.FNODEID,L.FLOCALEID,L.FPROCNAME,L.FENTITYNAME,L.FNODENAME,L.FNODETYPENAME",
						"T_WF_NODEANALYSIS T JOIN T_WF_NODEANALYSIS_L L ON L.FID = T.FID WHERE L.FNODENAME IS NOT NULL AND T.FYEARS = '" + ym0 + "'"));

		// Definition 886006942529487872 (node Audit9) appears only in person rows; the next test
		// checks that it is absent from the process and node tables.
		assertEquals(sorted(ym0 + "|101|Audit1|11|u011|avatar/11.png|2|10800000|7200000",
				ym0 + "|101|Audit1|12|u012|avatar/12.png|1|1800000|1800000",
				ym0 + "|101|Audit2|12|u012|avatar/12.png|1|600000|600000",
				ym0 + "|102|Audit3|13|u013||1|5400000|5400000",
				ym0 + "|102|DynAudit|13|u013||1|120000|120000",
				ym0 + "|886006942529487872|Audit9|11|u011|avatar/11.png|1|300000|300000",
				ym1 + "|101|Audit1|11|u011|avatar/11.png|1|3600000|3600000",
				ym1 + "|102|Audit3|13|u013||1|7200000|7200000"),
				rows(PERSON, "T_WF_PERSONANALYSIS"));
		// containsAll pins a few locale rows without fixing the whole language table.
		assertTrue(rows("T.FNODEID,T.FASSIGNEEID,L.FLOCALEID,L.FASSIGNEE,L.FNODENAME,L.FNODETYPENAME",
				"T_WF_PERSONANALYSIS T JOIN T_WF_PERSONANALYSIS_L L ON L.FID = T.FID WHERE T.FYEARS = '" + ym0 + "'")
				.containsAll(List.of("Audit1|11|en_US|Zhang San|Department approval|User task",
						"Audit1|11|zh_CN|张三|部门审批|用户任务", "Audit3|13|en_US|Wang Wu|Finance approval|Audit task")));
	}

	@Test
	void ignoredDefinitionOnlyInPersonRowsAndUnknownAssigneeLeftOut() {
		AnalysisTestData.runTask();

		assertEquals(sorted("101", "102"), distinct("FPROCDEFID", "T_WF_PROCANALYSIS"));
		assertEquals(sorted("101", "102"), distinct("FPROCDEFID", "T_WF_NODEANALYSIS"));
		assertEquals(sorted("101", "102", "886006942529487872"), distinct("FPROCDEFID", "T_WF_PERSONANALYSIS"));
		assertEquals(sorted("11", "12", "13"), distinct("FASSIGNEEID", "T_WF_PERSONANALYSIS"));
	}

	@Test
	void secondRunReplacesTheMonthsRows() {
		AnalysisTestData.runTask();
		// snapshot covers all six tables, so an equal snapshot after the second run means the
		// month's rows were replaced rather than added again.
		List<List<String>> first = snapshot();

		AnalysisTestData.runTask();

		assertEquals(first, snapshot());
	}

	@Test
	void runningTimeAndPendingMonthWalkBackAndStayOnEmptyMonth() {
		// one process instance two months back: only the process command has rows there
		DB.execute(DBRoute.workflow, "INSERT INTO T_WF_HIPROCINST VALUES (399, 101, 'AuditFlow', ?, 1000, 500)",
				new Object[] { firstOfMonthPlusDays(-2, 5) });
		// The INSERT above gives definition 101 one instance two months back, on the 6th at 10:00,
		// with durations 1000 and 500; these reappear in the expected ym2 row below.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

		AnalysisTestData.runTask();
		for (int i = 0; i < 3; i++) {
			String runningTime = (String) WfConfigurationUtil.getConfigCenterVal(RUNNING[i]);
			// After the run, each of the three commands has a running time of the form yyyy-MM-dd
			// HH:mm:ss carrying today's date.
			assertTrue(runningTime.matches(today + " \\d{2}:\\d{2}:\\d{2}"), runningTime);
			// the sample data stores this month as pending, so last month was rebuilt and is stored now
			assertEquals(ym1, WfConfigurationUtil.getConfigCenterVal(PENDING[i]));
		}

		AnalysisTestData.runTask();
		// The second run steps the process command back to ym2, since that month now holds an
		// instance.
		assertEquals(ym2, WfConfigurationUtil.getConfigCenterVal(PENDING[0]));
		assertTrue(rows(PROC, "T_WF_PROCANALYSIS").contains(ym2 + "|101|proc_purchase|3|bill_purchase|100001|app_pur|1|1000|500"));
		// no task rows two months back: node and person stay on last month
		assertEquals(ym1, WfConfigurationUtil.getConfigCenterVal(PENDING[1]));
		assertEquals(ym1, WfConfigurationUtil.getConfigCenterVal(PENDING[2]));

		// A third run leaves process at ym2 and person at ym1, so pending does not step further
		// back.
		AnalysisTestData.runTask();
		assertEquals(ym2, WfConfigurationUtil.getConfigCenterVal(PENDING[0]));
		assertEquals(ym1, WfConfigurationUtil.getConfigCenterVal(PENDING[2]));
	}

	@Test
	void lastRunInAnotherMonthRebuildsThatMonth() {
		DB.execute(DBRoute.workflow, "DELETE FROM T_WF_CONFCENTER", new Object[0]);
		AnalysisTestData.runTask();
		// no running time and nothing pending: only this month
		assertEquals(sorted(ym0), distinct("FYEARS", "T_WF_PROCANALYSIS"));
		assertEquals(ym0, WfConfigurationUtil.getConfigCenterVal(PENDING[0]));

		AnalysisTestData.load();
		DB.execute(DBRoute.workflow, "DELETE FROM T_WF_CONFCENTER", new Object[0]);
		// firstOfMonthPlusDays(-1, 20) is the 21st of last month at 10:00, so the stored last run
		// falls inside last month whatever that month's length.
		String lastRun = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(firstOfMonthPlusDays(-1, 20));
		for (int i = 0; i < 3; i++) {
			// Only running times are stored; the pending keys stay absent after the DELETE.
			DB.execute(DBRoute.workflow, "INSERT INTO T_WF_CONFCENTER VALUES (?, 'global', ?, ?)",
					new Object[] { 90 + i, RUNNING[i], lastRun });
		}
		AnalysisTestData.runTask();

		// A last run in an earlier month makes every command rebuild that month as well as this
		// one, and person then stores ym1 as pending.
		assertEquals(sorted(ym0, ym1), distinct("FYEARS", "T_WF_PROCANALYSIS"));
		assertEquals(sorted(ym0, ym1), distinct("FYEARS", "T_WF_NODEANALYSIS"));
		assertEquals(sorted(ym0, ym1), distinct("FYEARS", "T_WF_PERSONANALYSIS"));
		assertEquals(ym1, WfConfigurationUtil.getConfigCenterVal(PENDING[2]));
	}

	@Test
	void workCalendarOnAndRealDurationsNotUpdatedWritesNothing() {
		setConfig(95, "workflow.support.openWorkCalendar");
		AnalysisTestData.runTask();

		// With the work calendar switched on but real durations not yet updated, no command writes
		// rows or a running time, and pending stays on this month.
		for (String table : new String[] { "T_WF_PROCANALYSIS", "T_WF_NODEANALYSIS", "T_WF_PERSONANALYSIS" }) {
			assertEquals(List.of(), rows("FID", table));
		}
		for (int i = 0; i < 3; i++) {
			assertNull(WfConfigurationUtil.getConfigCenterVal(RUNNING[i]));
			assertEquals(ym0, WfConfigurationUtil.getConfigCenterVal(PENDING[i]));
		}

		// Once completeUpdateApprovedDuration is also true, the run goes through and both months
		// appear.
		setConfig(96, "workflow.support.completeUpdateApprovedDuration");
		AnalysisTestData.runTask();
		assertEquals(sorted(ym0, ym1), distinct("FYEARS", "T_WF_PERSONANALYSIS"));
	}

	private static void setConfig(int id, String key) {
		DB.execute(DBRoute.workflow, "INSERT INTO T_WF_CONFCENTER VALUES (?, 'global', ?, 'true')", new Object[] { id, key });
	}

	/**
	 * Six lists in fixed order: each table's columns, followed by its _L table's locale ids.
	 */
	private List<List<String>> snapshot() {
		List<List<String>> all = new ArrayList<>();
		for (String[] t : new String[][] { { PROC, "T_WF_PROCANALYSIS" }, { NODE, "T_WF_NODEANALYSIS" },
				{ PERSON, "T_WF_PERSONANALYSIS" } }) {
			all.add(rows(t[0], t[1]));
			all.add(rows("FLOCALEID", t[1] + "_L"));
		}
		return all;
	}

	/** The rows' columns joined by '|' (null as empty), sorted. */
	private static List<String> rows(String columns, String from) {
		// For columns "A,B" and from "T" this builds SELECT CONCAT('', A,'|',B) V FROM T; from may
		// also carry a JOIN and a WHERE clause.
		String sql = "SELECT CONCAT('', " + String.join(",'|',", columns.split(",")) + ") V FROM " + from;
		List<String> list = new ArrayList<>();
		try (DataSet ds = DB.queryDataSet("test", DBRoute.workflow, sql)) {
			for (Row row : ds) {
				list.add(row.getString("V"));
			}
		}
		// Sorted so that database row order does not affect the comparisons.
		Collections.sort(list);
		return list;
	}

	private static List<String> distinct(String column, String table) {
		return new ArrayList<>(new TreeSet<>(rows(column, table)));
	}

	private static List<String> sorted(String... values) {
		List<String> list = new ArrayList<>(List.of(values));
		Collections.sort(list);
		return list;
	}

	/**
	 * Starts from the first of this month at 10:00 (minutes and seconds kept from now), then
	 * shifts months and then days; (-2, 5) gives the 6th two months back.
	 */
	private static Date firstOfMonthPlusDays(int months, int days) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, 10);
		c.add(Calendar.MONTH, months);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}

	/**
	 * Formats the month the given number of months away from today as yyyyMM, e.g. -1 for last
	 * month.
	 */
	private static String month(int months) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, months);
		return new SimpleDateFormat("yyyyMM").format(c.getTime());
	}

}
