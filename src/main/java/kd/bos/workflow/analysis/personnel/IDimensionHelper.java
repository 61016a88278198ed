package kd.bos.workflow.analysis.personnel;

import java.util.List;
import java.util.Map;

import kd.bos.entity.report.AbstractReportColumn;

/**
 * 人员效率分析的查询维度：查询字段（SQL 表达式 → 列名）、分组、排序、行数上限及报表列的取舍
 */
public interface IDimensionHelper {

    Map<String, String> getQueryFieldsMap();

    int getTop();

    String getGroupByFields();

    String getOrderByFields();

    /** Removes the report columns this dimension leaves out. */
    void filterReportColumns(List<AbstractReportColumn> columns);

    /** True when the column is left out in this dimension (its header filters and sort are skipped). */
    boolean filterReportColumn(String column);

    void setTimeUnit(String timeUnit);

}
