/*
 * Shared contract of the process, node and person managers: create and clear rows, list years and
 * node info for filters, resolve definitions, and supply the report DataSet.
 */
package kd.bos.workflow.analysis.entity;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.entity.report.ReportQueryParam;

/**
 * 分析数据管理：按月清除、新建行，供报表查询
 */
public interface AnalysisEntityManager<T extends WorkflowAnalysisEntity> {

	T create();

	/**
	 * The years value takes the yyyyMM form that YearsInfo holds.
	 */
	void clearByYears(String years);

	List<String> getAnalysisYears();

	Map<String, String> getAnalysisNodeInfo();

	Map<String, String> getAnalysisNodeTypeInfo();

	Set<Long> getProcessDefinitionIds(Map<String, Object> params);

	DataSet getAnalysisReportDataSet(ReportQueryParam queryParam);

	Class<? extends T> getManagedEntityClass();

}
