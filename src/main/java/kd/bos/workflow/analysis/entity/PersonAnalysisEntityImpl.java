/*
 * Wraps one per-assignee workflow analysis record stored in the DynamicObject inherited from
 * AbstractEntity, and exposes each property through a typed getter and setter pair. Both members
 * of a pair use the key named in the getter's SimplePropertyAttribute. It carries the same
 * process, entity, org unit, node and years fields and the same count and duration aggregates as
 * NodeAnalysisEntityImpl, plus four assignee fields: id, localized name, number and avatar. Apart
 * from serialVersionUID no state is kept in Java fields, so every value lives in the wrapped
 * object.
 */
package kd.bos.workflow.analysis.entity;

import java.io.Serializable;

import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.workflow.engine.impl.persistence.entity.AbstractEntity;

/**
 * No constructors are declared, so only the implicit no-argument one exists; unlike
 * NodeAnalysisEntityImpl, it cannot be constructed around an existing DynamicObject.
 */
public class PersonAnalysisEntityImpl extends AbstractEntity implements PersonAnalysisEntity, Serializable {

    private static final long serialVersionUID = 8830083815519525302L;

    /**
     * Getters read the same key their attribute names and setters write it back, so renaming one
     * side alone would split reads from writes.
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

    /**
     * Process type is stored as plain text alongside the process number.
     */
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
     * Process, entity, node, node type and assignee names are ILocaleString values that hold
     * multi-language text.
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

    /**
     * The org unit id is numeric like the process definition and scheme ids, while the node id
     * below is text.
     */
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
     * The node id is a String key, so grouping by node compares text.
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
     * The assignee is identified by a numeric id, with a separate number and display name kept
     * beside it.
     */
    @Override
    @SimplePropertyAttribute(name = "assigneeid")
    public Long getAssigneeId() {
        return dynamicObject.getLong("assigneeid");
    }

    @Override
    public void setAssigneeId(Long assigneeId) {
        dynamicObject.set("assigneeid", assigneeId);
    }

    /**
     * The assignee name is localized text, unlike the assignee number, which is a plain String.
     */
    @Override
    @SimplePropertyAttribute(name = "assignee")
    public ILocaleString getAssignee() {
        return dynamicObject.getLocaleString("assignee");
    }

    @Override
    public void setAssignee(ILocaleString assignee) {
        dynamicObject.set("assignee", assignee);
    }

    /**
     * The assignee number is stored as text, separate from the numeric assignee id.
     */
    @Override
    @SimplePropertyAttribute(name = "assigneenumber")
    public String getAssigneeNumber() {
        return dynamicObject.getString("assigneenumber");
    }

    @Override
    public void setAssigneeNumber(String assigneeNumber) {
        dynamicObject.set("assigneenumber", assigneeNumber);
    }
    
    /**
     * The avatar is a plain String that is stored and returned without processing.
     */
    @Override
    @SimplePropertyAttribute(name = "assigneeavatar")
    public String getAssigneeAvatar() {
        return dynamicObject.getString("assigneeavatar");
    }

    @Override
    public void setAssigneeAvatar(String assigneeAvatar) {
        dynamicObject.set("assigneeavatar", assigneeAvatar);
    }

    /**
     * The years value is a String and identifies the reporting period the aggregates belong to.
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
     * The instance count is a primitive int, whereas the duration aggregates are Long objects.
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
     * Total duration is the summed time for this assignee and node; dividing it by the instance
     * count gives an average.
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

    /**
     * Maximum duration is the largest single duration, kept apart from the total so it is not lost
     * when rows are summed.
     */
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
     * Real durations are stored in their own columns next to the plain durations and are read and
     * written independently of them.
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
    
    /**
     * The business application is stored as text with each record.
     */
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
