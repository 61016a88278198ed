/*
 * Node-level analysis row that adds the node id, the localized node and type names, and maximum
 * durations to the inherited fields. InitNodeAnalysisDatasCmd fills it and uses a dynamic-node
 * name when the model lacks the node.
 */
package kd.bos.workflow.analysis.entity;

import kd.bos.dataentity.entity.ILocaleString;

/**
 * 节点效率分析数据（wf_nodeanalysis）：每月每个流程节点一行
 */
public interface NodeAnalysisEntity extends WorkflowAnalysisEntity {

	Long getSchemeId();

	void setSchemeId(Long schemeId);

	String getNodeId();

	void setNodeId(String nodeId);

	ILocaleString getNodeName();

	void setNodeName(ILocaleString nodeName);

	String getNodeType();

	void setNodeType(String nodeType);

	ILocaleString getNodeTypeName();

	void setNodeTypeName(ILocaleString nodeTypeName);

	Long getMaxDuration();

	void setMaxDuration(Long maxDuration);

	Long getMaxRealDuration();

	void setMaxRealDuration(Long maxRealDuration);

}
