/*
 * Builds node-level analysis rows from historic task instances by filling in the hooks of
 * AbstractInitAnalysisDatasCmd. The hooks supply the aggregate SQL, the config keys, the query
 * algo key, clearing by years and entity creation. Each aggregated row reaches
 * initEntityBasicInfo, which copies the node id and the maximum durations after the superclass has
 * filled its fields. initEntityOtherInfo then names the nodes with two batch loads, one for model
 * nodes and one for node templates, instead of one query per entity. Managers come from the
 * current command context, where AnalysisProcessEngineConfigurator registered them.
 */
package kd.bos.workflow.analysis.cmd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.workflow.analysis.datasource.IDataRow;
import kd.bos.workflow.analysis.entity.NodeAnalysisEntity;
import kd.bos.workflow.analysis.entity.NodeAnalysisEntityManager;
import kd.bos.workflow.analysis.util.WorkflowAnalysisUtils;
import kd.bos.workflow.engine.impl.context.Context;
import kd.bos.workflow.engine.impl.interceptor.CommandContext;
import kd.bos.workflow.engine.impl.persistence.entity.design.ModelType;

/**
 * 节点效率分析初始化
 *
 */
public class InitNodeAnalysisDatasCmd extends AbstractInitAnalysisDatasCmd<NodeAnalysisEntity> {

	// 节点ID
	protected String nodeIdField = "NODEID";
	// 最大耗时
	protected String maxDurationField = "MAXDURATION";
	// 最大真实耗时
	protected String maxRealDurationField = "MAXREALDURATION";

	/**
	 * Counts, sums and maxima of both duration and real duration, per process definition and node.
	 */
	@Override
	protected String getQuerySQL() {
		StringBuilder sql = new StringBuilder();

		sql.append("SELECT ");
		// One row per process definition and node; aliases match initEntityBasicInfo.
		sql.append(
				"FPROCDEFID PROCDEFID, FTASKDEFKEY NODEID, COUNT(1) INSTANCECOUNT, SUM(FDURATION) SUMDURATION, MAX(FDURATION) MAXDURATION, SUM(FREALDURATION) SUMREALDURATION, MAX(FREALDURATION) MAXREALDURATION ");
		sql.append("FROM T_WF_HITASKINST ");
		sql.append("WHERE ");
		// The process type goes into the SQL text as the enum name, so only the two range bounds
		// are bound parameters.
		sql.append("FPROCESSTYPE = '").append(ModelType.AuditFlow.name()).append("' AND ");
		// Manual tasks that ended inside the range; the two placeholders take begin and end.
		sql.append("FEXECUTIONTYPE = 'byHand' AND FENDTIME BETWEEN ? AND ? ");
		// Example: two manual tasks of node UserTask1 in definition 5, with durations 30 and 90,
		// give one row with INSTANCECOUNT 2, SUMDURATION 120 and MAXDURATION 90.
		sql.append("GROUP BY FPROCDEFID,FTASKDEFKEY;");

		return sql.toString();
	}

	/**
	 * Statistics method of the shared service center for this dimension.
	 */
	protected String getSSCServiceMethod() {
		return "getTaskWfStaticsByNode";
	}

	@Override
	protected void initEntityBasicInfo(NodeAnalysisEntity entity, IDataRow row) {
		// The field names here must stay equal to the SQL aliases, because renaming one side
		// breaks the mapping.
		super.initEntityBasicInfo(entity, row);
		entity.setNodeId(row.getString(this.nodeIdField));
		entity.setMaxDuration(row.getLong(this.maxDurationField));
		entity.setMaxRealDuration(row.getLong(this.maxRealDurationField));
	}

	/**
	 * Node name and type from the definition's model nodes (a node the model lacks is a dynamic
	 * node), then the type names from the node templates.
	 */
	@Override
	protected void initEntityOtherInfo(CommandContext commandContext,
			Map<Long, List<NodeAnalysisEntity>> procDefEntitiesMap) {
		super.initEntityOtherInfo(commandContext, procDefEntitiesMap);

		// 流程模型节点，key: procdefid_nodeid
		Map<String, DynamicObject> modelNodes = new HashMap<>(64);
		// One load covers every definition of the batch.
		QFilter[] filters = new QFilter[] { new QFilter("procdefid", "in", procDefEntitiesMap.keySet()) };
		for (DynamicObject node : BusinessDataServiceHelper.load("wf_modelnode", "procdefid,nodeid,nodetype,name",
				filters)) {
			// The key joins definition and node id. For example, definition 5 with node UserTask1
			// gives "5_UserTask1", the same form as the lookup below.
			modelNodes.put(node.getLong("procdefid") + "_" + node.getString("nodeid"), node);
		}

		Map<String, List<NodeAnalysisEntity>> nodeTypeEntities = new HashMap<>(16);
		for (Map.Entry<Long, List<NodeAnalysisEntity>> entry : procDefEntitiesMap.entrySet()) {
			for (NodeAnalysisEntity entity : entry.getValue()) {
				DynamicObject node = modelNodes.get(entry.getKey() + "_" + entity.getNodeId());
				// A node missing from the model gets the dynamic-node name and no type. Because it
				// is never grouped, it also gets no type name.
				if (node == null) {
					// 动态节点
					entity.setNodeName(WorkflowAnalysisUtils.getDynamicNodeLocaleStringName());
					continue;
				}
				String nodeType = node.getString("nodetype");
				entity.setNodeName(node.getLocaleString("name"));
				entity.setNodeType(nodeType);
				// Entities are grouped by node type so that a single template load can give names
				// to all entities of each type.
				nodeTypeEntities.computeIfAbsent(nodeType, k -> new ArrayList<>()).add(entity);
			}
		}

		// 节点类型名称
		filters = new QFilter[] { new QFilter("number", "in", nodeTypeEntities.keySet()) };
		// Templates are loaded only for the types collected above. An entity whose type has no
		// template keeps a null type name.
		for (DynamicObject template : BusinessDataServiceHelper.load("wf_nodetemplate", "number,name", filters)) {
			List<NodeAnalysisEntity> entities = nodeTypeEntities.get(template.getString("number"));
			if (entities != null) {
				for (NodeAnalysisEntity entity : entities) {
					entity.setNodeTypeName(template.getLocaleString("name"));
				}
			}
		}
	}

	@Override
	protected String getConfigKey() {
		return "workflow.analysis.nodeAnalysisInit";
	}

	@Override
	protected String getRunningTimeConfigKey() {
		return "workflow.analysis.nodeScheduleRunningTime";
	}

	@Override
	protected String getQueryAlgoKey() {
		return "nodeAnalysisTask.queryHiTaskInst";
	}

	@Override
	protected void clearDatas(String years) {
		// Removes this dimension's rows for the given years value.
		this.getNodeAnalysisEntityManager().clearByYears(years);
	}

	@Override
	protected NodeAnalysisEntity createAnalysisEntity() {
		return this.getNodeAnalysisEntityManager().create();
	}

	protected NodeAnalysisEntityManager getNodeAnalysisEntityManager() {
		// Resolved on each call from the active command context, so this only works inside a
		// running command.
		return Context.getCommandContext().getEntityManager(NodeAnalysisEntityManager.class);
	}

}
