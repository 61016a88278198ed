/** Stand-in of the host platform's engine entity base: holds the row's DynamicObject. */
package kd.bos.workflow.engine.impl.persistence.entity;

import kd.bos.dataentity.entity.DynamicObject;

public abstract class AbstractEntity implements Entity {

	protected DynamicObject dynamicObject;

	protected AbstractEntity() {
	}

	protected AbstractEntity(DynamicObject dynamicObject) {
		this.dynamicObject = dynamicObject;
	}

	@Override
	public DynamicObject getDynamicObject() {
		return this.dynamicObject;
	}

	public void setDynamicObject(DynamicObject dynamicObject) {
		this.dynamicObject = dynamicObject;
	}

	@Override
	public Long getId() {
		return this.dynamicObject.getLong("id");
	}

}
