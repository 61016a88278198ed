/** Stand-in of the host platform's workflow model types. */
package kd.bos.workflow.engine.impl.persistence.entity.design;

public enum ModelType {
	AuditFlow, BizFlow
}
