/*
 * Report plugin for person-level efficiency. A "dimension" field on the form is sent to every
 * query, and changing it refreshes the view. When opened from the node report with "nodeId" and
 * "nodeType" parameters, it hides the process, entity, org and activity-type filters and limits
 * rows to that node. After a permission check, clicking the approval count opens the historic task
 * layout for that assignee, with filters built differently depending on whether the dimension is
 * "personnel".
 */
package kd.bos.workflow.analysis.plugin.report;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.workflow.analysis.enumeration.WorkflowReportType;
import kd.bos.workflow.design.util.DesignerPluginUtil;

/**
 * 流程效率分析-节点 人员效率
 *
 */
public class WorkflowPersonnelEfficiencyReportPlugin extends AbstractWorkflowAnalysisReportPlugin {

    private static final String FIELD_DIMENSION = "dimension";

    @Override
    protected WorkflowReportType getReportType() {
        return WorkflowReportType.PERSON;
    }

    @Override
    protected List<String> getRemovedFilterColumnKeys() {
        List<String> keys = super.getRemovedFilterColumnKeys();
        FormShowParameter parameter = this.getView().getFormShowParameter();
        // nodeId and nodeType are checked separately, so either one alone hides only its own
        // filters.
        String nodeId = (String)parameter.getCustomParam("nodeId");
        // 如果是跳转到“流程效率分析-节点 人员效率”页面，流程分类、业务实体、发起组织过滤条件不显示
        if (nodeId != null) {
            keys.add("process");
            keys.add("entity");
            keys.add("org");
        }
        String nodeType = (String)parameter.getCustomParam("nodeType");
        if (nodeType != null) {
            keys.add("activitytype");
        }
        return keys;
    }

    @Override
    protected void showGraphPage() {
        // 获取节点ID
        String filterNodeId = (String)this.getView().getFormShowParameter().getCustomParam("nodeId");
        // Hands the node id to the graph page; it is null when the report was not opened for a
        // node.
        Object[] params = new Object[] {"nodeId", filterNodeId};
        DesignerPluginUtil.openFormInContainer(this.getView(), "wf_personefficiency_graph", "chartpanel", params);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String property = e.getProperty().getName();
        // A dimension change refreshes the whole view instead of going through the base property
        // handling; other fields fall through to super.
        if (FIELD_DIMENSION.equals(property)) {
            this.getView().refresh();
        } else {
            super.propertyChanged(e);
        }
    }

    @Override
    public void beforeQuery(ReportQueryParam queryParam) {
        super.beforeQuery(queryParam);
        // 查询维度
        String dimension = (String)this.getModel().getValue(FIELD_DIMENSION);
        // Read from the form at each query, so the current selection drives the dimension.
        queryParam.getCustomParam().put("dimension", dimension);
        // 获取节点ID
        String nodeId = (String)this.getView().getFormShowParameter().getCustomParam("nodeId");
        // 如果是跳转到“流程效率分析-节点 人员效率”页面，根据节点ID添加过滤条件
        if (nodeId != null) {
            // As in the node report, this is put after super.beforeQuery and replaces any
            // "filters" entry set there.
            QFilter[] filters = new QFilter[] {new QFilter("nodeid", "=", nodeId)};
            queryParam.getCustomParam().put("filters", filters);
        }
    }

    public void hyperLinkClick(HyperLinkClickEvent evt) {
        // No link action runs unless the current user passes this permission check on the
        // personnel report form.
        if (!PermissionServiceHelper.checkPermission(RequestContext.get()
            .getCurrUserId(), "a479ec06000000ac", "wf_personefficiencyanls", "47150e89000000ac")) {
            this.getView().showErrorNotification(
                String.format(ResManager.loadKDString("您没有“流程效率分析”页面的“查看”权限。",
                    "AbstractWorkflowAnalysisGraphPlugin_1", "bos-wf-analysis"),
                    "wf_personefficiencyanls"));
            return;
        }
        // 获取超链接列的标识
        String fieldName = evt.getFieldName();
        DynamicObject rowData = evt.getRowData();
        // 如果是审批次数列，打开任务页面
        if ("approvecount".equals(fieldName)) {
            this.approveCountLinkClick(rowData);
        }
    }

    /**
     * 如果是审批次数列，打开任务页面
     *
     */
    private void approveCountLinkClick(DynamicObject rowData) {
        // 查询维度
        String dimension = (String)this.getModel().getValue(FIELD_DIMENSION);
        // The row's userid is a referenced object, so its id property supplies the numeric user
        // id.
        long userId = rowData.getDynamicObject("userid").getLong("id");
        // 设置查询条件
        Map<String, Object> params = new HashMap<>();
        params.put("dimension", dimension);
        params.put("userid", userId);
        // 跳转“任务”页面
        Object[] datas;
        // For "personnel" the node comes from the launch parameter (null when none was passed),
        // and process ids are narrowed by the page's org, entity and process filters; otherwise
        // node id and name come from the clicked row.
        if ("personnel".equals(dimension)) {
            // 获取节点ID
            String nodeId = (String)this.getView().getFormShowParameter().getCustomParam("nodeId");
            // 设置查询参数
            params.put("org", this.getOrgFilterItemValue());
            params.put("entity", this.getEntityFilterItemValue());
            params.put("process", this.getProcessFilterItemValue());
            datas = new Object[] {"assigneeId", userId, "taskDefinitionKey", nodeId, "processDefinitionId",
                this.getProcessDefinitionIds(params), "category", this.getNodeTypeFilterItemValue()};
        } else {
            // 设置查询参数
            String nodeId = rowData.getString("nodeid");
            String nodeName = rowData.getString("nodename");
            params.put("nodeid", nodeId);
            params.put("nodename", nodeName);
            // Both branches pass the page's node-type filter value as the category.
            datas = new Object[] {"assigneeId", userId, "taskDefinitionKey", nodeId, "processDefinitionId",
                this.getProcessDefinitionIds(params), "category", this.getNodeTypeFilterItemValue()};
        }

        this.openHistoricLayout("wf_hitask_layout", datas);
    }

    @Override
    protected String getRunningTimeConfigKey() {
        return "workflow.analysis.personScheduleRunningTime";
    }

}
