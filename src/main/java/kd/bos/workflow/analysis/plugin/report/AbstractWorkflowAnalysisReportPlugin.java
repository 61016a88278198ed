/*
 * Base of the report pages. When the page creates new data, it hides removed filter fields, fills
 * the years and activity-type combos from the analysis service for this report type, and shows the
 * data update time. Before each query it adds the time unit and report type to the custom
 * parameters, which the data side reads. After each query it opens the graph page. Helpers open
 * other forms from flat key-value arrays. Subclasses supply the report type, the graph page and
 * the running-time config key.
 */
package kd.bos.workflow.analysis.plugin.report;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.Label;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.report.ReportList;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.bos.workflow.analysis.enumeration.WorkflowReportType;
import kd.bos.workflow.analysis.service.WorkflowAnalysisService;
import kd.bos.workflow.analysis.util.WorkflowAnalysisUtils;
import kd.bos.workflow.engine.WfConfigurationUtil;
import kd.bos.workflow.engine.WfUtils;

/**
 * 流程效率分析报表插件基类：过滤项、耗时单位、报表类型、图形页面与链接跳转
 *
 */
public abstract class AbstractWorkflowAnalysisReportPlugin extends AbstractReportFormPlugin
    implements HyperLinkClickListener {

    /** Custom parameter of the query naming its report type, read by the list data plug-in. */
    public static final String PARAM_REPORT_TYPE = "reporttype";

    protected static final String CONTROL_REPORT_LIST = "reportlistap";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // The subclasses' hyperLinkClick receives the report list's link clicks.
        ReportList reportList = this.getControl(CONTROL_REPORT_LIST);
        // Registration must happen here so that link clicks in the report list reach
        // hyperLinkClick.
        reportList.addHyperClickListener(this);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        List<String> removedKeys = this.getRemovedFilterColumnKeys();
        // Only fields a subclass named are hidden; with an empty list nothing changes.
        if (!removedKeys.isEmpty()) {
            this.getView().setVisible(false, removedKeys.toArray(new String[0]));
        }
        WorkflowAnalysisService service = WorkflowAnalysisUtils.getWorkflowAnalysisService();
        List<ComboItem> yearsItems = new ArrayList<>();
        // Each years value serves as both the combo's caption and its value.
        for (String years : service.getAnalysisYears(this.getReportType())) {
            yearsItems.add(new ComboItem(new LocaleString(years), years));
        }
        ComboEdit yearsEdit = this.getControl("years");
        yearsEdit.setComboItems(yearsItems);
        // 只有节点与人员报表有活动类型过滤项
        ComboEdit activityTypeEdit = this.getControl("activitytype");
        if (activityTypeEdit != null) {
            List<ComboItem> typeItems = new ArrayList<>();
            // The TreeMap orders the items by type key, so the combo order is stable between
            // loads.
            Map<String, String> nodeTypes = new TreeMap<>(service.getAnalysisNodeTypeInfo(this.getReportType()));
            nodeTypes.forEach((type, name) -> typeItems.add(new ComboItem(new LocaleString(name), type)));
            activityTypeEdit.setComboItems(typeItems);
        }
        // When the config center has no value, the update-time label keeps its text.
        Object runningTime = WfConfigurationUtil.getConfigCenterVal(this.getRunningTimeConfigKey());
        if (runningTime != null) {
            Label label = this.getControl("runningtime");
            label.setText(ResManager.loadKDString("数据更新时间：%s", "AbstractWorkflowAnalysisReportPlugin_1",
                "bos-wf-analysis", runningTime));
        }
    }

    @Override
    public void beforeQuery(ReportQueryParam queryParam) {
        super.beforeQuery(queryParam);
        // The time unit goes to the data side on every query, so changing the unit takes effect on
        // the next query.
        queryParam.getCustomParam().put("timeunit", this.getModel().getValue("timeunit"));
        queryParam.getCustomParam().put(PARAM_REPORT_TYPE, this.getReportType());
    }

    @Override
    public void afterQuery(ReportQueryParam queryParam) {
        super.afterQuery(queryParam);
        // The graph page is reopened after every query, so it follows the current filters.
        this.showGraphPage();
    }

    /**
     * 打开报表页面，params: caption 与自定义参数（键、值交替）
     */
    protected void openReportPage(IFormView view, String formId, Object[] params) {
        FormShowParameter parameter = this.createShowParameter(formId, params);
        // The caption must be passed among the params under the key "caption"; otherwise the
        // caption is null.
        parameter.setCaption((String)parameter.getCustomParam("caption"));
        view.showForm(parameter);
    }

    /**
     * 打开历史任务/流程列表，params: 自定义参数（键、值交替）
     */
    protected void openHistoricLayout(String formId, Object[] params) {
        this.getView().showForm(this.createShowParameter(formId, params));
    }

    private FormShowParameter createShowParameter(String formId, Object[] params) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        // Pairs are read as key then value, and a trailing key without a value is ignored. For
        // example, {"caption", "X", "nodeId"} sets only caption.
        for (int i = 0; i + 1 < params.length; i += 2) {
            // Keys are cast to String, so a non-String key throws ClassCastException.
            parameter.setCustomParam((String)params[i], params[i + 1]);
        }
        return parameter;
    }

    protected Set<Long> getProcessDefinitionIds(Map<String, Object> params) {
        // The report type selects which manager's definitions the service resolves.
        return WorkflowAnalysisUtils.getWorkflowAnalysisService().getProcessDefinitionIds(this.getReportType(), params);
    }

    protected Object getOrgFilterItemValue() {
        return this.getFilterItemValue("org");
    }

    protected Object getEntityFilterItemValue() {
        return this.getFilterItemValue("entity");
    }

    protected Object getProcessFilterItemValue() {
        return this.getFilterItemValue("process");
    }

    protected Object getNodeTypeFilterItemValue() {
        return this.getFilterItemValue("activitytype");
    }

    /** The filter field's value, null when empty. */
    private Object getFilterItemValue(String key) {
        Object value = this.getModel().getValue(key);
        // Empty values turn into null, so callers need to check only for null.
        return WfUtils.isEmpty(value) ? null : value;
    }

    /** Filter fields hidden on this page; subclasses add to the list. */
    protected List<String> getRemovedFilterColumnKeys() {
        // A new list is made on each call, so subclasses can add to the result of super.
        return new ArrayList<>();
    }

    protected abstract WorkflowReportType getReportType();

    /** Opens the graph page of the report after each query. */
    protected abstract void showGraphPage();

    /**
     * Config center key whose value is shown as the data update time.
     */
    protected abstract String getRunningTimeConfigKey();

}
