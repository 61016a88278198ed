/** Stand-in of the host platform's process definition over a wf_procdef row. */
package kd.bos.workflow.engine.impl.persistence.entity.management;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.workflow.engine.impl.persistence.entity.AbstractEntity;

public class ProcessDefinitionEntityImpl extends AbstractEntity implements ProcessDefinitionEntity {

	public ProcessDefinitionEntityImpl(DynamicObject dynamicObject) {
		super(dynamicObject);
	}

	@Override
	public String getKey() {
		return dynamicObject.getString("key");
	}

	@Override
	public ILocaleString getName() {
		return dynamicObject.getLocaleString("name");
	}

	@Override
	public String getEntraBill() {
		return dynamicObject.getString("entrabill");
	}

	@Override
	public Long getOrgUnitId() {
		return dynamicObject.getLong("orgunitid");
	}

	@Override
	public String getType() {
		return dynamicObject.getString("type");
	}

	@Override
	public String getApplicationId() {
		return dynamicObject.getString("bizapp");
	}

	@Override
	public String getVersion() {
		return dynamicObject.getString("version");
	}

}
