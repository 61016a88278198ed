/*
 * Person-level row that extends the node row with the assignee's id, localized name, number and
 * avatar, so it carries every node field as well.
 */
package kd.bos.workflow.analysis.entity;

import kd.bos.dataentity.entity.ILocaleString;

/**
 * 人员效率分析数据（wf_personanalysis）：每月每个流程节点、处理人一行
 */
public interface PersonAnalysisEntity extends NodeAnalysisEntity {

	Long getAssigneeId();

	void setAssigneeId(Long assigneeId);

	ILocaleString getAssignee();

	void setAssignee(ILocaleString assignee);

	String getAssigneeNumber();

	void setAssigneeNumber(String assigneeNumber);

	String getAssigneeAvatar();

	void setAssigneeAvatar(String assigneeAvatar);

}
