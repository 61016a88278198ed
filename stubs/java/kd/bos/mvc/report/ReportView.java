/**
 * Stand-in of the host platform's report view: each refresh builds the query (filter fields with values, header
 * filters, sort), runs the report plug-ins and the list data plug-in, and keeps the rows; a link click goes to the
 * list's hyperlink listeners.
 */
package kd.bos.mvc.report;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.report.ReportList;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class ReportView extends FormView {

    private final Map<String, Boolean> filterFields = new LinkedHashMap<>();
    private final List<AbstractReportColumn> columns = new ArrayList<>();
    private AbstractReportListDataPlugin listPlugin;
    private List<QFilter> headFilters = new ArrayList<>();
    private String sortInfo;
    private ReportQueryParam queryParam;
    private List<AbstractReportColumn> shownColumns = new ArrayList<>();
    private DynamicObjectCollection rows = new DynamicObjectCollection();

    public ReportView(FormShowParameter formShowParameter, IFormView parentView) {
        super(formShowParameter, parentView);
    }

    public void addFilterField(String key, boolean multi) {
        filterFields.put(key, multi);
    }

    public void addColumn(ReportColumn column) {
        columns.add(column);
    }

    public void setListPlugin(AbstractReportListDataPlugin listPlugin) {
        this.listPlugin = listPlugin;
    }

    public void setHeadFilters(List<QFilter> headFilters) {
        this.headFilters = headFilters;
    }

    public void setSortInfo(String sortInfo) {
        this.sortInfo = sortInfo;
    }

    public ReportQueryParam getQueryParam() {
        return queryParam;
    }

    public DynamicObjectCollection getRows() {
        return rows;
    }

    /** Re-queries the report. */
    @Override
    public void refresh() {
        FilterInfo filter = new FilterInfo();
        filterFields.forEach((key, multi) -> {
            Object value = getModel().getValue(key);
            if (value == null || "".equals(value) || value instanceof Collection && ((Collection<?>)value).isEmpty()) {
                return;
            }
            filter.getQFilters().add(multi ? new QFilter(key, "in", value instanceof Collection ? value : List.of(value))
                : new QFilter(key, "=", value));
        });
        filter.getHeadFilters().addAll(headFilters);
        ReportQueryParam param = new ReportQueryParam();
        param.setFilter(filter);
        param.setSortInfo(sortInfo);
        queryParam = param;
        forReportPlugins(p -> p.beforeQuery(param));
        listPlugin.setQueryParam(param);
        shownColumns = listPlugin.getColumns(new ArrayList<>(columns));
        DynamicObjectCollection result = new DynamicObjectCollection();
        try (DataSet ds = listPlugin.query(param, null)) {
            for (Row row : ds) {
                DynamicObject data = new DynamicObject(getFormShowParameter().getFormId());
                for (AbstractReportColumn c : shownColumns) {
                    ReportColumn column = (ReportColumn)c;
                    Object value = row.get(column.getFieldKey());
                    if (column.getBaseEntity() != null && value != null) {
                        DynamicObject[] objects = BusinessDataServiceHelper.load(column.getBaseEntity(), "number,name",
                            new QFilter[] {new QFilter("id", "=", value)});
                        value = objects.length > 0 ? objects[0] : null;
                    }
                    data.set(column.getFieldKey(), value);
                }
                result.add(data);
            }
        }
        rows = result;
        forReportPlugins(p -> p.afterQuery(param));
    }

    /** Clicks the link cell of a row: the list's hyperlink listeners get the event (nothing for a plain column). */
    public void clickHyperLink(int row, String field) {
        if (shownColumns.stream().noneMatch(c -> ((ReportColumn)c).getFieldKey().equals(field) && ((ReportColumn)c).isHyperlink())) {
            return;
        }
        for (Control control : controls.values()) {
            if (control instanceof ReportList) {
                HyperLinkClickEvent evt = new HyperLinkClickEvent(control, field, rows.get(row));
                ((ReportList)control).getHyperClickListeners().forEach(l -> l.hyperLinkClick(evt));
            }
        }
    }

    private void forReportPlugins(Consumer<AbstractReportFormPlugin> action) {
        for (AbstractFormPlugin plugin : plugins) {
            if (plugin instanceof AbstractReportFormPlugin) {
                action.accept((AbstractReportFormPlugin)plugin);
            }
        }
    }

}
