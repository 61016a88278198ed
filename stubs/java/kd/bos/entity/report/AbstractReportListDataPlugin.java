/** Stand-in of the host platform's report list data plug-in: gives the rows of a query and may change the columns. */
package kd.bos.entity.report;

import java.util.List;

import kd.bos.algo.DataSet;

public abstract class AbstractReportListDataPlugin {

    private ReportQueryParam queryParam;

    public ReportQueryParam getQueryParam() {
        return queryParam;
    }

    public void setQueryParam(ReportQueryParam queryParam) {
        this.queryParam = queryParam;
    }

    public abstract DataSet query(ReportQueryParam queryParam, Object selectedObj);

    public List<AbstractReportColumn> getColumns(List<AbstractReportColumn> columns) {
        return columns;
    }

}
