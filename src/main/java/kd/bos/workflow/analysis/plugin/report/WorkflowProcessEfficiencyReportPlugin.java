/*
 * Report plugin for process-level efficiency, where the drill-down begins. After a permission
 * check on this form, clicking a process number opens the node-efficiency report for that process,
 * and clicking the instance count opens the historic process-instance layout for the matching
 * process definitions.
 */
package kd.bos.workflow.analysis.plugin.report;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.workflow.analysis.enumeration.WorkflowReportType;
import kd.bos.workflow.design.util.DesignerPluginUtil;

/**
 * 流程效率分析-流程
 *
 */
public class WorkflowProcessEfficiencyReportPlugin extends AbstractWorkflowAnalysisReportPlugin {

    @Override
    protected WorkflowReportType getReportType() {
        return WorkflowReportType.PROCESS;
    }

    @Override
    protected void showGraphPage() {
        // The graph page is embedded in this view's "flexpanelap" container.
        DesignerPluginUtil.openFormInContainer(this.getView(), "wf_procefficiency_graph", "flexpanelap");
    }

    public void hyperLinkClick(HyperLinkClickEvent evt) {
        // No link action runs unless the current user passes this permission check on the process
        // report form.
        if (!PermissionServiceHelper.checkPermission(RequestContext.get()
            .getCurrUserId(), "a479ec06000000ac", "wf_processefficiencyanls", "47150e89000000ac")) {
            this.getView().showErrorNotification(
                String.format(ResManager.loadKDString("您没有“流程效率分析”页面的“查看”权限。",
                    "AbstractWorkflowAnalysisGraphPlugin_1", "bos-wf-analysis"),
                    "wf_processefficiencyanls"));
            return;
        }
        // 获取超链接列的标识
        String fieldName = evt.getFieldName();
        DynamicObject rowData = evt.getRowData();
        // 如果是流程编号列，打开流程效率分析-节点页面
        if ("procnumber".equals(fieldName)) {
            this.procNumberLinkClick(rowData);
        } else if ("instancecount".equals(fieldName)) {
            // 如果是运行次数列，打开“流程”页面
            this.instanceCountLinkClick(rowData);
        }
    }

    /**
     * 如果是流程编号列，打开流程效率分析-节点页面
     *
     */
    private void procNumberLinkClick(DynamicObject rowData) {
        // 设置页面标题
        String caption =
            String.format(ResManager.loadKDString("%s节点效率分析", "WorkflowProcessEfficiencyReportPlugin_1",
                "bos-wf-analysis"), rowData.getString("procname"));
        // 跳转到流程效率分析-节点页面
        Object[] params =
            new Object[] {"caption", caption, "processNumber", rowData.getString("procnumber")};
        // processNumber is the parameter the node report reads to hide its filters and restrict
        // its query.
        this.openReportPage(this.getView(), "wf_nodeefficiencyanls", params);
    }

    /**
     * 如果是运行次数列，打开“流程”页面
     *
     */
    private void instanceCountLinkClick(DynamicObject rowData) {
        // 设置查询条件
        Map<String, Object> params = new HashMap<>();
        params.put("procname", rowData.getString("procname"));
        params.put("procnumber", rowData.getString("procnumber"));
        Object processFilter = this.getProcessFilterItemValue();
        // The process filter is added only when set, so with none selected only procname and
        // procnumber narrow the definition lookup.
        if (processFilter != null) {
            params.put("process", processFilter);
        }
        // 跳转“流程”页面
        Object[] datas =
            new Object[] {"processDefinitionId", this.getProcessDefinitionIds(params)};
        this.openHistoricLayout("wf_hiprocinst_layout", datas);
    }

    @Override
    protected String getRunningTimeConfigKey() {
        // Key specific to the process report; the node and person reports return their own keys.
        return "workflow.analysis.procScheduleRunningTime";
    }

}
