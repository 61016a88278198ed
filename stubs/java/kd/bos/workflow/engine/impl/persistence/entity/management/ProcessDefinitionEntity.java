/** Stand-in of the host platform's process definition (entity wf_procdef). */
package kd.bos.workflow.engine.impl.persistence.entity.management;

import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.workflow.engine.impl.persistence.entity.Entity;

public interface ProcessDefinitionEntity extends Entity {

	String getKey();

	ILocaleString getName();

	String getEntraBill();

	Long getOrgUnitId();

	String getType();

	String getApplicationId();

	String getVersion();

}
