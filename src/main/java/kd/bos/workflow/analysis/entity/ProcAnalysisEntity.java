/*
 * Process-level row that adds only the definition version to the shared fields.
 */
package kd.bos.workflow.analysis.entity;

/**
 * 流程效率分析数据（wf_procanalysis）：每月每个流程定义一行
 */
public interface ProcAnalysisEntity extends WorkflowAnalysisEntity {

	String getProcVersion();

	void setProcVersion(String procVersion);

}
