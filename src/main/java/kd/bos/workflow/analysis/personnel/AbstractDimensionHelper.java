/*
 * Builds the SQL pieces for personnel-efficiency queries: select expressions mapped to result
 * aliases, the GROUP BY list of assignee columns, and the default sort alias. Duration columns are
 * divided by the millisecond size of the time unit stored through setTimeUnit, so that setter has
 * to run before getQueryFieldsMap for the chosen unit to take effect.
 */
package kd.bos.workflow.analysis.personnel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.workflow.analysis.util.WorkflowAnalysisUtils;

public abstract class AbstractDimensionHelper implements IDimensionHelper {

    /**
     * Null until setTimeUnit is called; it is passed unchanged to the millisecond lookup.
     */
    private String timeUnit;

    @Override
    public Map<String, String> getQueryFieldsMap() {

        // Keys are SQL select expressions and values are the aliases the report reads them under.
        Map<String, String> fieldsMap = new HashMap<>();
        fieldsMap.put("T.FASSIGNEEID", "userid");
        fieldsMap.put("T.FASSIGNEENUMBER", "usernumber");
        fieldsMap.put(WorkflowAnalysisUtils.getGeneralLangSQL("wf_personanalysis", "FASSIGNEE", "assignee"),
                      "username");
        fieldsMap.put("SUM(T.FINSTANCECOUNT)", "approvecount");
        String durationField = WorkflowAnalysisUtils.getTotalDurationField();
        // 耗时单位转换
        int millisecond = WorkflowAnalysisUtils.getTimeUnitMillisecond(timeUnit);
        // Appending ".0" to the divisor makes it a decimal literal, so the division is not done on
        // integers; a divisor of 3600000 gives ROUND(SUM(T.col)/3600000.0, 2).
        String totalDuration = String.format("ROUND(SUM(T.%s)/%s.0, 2)", durationField, millisecond);
        fieldsMap.put(totalDuration, "sumduration");
        // Average is total duration divided by total instance count, then converted to the unit
        // and rounded to two places.
        String averageDuration = String.format("ROUND(SUM(T.%s)/SUM(T.FINSTANCECOUNT)/%s.0, 2)", durationField,
                                               millisecond);
        fieldsMap.put(averageDuration, "averageduration");
        // 最大耗时耗时单位转换
        String maxDuration = String.format("ROUND(MAX(T.%s)/%s.0, 2)", WorkflowAnalysisUtils.getMaxDurationField(),
                                           millisecond);
        fieldsMap.put(maxDuration, "maxduration");
        return fieldsMap;
    }

    @Override
    public int getTop() {
        return 0;
    }

    @Override
    public String getGroupByFields() {
        // Every non-aggregated column behind the select map, including both assignee name columns,
        // is listed so the grouped query stays valid.
        return String.format("%s,%s,%s,%s", "T.FASSIGNEEID", "T.FASSIGNEENUMBER", "T.FASSIGNEE", "TL.FASSIGNEE");
    }

    @Override
    public String getOrderByFields() {
        return "usernumber";
    }

    @Override
    public void filterReportColumns(List<AbstractReportColumn> columns) {

    }

    @Override
    public boolean filterReportColumn(String column) {
        return false;
    }

    @Override
    public void setTimeUnit(String timeUnit) {
        this.timeUnit = timeUnit;
    }

    protected String createPersonnelEfficiencyAlgoKey(String key) {
        // Prefixes the key with "personnelEfficiency." before building the algorithm key.
        return WorkflowAnalysisUtils.createAlgoKey(String.format("personnelEfficiency.%s", key));
    }

}
