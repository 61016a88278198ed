/*
 * Declares the fields shared by workflow analysis records: process definition, number, type and
 * localized name, business entity, org unit, year, instance count, total and real durations, and
 * business app.
 */
package kd.bos.workflow.analysis.entity;

import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.workflow.engine.impl.persistence.entity.Entity;

/**
 * Extends the engine's Entity type, so implementations plug into its persistence.
 */
public interface WorkflowAnalysisEntity  extends Entity {
	
	Long getProcDefId();
	
	void setProcDefId(Long procDefId);
	
	String getProcNumber();
	
	void setProcNumber(String procNumber);

	String getProcType();
	
	void setProcType(String procType);
	
	ILocaleString getProcName();
	
	void setProcName(ILocaleString procName);
	
	String getEntityNumber();
	
	void setEntityNumber(String entityNumber);
	
	ILocaleString getEntityName();
	
	void setEntityName(ILocaleString entityName);
	
	Long getOrgUnitId();
	
	void setOrgUnitId(Long orgUnitId);
	
	/**
	 * The year is a String, matching the "years" filters used for deletion.
	 */
	String getYears();
	
	void setYears(String years);
	
	/**
	 * The instance count is a primitive int, while both durations are boxed Long.
	 */
	int getInstanceCount();
	
	void setInstanceCount(int instanceCount);
	
	Long getTotalDuration();

	void setTotalDuration(Long totalDuration);
	
	Long getTotalRealDuration();

	void setTotalRealDuration(Long totalRealDuration);
	
	String getBizApp();

	void setBizApp(String bizapp);

}
