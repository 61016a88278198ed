/*
 * Holds one process-level analysis record inside a DynamicObject and keeps no fields of its own.
 * Each getter reads and each setter writes the property named in its @SimplePropertyAttribute, so
 * changes go straight into the wrapped object.
 */
package kd.bos.workflow.analysis.entity;

import java.io.Serializable;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.workflow.engine.impl.persistence.entity.AbstractEntity;

/**
 * Serializable is implemented alongside the AbstractEntity base.
 */
public class ProcAnalysisEntityImpl extends AbstractEntity implements ProcAnalysisEntity, Serializable {

	private static final long serialVersionUID = 3690667454831211942L;
	
	public ProcAnalysisEntityImpl() {
		
	}
	
	/**
	 * Wraps an existing DynamicObject. Later set calls modify that same instance.
	 */
	public ProcAnalysisEntityImpl(DynamicObject dynamicObject) {
		super(dynamicObject);
	}

	@Override
	@SimplePropertyAttribute(name = "procdefid")
    public Long getProcDefId() {
		// Read as a Long via getLong, matching the boxed type of the interface.
		return dynamicObject.getLong("procdefid");
	}

	@Override
	public void setProcDefId(Long procDefId) {
		dynamicObject.set("procdefid", procDefId);
	}

	@Override
	@SimplePropertyAttribute(name = "procnumber")
	public String getProcNumber() {
		return dynamicObject.getString("procnumber");
	}

	@Override
	public void setProcNumber(String procNumber) {
		dynamicObject.set("procnumber", procNumber);
	}

	@Override
	@SimplePropertyAttribute(name = "proctype")
	public String getProcType() {
		// proctype is not among the fields selected by
		// ProcAnalysisEntityManagerImpl.getSelectFields.
		return dynamicObject.getString("proctype");
	}

	@Override
	public void setProcType(String procType) {
		dynamicObject.set("proctype", procType);
	}

	@Override
	@SimplePropertyAttribute(name = "procname")
	public ILocaleString getProcName() {
		// Localized values use getLocaleString, which returns an ILocaleString, not a plain
		// String.
		return dynamicObject.getLocaleString("procname");
	}

	@Override
	public void setProcName(ILocaleString procName) {
		dynamicObject.set("procname", procName);
	}

	@Override
	@SimplePropertyAttribute(name = "procversion")
	public String getProcVersion() {
		return dynamicObject.getString("procversion");
	}

	@Override
	public void setProcVersion(String procVersion) {
		dynamicObject.set("procversion", procVersion);
	}

	@Override
	@SimplePropertyAttribute(name = "entitynumber")
	public String getEntityNumber() {
		return dynamicObject.getString("entitynumber");
	}

	@Override
	public void setEntityNumber(String entityNumber) {
		dynamicObject.set("entitynumber", entityNumber);
	}

	@Override
	@SimplePropertyAttribute(name = "entityname")
	public ILocaleString getEntityName() {
		return dynamicObject.getLocaleString("entityname");
	}

	@Override
	public void setEntityName(ILocaleString entityName) {
		dynamicObject.set("entityname", entityName);
	}

	@Override
	@SimplePropertyAttribute(name = "orgunitid")
	public Long getOrgUnitId() {
		return dynamicObject.getLong("orgunitid");
	}

	@Override
	public void setOrgUnitId(Long orgUnitId) {
		dynamicObject.set("orgunitid", orgUnitId);
	}

	@Override
	@SimplePropertyAttribute(name = "years")
	public String getYears() {
		return dynamicObject.getString("years");
	}

	@Override
	public void setYears(String years) {
		dynamicObject.set("years", years);
	}

	@Override
	@SimplePropertyAttribute(name = "instancecount")
	public int getInstanceCount() {
		// instancecount is read through getInt as a primitive int, unlike the Long duration
		// fields.
		return dynamicObject.getInt("instancecount");
	}

	@Override
	public void setInstanceCount(int instanceCount) {
		dynamicObject.set("instancecount", instanceCount);
	}

	@Override
	@SimplePropertyAttribute(name = "totalduration")
	public Long getTotalDuration() {
		return dynamicObject.getLong("totalduration");
	}

	@Override
	public void setTotalDuration(Long totalDuration) {
		dynamicObject.set("totalduration", totalDuration);
	}

	@Override
	@SimplePropertyAttribute(name = "totalrealduration")
	public Long getTotalRealDuration() {
		// totalrealduration is likewise absent from the manager's select field list.
		return dynamicObject.getLong("totalrealduration");
	}

	@Override
	public void setTotalRealDuration(Long totalRealDuration) {
		dynamicObject.set("totalrealduration", totalRealDuration);
	}

	@Override
	@SimplePropertyAttribute(name = "bizapp")
	public String getBizApp() {
		return dynamicObject.getString("bizapp");
	}

	@Override
	public void setBizApp(String bizapp) {
		dynamicObject.set("bizapp", bizapp);
	}

}
