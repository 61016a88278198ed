/*
 * Report plugin for node-level efficiency. When opened with a "processNumber" custom parameter, as
 * the process-level report does, it hides the process, entity and org filters and limits the query
 * to that process number. After a view-permission check, clicking a node name opens the
 * personnel-efficiency report for that node, and clicking the execution count opens the historic
 * task layout.
 */
package kd.bos.workflow.analysis.plugin.report;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.workflow.analysis.enumeration.WorkflowReportType;
import kd.bos.workflow.design.util.DesignerPluginUtil;

/**
 * 流程效率分析-节点
 *
 */
public class WorkflowNodeEfficiencyReportPlugin extends AbstractWorkflowAnalysisReportPlugin {

    @Override
    protected WorkflowReportType getReportType() {
        return WorkflowReportType.NODE;
    }

    @Override
    protected List<String> getRemovedFilterColumnKeys() {
        // The base list is extended in place and returned.
        List<String> keys = super.getRemovedFilterColumnKeys();
        String procNumber = (String)this.getView().getFormShowParameter().getCustomParam("processNumber");
        // 如果是跳转到“流程效率分析-节点”页面，流程分类、业务实体、发起组织过滤条件不显示
        if (procNumber != null) {
            keys.add("process");
            keys.add("entity");
            keys.add("org");
        }
        return keys;
    }

    @Override
    public void beforeQuery(ReportQueryParam queryParam) {
        super.beforeQuery(queryParam);
        String procNumber = (String)this.getView().getFormShowParameter().getCustomParam("processNumber");
        // 如果是跳转到“流程效率分析-节点”页面，根据流程编号添加过滤条件
        if (procNumber != null) {
            // An equality filter on procnumber stored under "filters"; it is put after
            // super.beforeQuery, so it replaces any "filters" entry set there.
            QFilter[] filters = new QFilter[] {new QFilter("procnumber", "=", procNumber)};
            queryParam.getCustomParam().put("filters", filters);
        }
    }

    @Override
    protected void showGraphPage() {
        DesignerPluginUtil.openFormInContainer(this.getView(), "wf_nodeefficiency_graph", "flexpanelap");
    }

    public void hyperLinkClick(HyperLinkClickEvent evt) {
        // No link action runs unless the current user passes this permission check on the node
        // report form.
        if (!PermissionServiceHelper.checkPermission(RequestContext.get()
            .getCurrUserId(), "a479ec06000000ac", "wf_nodeefficiencyanls", "47150e89000000ac")) {
            this.getView().showErrorNotification(
                String.format(ResManager.loadKDString("您没有“流程效率分析”页面的“查看”权限。",
                    "AbstractWorkflowAnalysisGraphPlugin_1", "bos-wf-analysis"),
                    "wf_nodeefficiencyanls"));
            return;
        }
        // 获取超链接列的标识
        String fieldName = evt.getFieldName();
        DynamicObject rowData = evt.getRowData();
        // 如果是节点列，打开人员效率分析页面
        if ("nodename".equals(fieldName)) {
            this.nodeNameLinkClick(rowData);
        } else if ("executecount".equals(fieldName)) {
            // 如果是执行次数列，跳转“任务”页面
            this.executeCountLinkClick(rowData);
        }
    }

    /**
     * 如果是节点列，打开人员效率分析页面
     *
     */
    private void nodeNameLinkClick(DynamicObject rowData) {
        // 设置页面标题
        String caption =
            String.format(ResManager.loadKDString("%s人员效率分析", "WorkflowNodeEfficiencyReportPlugin_1",
                "bos-wf-analysis"), rowData.getString("nodename"));
        // 跳转到人员效率分析页面
        Object[] params = new Object[] {"caption", caption, "nodeId", rowData.getString("nodeid"), "nodeType",
            rowData.getString("nodetype")};
        // nodeId and nodeType are the custom parameters the personnel report reads to hide its
        // filters and restrict rows to this node.
        this.openReportPage(this.getView(), "wf_personefficiencyanls", params);
    }

    /**
     * 如果是执行次数列，跳转“任务”页面
     *
     */
    private void executeCountLinkClick(DynamicObject rowData) {
        // 设置查询参数
        Map<String, Object> params = new HashMap<>();
        params.put("procname", rowData.getString("procname"));
        params.put("nodeid", rowData.getString("nodeid"));
        params.put("nodename", rowData.getString("nodename"));
        // Process definition ids are looked up from procname, nodeid and nodename; the task layout
        // is then narrowed by node id, entity number and the node type passed as category.
        Object[] datas = new Object[] {"processDefinitionId", this.getProcessDefinitionIds(params),
            "taskDefinitionKey", rowData.getString("nodeid"), "entityNumber", rowData.getString("entitynumber"),
            "category", rowData.getString("nodetype")};
        this.openHistoricLayout("wf_hitask_layout", datas);
    }

    @Override
    protected String getRunningTimeConfigKey() {
        return "workflow.analysis.nodeScheduleRunningTime";
    }

}
