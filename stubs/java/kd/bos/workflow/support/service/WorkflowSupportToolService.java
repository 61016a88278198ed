/** Stand-in of the host platform's workflow support tool service: work-calendar settings from wf_confcenter. */
package kd.bos.workflow.support.service;

import kd.bos.workflow.engine.WfConfigurationUtil;

public class WorkflowSupportToolService {

	public Boolean isOpenWorkCalendar() {
		return "true".equals(WfConfigurationUtil.getConfigCenterVal("workflow.support.openWorkCalendar"));
	}

	public Boolean isCompleteUpdateApprovedDuration() {
		return "true".equals(WfConfigurationUtil.getConfigCenterVal("workflow.support.completeUpdateApprovedDuration"));
	}

}
