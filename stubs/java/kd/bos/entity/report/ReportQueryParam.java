/** Stand-in of the host platform's report query parameter: filter, sort info and custom parameters of one query. */
package kd.bos.entity.report;

import java.util.HashMap;
import java.util.Map;

public class ReportQueryParam {

    private FilterInfo filter;
    private String sortInfo;
    private final Map<String, Object> customParam = new HashMap<>();

    public FilterInfo getFilter() {
        return filter;
    }

    public void setFilter(FilterInfo filter) {
        this.filter = filter;
    }

    /** e.g. "averageduration desc". */
    public String getSortInfo() {
        return sortInfo;
    }

    public void setSortInfo(String sortInfo) {
        this.sortInfo = sortInfo;
    }

    public Map<String, Object> getCustomParam() {
        return customParam;
    }

}
