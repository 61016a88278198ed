/*
 * Wraps one node-level workflow analysis record held in the DynamicObject inherited from
 * AbstractEntity, and exposes each stored property through a typed getter and setter pair. Every
 * getter reads the key named in its SimplePropertyAttribute, and the matching setter writes that
 * same key. Nothing is kept in Java fields, so each read goes straight to the wrapped object.
 * Identity fields for the process definition, scheme, process, business entity, org unit and node
 * sit beside aggregates for one years value: instance count, total and maximum duration, and total
 * and maximum real duration. NodeAnalysisEntityManagerImpl names this class as its managed entity
 * class.
 */
package kd.bos.workflow.analysis.entity;

import java.io.Serializable;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.workflow.engine.impl.persistence.entity.AbstractEntity;

/**
 * One row of node analysis data, so the whole state is the wrapped DynamicObject and this class
 * adds no fields beyond serialVersionUID.
 */
public class NodeAnalysisEntityImpl extends AbstractEntity implements NodeAnalysisEntity, Serializable {

    private static final long serialVersionUID = 7402105936937283587L;

    public NodeAnalysisEntityImpl() {
    }

    /**
     * Passes an already loaded record to AbstractEntity, whose dynamicObject field is what every
     * accessor below reads and writes.
     */
    public NodeAnalysisEntityImpl(DynamicObject dynamicObject) {
        super(dynamicObject);
    }

    /**
     * The attribute name and the key used by the getter and setter must stay identical, or the
     * property would be read from one key and written to another.
     */
    @Override
    @SimplePropertyAttribute(name = "procdefid")
    public Long getProcDefId() {
        return dynamicObject.getLong("procdefid");
    }

    @Override
    public void setProcDefId(Long procDefId) {
        dynamicObject.set("procdefid", procDefId);
    }
    
    @Override
    @SimplePropertyAttribute(name = "schemeid")
    public Long getSchemeId() {
        return dynamicObject.getLong("schemeid");
    }

    @Override
    public void setSchemeId(Long schemeId) {
        dynamicObject.set("schemeid", schemeId);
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
        return dynamicObject.getString("proctype");
    }

    @Override
    public void setProcType(String procType) {
        dynamicObject.set("proctype", procType);
    }
    
    /**
     * Names are stored as ILocaleString, so they hold multi-language text rather than a single
     * String.
     */
    @Override
    @SimplePropertyAttribute(name = "procname")
    public ILocaleString getProcName() {
        return dynamicObject.getLocaleString("procname");
    }

    @Override
    public void setProcName(ILocaleString procName) {
        dynamicObject.set("procname", procName);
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

    /**
     * The node id is text, unlike the numeric process definition, scheme and org unit ids.
     */
    @Override
    @SimplePropertyAttribute(name = "nodeid")
    public String getNodeId() {
        return dynamicObject.getString("nodeid");
    }

    @Override
    public void setNodeId(String nodeId) {
        dynamicObject.set("nodeid", nodeId);
    }

    @Override
    @SimplePropertyAttribute(name = "nodename")
    public ILocaleString getNodeName() {
        return dynamicObject.getLocaleString("nodename");
    }

    @Override
    public void setNodeName(ILocaleString nodeName) {
        dynamicObject.set("nodename", nodeName);
    }
    
    @Override
    @SimplePropertyAttribute(name = "nodetype")
    public String getNodeType() {
        return dynamicObject.getString("nodetype");
    }

    @Override
    public void setNodeType(String nodeType) {
        dynamicObject.set("nodetype", nodeType);
        
    }
    
    @Override
    @SimplePropertyAttribute(name = "nodetypename")
    public ILocaleString getNodeTypeName() {
        return dynamicObject.getLocaleString("nodetypename");
    }

    @Override
    public void setNodeTypeName(ILocaleString nodeTypeName) {
        dynamicObject.set("nodetypename", nodeTypeName);
    }

    /**
     * The years value is kept as a String; the manager's clearByYears deletes rows by exact
     * equality on it.
     */
    @Override
    @SimplePropertyAttribute(name = "years")
    public String getYears() {
        return dynamicObject.getString("years");
    }

    @Override
    public void setYears(String years) {
        dynamicObject.set("years", years);
    }
    
    /**
     * Instance count is a primitive int, while the durations are Long; the manager divides summed
     * durations by SUM(FINSTANCECOUNT) to get averages.
     */
    @Override
    @SimplePropertyAttribute(name = "instancecount")
    public int getInstanceCount() {
        return dynamicObject.getInt("instancecount");
    }

    @Override
    public void setInstanceCount(int instanceCount) {
        dynamicObject.set("instancecount", instanceCount);
    }

    /**
     * Total duration is summed per group in the manager's report SQL, and maximum duration is
     * combined with MAX.
     */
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
    @SimplePropertyAttribute(name = "maxduration")
    public Long getMaxDuration() {
        return dynamicObject.getLong("maxduration");
    }

    @Override
    public void setMaxDuration(Long maxDuration) {
        dynamicObject.set("maxduration", maxDuration);
    }
    
    /**
     * Real durations are stored in their own columns next to the plain durations, and the manager
     * picks which total column to aggregate through getTotalDurationField.
     */
    @Override
    @SimplePropertyAttribute(name = "totalrealduration")
    public Long getTotalRealDuration() {
        return dynamicObject.getLong("totalrealduration");
    }

    @Override
    public void setTotalRealDuration(Long totalRealDuration) {
        dynamicObject.set("totalrealduration", totalRealDuration);
    }
    
    @Override
    @SimplePropertyAttribute(name = "maxrealduration")
    public Long getMaxRealDuration() {
        return dynamicObject.getLong("maxrealduration");
    }

    @Override
    public void setMaxRealDuration(Long maxRealDuration) {
        dynamicObject.set("maxrealduration", maxRealDuration);
    }
    
    @Override
    @SimplePropertyAttribute(name = "bizapp")
    public String getBizApp() {
        return dynamicObject.getString("bizapp");
    }

    @Override
    public void setBizApp(String bizApp) {
        dynamicObject.set("bizapp", bizApp);
    }

}
