/*
 * Groups the person query per person and hides the node columns.
 */
package kd.bos.workflow.analysis.personnel;

import java.util.Arrays;
import java.util.List;

import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ReportColumn;

/**
 * 人员维度：每人一行，报表不显示节点列
 */
public class PersonnelDimensionHelper extends AbstractDimensionHelper {

    private static final List<String> NODE_COLUMNS = Arrays.asList("nodeid", "nodename", "nodetype", "nodetypename");

    @Override
    public void filterReportColumns(List<AbstractReportColumn> columns) {
        // Only ReportColumn instances are tested, and other column kinds stay. For example, a
        // column keyed "nodename" is removed and one keyed "username" stays.
        columns.removeIf(c -> c instanceof ReportColumn && filterReportColumn(((ReportColumn)c).getFieldKey()));
    }

    @Override
    public boolean filterReportColumn(String column) {
        return NODE_COLUMNS.contains(column);
    }

}
