/** Stand-in of the host platform's report filter: the filter fields' conditions and the column header filters. */
package kd.bos.entity.report;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class FilterInfo {

    private final List<QFilter> qFilters = new ArrayList<>();
    private final List<QFilter> headFilters = new ArrayList<>();

    public List<QFilter> getQFilters() {
        return qFilters;
    }

    public List<QFilter> getHeadFilters() {
        return headFilters;
    }

}
