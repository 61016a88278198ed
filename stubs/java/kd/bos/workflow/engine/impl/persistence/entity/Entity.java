/** Stand-in of the host platform's engine entity: a typed view over one DynamicObject row. */
package kd.bos.workflow.engine.impl.persistence.entity;

import kd.bos.dataentity.entity.DynamicObject;

public interface Entity {

	DynamicObject getDynamicObject();

	Long getId();

}
