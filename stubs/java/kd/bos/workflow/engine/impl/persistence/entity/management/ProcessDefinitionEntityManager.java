/** Stand-in of the host platform's process definition manager: reads wf_procdef rows. */
package kd.bos.workflow.engine.impl.persistence.entity.management;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class ProcessDefinitionEntityManager {

	/** orderBy is not applied by this stand-in (its callers pass null). */
	public List<ProcessDefinitionEntity> findByQueryFilters(QFilter[] filters, String selectFields, String orderBy) {
		List<ProcessDefinitionEntity> list = new ArrayList<>();
		for (DynamicObject obj : BusinessDataServiceHelper.load("wf_procdef", selectFields, filters)) {
			list.add(new ProcessDefinitionEntityImpl(obj));
		}
		return list;
	}

}
