/*
 * Builds monthly statistics per process definition, node and assignee. The source rows are
 * manually executed, historical audit-flow tasks with a non-zero assignee, grouped by their end
 * time in the month. Each row becomes a PersonAnalysisEntity carrying the assignee id. After the
 * inherited process details are filled, each batch loads its assignees from bos_user and fills in
 * name, number and avatar. Assignee ids not found there are kept in invalidUserIds, and
 * filterBeforeSaving drops their records. This shared field works only because initEntityOtherInfo
 * runs before filterBeforeSaving within each batch.
 */
package kd.bos.workflow.analysis.cmd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.workflow.analysis.datasource.IDataRow;
import kd.bos.workflow.analysis.entity.NodeAnalysisEntity;
import kd.bos.workflow.analysis.entity.PersonAnalysisEntity;
import kd.bos.workflow.analysis.entity.PersonAnalysisEntityManager;
import kd.bos.workflow.engine.WfUtils;
import kd.bos.workflow.engine.impl.context.Context;
import kd.bos.workflow.engine.impl.interceptor.CommandContext;
import kd.bos.workflow.engine.impl.persistence.entity.design.ModelType;

/**
 * 个人效率分析初始化
 *
 */
public class InitPersonAnalysisDatasCmd extends InitNodeAnalysisDatasCmd {

	private String userIdField = "USERID";

	private Set<Long> invalidUserIds = new HashSet<>();

	@Override
	protected String getQuerySQL() {
		StringBuilder sql = new StringBuilder();

		sql.append("SELECT ");
		sql.append(
				"FPROCDEFID PROCDEFID, FTASKDEFKEY NODEID, FASSIGNEEID USERID, COUNT(1) INSTANCECOUNT, SUM(FDURATION) SUMDURATION, MAX(FDURATION) MAXDURATION, SUM(FREALDURATION) SUMREALDURATION, MAX(FREALDURATION) MAXREALDURATION  ");
		sql.append("FROM T_WF_HITASKINST ");
		sql.append("WHERE ");
		sql.append("FPROCESSTYPE = '").append(ModelType.AuditFlow.name()).append("' AND ");
		// The two placeholders receive the month start and end from getQueryDataSet.
		sql.append("FASSIGNEEID != 0 AND FEXECUTIONTYPE = 'byHand' AND FENDTIME BETWEEN ? AND ? ");
		sql.append("GROUP BY FPROCDEFID,FTASKDEFKEY,FASSIGNEEID;");

		return sql.toString();
	}

	@Override
	protected String getSSCServiceMethod() {
		return "getTaskWfStaticsByUser";
	}

	@Override
	protected void initEntityBasicInfo(NodeAnalysisEntity entity, IDataRow row) {
		super.initEntityBasicInfo(entity, row);
		// The cast holds because createAnalysisEntity returns PersonAnalysisEntity.
		PersonAnalysisEntity analysisEntity = (PersonAnalysisEntity) entity;
		analysisEntity.setAssigneeId(row.getLong(this.userIdField));
	}

	@Override
	protected void initEntityOtherInfo(CommandContext commandContext,
			Map<Long, List<NodeAnalysisEntity>> procDefEntitiesMap) {
		super.initEntityOtherInfo(commandContext, procDefEntitiesMap);

		// 补充任务处理人信息
		Long assigneeId = null;
		List<PersonAnalysisEntity> list = null;
		PersonAnalysisEntity analysisEntity = null;
		Map<Long, List<PersonAnalysisEntity>> userEntityMap = new HashMap<>(32);
		for (List<NodeAnalysisEntity> entities : procDefEntitiesMap.values()) {
			for (NodeAnalysisEntity entity : entities) {
				analysisEntity = (PersonAnalysisEntity) entity;
				assigneeId = analysisEntity.getAssigneeId();
				// Ids that WfUtils.isEmpty reports as empty are neither looked up nor marked
				// invalid.
				if (WfUtils.isEmpty(assigneeId)) {
					continue;
				}

				list = userEntityMap.get(assigneeId);
				if (list == null) {
					list = new ArrayList<>(32);
					userEntityMap.put(assigneeId, list);
				}

				list.add(analysisEntity);
			}
		}

		// 不存在的用户ID，以后做过滤
		this.invalidUserIds = new HashSet<>(userEntityMap.keySet());

		List<PersonAnalysisEntity> entities = null;
		QFilter[] filters = new QFilter[] { new QFilter("id", "in", userEntityMap.keySet()) };
		ORM orm = ORM.create();
		// Requests multi-language loading so the assignee name keeps its translations.
		orm.hint().setLoadMultiLang(true);
		DynamicObjectCollection users = orm.query("bos_user", "id,name,number,picturefield", filters);

		for (DynamicObject user : users) {
			Long userId = user.getLong("id");
			ILocaleString name = user.getLocaleString("name");
			String number = user.getString("number");
			String avatar = user.getString("picturefield");

			entities = userEntityMap.get(userId);
			// The query is filtered by the map's keys, so each returned user id has a list here.
			for (PersonAnalysisEntity entity : entities) {
				entity.setAssignee(name);
				entity.setAssigneeNumber(number);
				entity.setAssigneeAvatar(avatar);
			}

			// 运行库中存在，则移除
			this.invalidUserIds.remove(userId);
		}
	}

	@Override
	protected void filterBeforeSaving(List<DynamicObject> dynObjs) {
		// When some ids are invalid, only that filter runs and the inherited filter is not
		// applied.
		if (!this.invalidUserIds.isEmpty()) {
			// 过滤掉运行库不存在的指定用户ID
			Iterator<DynamicObject> iterator = dynObjs.iterator();
			DynamicObject dynObj = null;
			while (iterator.hasNext()) {
				dynObj = iterator.next();
				// Records whose assigneeid is in the invalid set are removed from the list passed
				// to the save.
				Long userId = dynObj.getLong("assigneeid");
				if (this.invalidUserIds.contains(userId)) {
					iterator.remove();
				}
			}

		} else {
			super.filterBeforeSaving(dynObjs);
		}
	}

	@Override
	protected String getConfigKey() {
		return "workflow.analysis.personAnalysisInit";
	}

	@Override
	protected String getRunningTimeConfigKey() {
		return "workflow.analysis.personScheduleRunningTime";
	}

	@Override
	protected String getQueryAlgoKey() {
		return "personAnalysisTask.queryHiTaskInst";
	}

	@Override
	protected void clearDatas(String years) {
		// Removes this month's person analysis records before a rebuild or after a failure.
		this.getPersonAnalysisEntityManager().clearByYears(years);
	}

	@Override
	protected PersonAnalysisEntity createAnalysisEntity() {
		return this.getPersonAnalysisEntityManager().create();
	}

	@Override
	protected boolean isIgnoredProcessDefinition(Long procDefId) {
		// No process definition is skipped here, including the one the base class ignores.
		return false;
	}

	protected PersonAnalysisEntityManager getPersonAnalysisEntityManager() {
		// The manager comes from the command context active on the current thread.
		return Context.getCommandContext().getEntityManager(PersonAnalysisEntityManager.class);
	}

}
