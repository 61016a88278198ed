/*
 * Builds process-level analysis rows from historic process instances, as the process counterpart
 * of the node command. It produces one row per process definition per range and has no maximum
 * columns. It adds the definition version by asking for the version field in the definition query
 * and copying it into each entity.
 */
package kd.bos.workflow.analysis.cmd;

import kd.bos.workflow.analysis.entity.ProcAnalysisEntity;
import kd.bos.workflow.analysis.entity.ProcAnalysisEntityManager;
import kd.bos.workflow.engine.impl.context.Context;
import kd.bos.workflow.engine.impl.persistence.entity.design.ModelType;
import kd.bos.workflow.engine.impl.persistence.entity.management.ProcessDefinitionEntity;

/**
 * 流程效率分析初始化
 *
 */
public class InitProcAnalysisDatasCmd extends AbstractInitAnalysisDatasCmd<ProcAnalysisEntity> {

	@Override
	protected String getQuerySQL() {
		StringBuilder sql = new StringBuilder();

		sql.append("SELECT ");
		// One row per process definition of the instances that ended inside the range.
		sql.append(
				"FPROCDEFID PROCDEFID, COUNT(1) INSTANCECOUNT, SUM(FDURATION) SUMDURATION, SUM(FREALDURATION) SUMREALDURATION ");
		sql.append("FROM T_WF_HIPROCINST ");
		sql.append("WHERE ");
		// Only audit flows are counted. Unlike the node query there is no execution-type filter,
		// so every instance that ended in the range counts.
		sql.append("FPROCESSTYPE = '").append(ModelType.AuditFlow.name()).append("' AND ");
		sql.append("FENDTIME BETWEEN ? AND ? ");
		sql.append("GROUP BY FPROCDEFID;");

		return sql.toString();
	}

	@Override
	protected String getQueryProcDefFields() {
		// Without this field in the definition query, initEntityProcessInfo would have no version
		// to read from procDef.
		return super.getQueryProcDefFields() + ",version";
	}

	@Override
	protected void initEntityProcessInfo(ProcessDefinitionEntity procDef, String entityNumber,
			ProcAnalysisEntity entity) {
		// The superclass fills the shared process fields first, and only then is the version
		// added.
		super.initEntityProcessInfo(procDef, entityNumber, entity);
		entity.setProcVersion(procDef.getVersion());
	}

	@Override
	protected String getConfigKey() {
		return "workflow.analysis.procAnalysisInit";
	}

	@Override
	protected String getRunningTimeConfigKey() {
		return "workflow.analysis.procScheduleRunningTime";
	}

	@Override
	protected String getQueryAlgoKey() {
		return "procAnalysisTask.queryHiProcInst";
	}

	@Override
	protected void clearDatas(String years) {
		this.getProcAnalysisEntityManager().clearByYears(years);
	}

	@Override
	protected ProcAnalysisEntity createAnalysisEntity() {
		return this.getProcAnalysisEntityManager().create();
	}

	protected ProcAnalysisEntityManager getProcAnalysisEntityManager() {
		return Context.getCommandContext().getEntityManager(ProcAnalysisEntityManager.class);
	}

}
