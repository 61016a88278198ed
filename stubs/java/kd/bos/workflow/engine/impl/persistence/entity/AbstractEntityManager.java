/** Stand-in of the host platform's engine entity manager base: new rows and counts of one entity. */
package kd.bos.workflow.engine.impl.persistence.entity;

import java.util.Arrays;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.workflow.engine.impl.cfg.ProcessEngineConfigurationImpl;

public abstract class AbstractEntityManager<T extends Entity> {

	protected ProcessEngineConfigurationImpl processEngineConfiguration;

	protected AbstractEntityManager(ProcessEngineConfigurationImpl processEngineConfiguration) {
		this.processEngineConfiguration = processEngineConfiguration;
	}

	public abstract Class<? extends T> getManagedEntityClass();

	/** An entity over a new row of getEntityName(). */
	public T create() {
		try {
			T entity = this.getManagedEntityClass().getDeclaredConstructor().newInstance();
			((AbstractEntity) entity).setDynamicObject(BusinessDataServiceHelper.newDynamicObject(this.getEntityName()));
			return entity;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Engine convention: XxxEntityImpl is entity wf_xxx. */
	public String getEntityName() {
		return "wf_" + this.getManagedEntityClass().getSimpleName().replace("EntityImpl", "").toLowerCase();
	}

	public long countByFilter(String field, QFilter[] filters, boolean distinct) {
		DynamicObject[] rows = BusinessDataServiceHelper.load(this.getEntityName(), field, filters);
		return distinct ? Arrays.stream(rows).map(r -> r.get(field)).filter(Objects::nonNull).distinct().count() : rows.length;
	}

}
