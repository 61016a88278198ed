/*
 * Adds the node id, node type and localized node and type names to the base dimension's fields, so
 * the person query returns one row per person and node.
 */
package kd.bos.workflow.analysis.personnel;

import java.util.Map;

import kd.bos.workflow.analysis.util.WorkflowAnalysisUtils;

/**
 * 全部维度：每人每节点一行
 */
public class AllDimensionHelper extends AbstractDimensionHelper {

    @Override
    public Map<String, String> getQueryFieldsMap() {
        Map<String, String> fieldsMap = super.getQueryFieldsMap();
        fieldsMap.put("T.FNODEID", "nodeid");
        fieldsMap.put(WorkflowAnalysisUtils.getGeneralLangSQL("wf_personanalysis", "FNODENAME", "nodename"), "nodename");
        fieldsMap.put("T.FNODETYPE", "nodetype");
        fieldsMap.put(WorkflowAnalysisUtils.getGeneralLangSQL("wf_personanalysis", "FNODETYPENAME", "nodetypename"),
            "nodetypename");
        return fieldsMap;
    }

    @Override
    public String getGroupByFields() {
        // Each added non-aggregate column must be grouped, including both the base and TL language
        // columns behind the name expressions.
        return super.getGroupByFields()
            + ",T.FNODEID,T.FNODENAME,TL.FNODENAME,T.FNODETYPE,T.FNODETYPENAME,TL.FNODETYPENAME";
    }

    @Override
    public String getOrderByFields() {
        // These are the result aliases from the fields map, not table columns.
        return "usernumber,nodeid";
    }

}
