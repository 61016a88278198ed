/*
 * Stores and queries per-assignee workflow analysis rows in T_WF_PERSONANALYSIS, the
 * wf_personanalysis entity. It also deletes them by year and counts them by assignee and node
 * type. The report query takes its select columns, grouping, default ordering and row limit from a
 * dimension helper. That helper is chosen from the ReportQueryParam, and the same choice later
 * decides which header columns may be filtered. The inherited builders are called in a fixed
 * order: select list, FROM/join/WHERE, GROUP BY, ordering, then header filter. Parameters are
 * collected in that order, so positional placeholders stay aligned.
 */
package kd.bos.workflow.analysis.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.workflow.analysis.personnel.GraphDimensionHelper;
import kd.bos.workflow.analysis.personnel.IDimensionHelper;
import kd.bos.workflow.analysis.util.WorkflowAnalysisUtils;
import kd.bos.workflow.engine.WfUtils;
import kd.bos.workflow.engine.impl.cfg.ProcessEngineConfigurationImpl;

/**
 * @Description  wf_personanalysis持久化实体类
 */
public class PersonAnalysisEntityManagerImpl extends AbstractAnalysisEntityManagerImpl<PersonAnalysisEntity> implements PersonAnalysisEntityManager {
	
	/**
	 * Padded on both sides so it can be appended directly after the GROUP BY text or the
	 * header-filter text.
	 */
	private static final String ORDERBY = " ORDER BY ";
	
	public PersonAnalysisEntityManagerImpl(ProcessEngineConfigurationImpl processEngineConfiguration) {
		super(processEngineConfiguration);
	}
	
	@Override
	public Class<? extends PersonAnalysisEntity> getManagedEntityClass() {
		return PersonAnalysisEntityImpl.class;
	}
	
	/**
	 * 数据查询字段list(所有字段一一指定)
	 */
	@Override
	public String getSelectFields() {
		// One %s per field name (21 of each). A field added to the list needs another %s in the
		// format string.
		return String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s",
				"id",
				"procdefid",
				"schemeid",
				"procnumber",
				"procname",
				"entitynumber",
				"entityname",
				"orgunitid",
				"nodeid",
				"nodename",
				"nodetype",
				"nodetypename",
				"assigneeid",
				"assignee",
				"assigneenumber",
				"assigneeavatar",
				"years",
				"instancecount",
				"totalduration",
				"maxduration",
				"bizapp"
				);
	}
	
	/**
	 * 根据年份删除当前年份的分析数据
	 * @param years   年份
	 */
	@Override
	public void clearByYears(String years){
		// Removes every wf_personanalysis row whose years value equals the argument. Rows for
		// other years are kept.
		QFilter[] filters = new QFilter[]{
			new QFilter("years", "=", years),
		};
		DeleteServiceHelper.delete("wf_personanalysis", filters);
	}
	
	@Override
	public DataSet getAnalysisReportDataSet(ReportQueryParam queryParam) {
		IDimensionHelper dimensionQuery = WorkflowAnalysisUtils.getPersonDimensionQuery(queryParam);
		
		// 拼装Sql
		StringBuilder sql = new StringBuilder();
		List<Object> params = new ArrayList<>();
		sql.append("SELECT ");
		
		String topSql = "";
		boolean innerTopSql = false;
		// A positive top becomes e.g. "TOP 10 ". Zero or a negative value leaves topSql empty, so
		// there is no row limit.
		int top = dimensionQuery.getTop();
		if (top > 0) {
			topSql = "TOP " + top + " ";
		}
		
		FilterInfo filterInfo = null;
		if (null != queryParam) {
			filterInfo = queryParam.getFilter();
		}
		// TOP goes straight into this select when there are no head filters or the query is a
		// graph. Otherwise topSql is left for appendHeaderFilter, which is always passed it.
		if (filterInfo == null || WfUtils.isEmptyForCollection(filterInfo.getHeadFilters()) || dimensionQuery instanceof GraphDimensionHelper) {
			sql.append(topSql);
			innerTopSql = true;
		}
		Map<String, String> fieldsMap = dimensionQuery.getQueryFieldsMap();
		int index = 1;
		int size = fieldsMap.size();
		for (Map.Entry<String, String> entry : fieldsMap.entrySet()) {
			// The flag is true only on the last entry. With three fields the calls receive false,
			// false, true.
			appendField(sql, entry.getKey(), entry.getValue(), index++ == size);
		}
		appendFromJoinAndWhereSQL(sql, queryParam, params);
		sql.append(" GROUP BY ").append(dimensionQuery.getGroupByFields()).append(" ");
		// 图表排序有特殊性
		if (dimensionQuery instanceof GraphDimensionHelper || (innerTopSql && !super.appendOrderBySQL(sql, queryParam))) {
			sql.append(ORDERBY).append(dimensionQuery.getOrderByFields());
		}
		// 过滤表头
		if (!(dimensionQuery instanceof GraphDimensionHelper)) {
			appendHeaderFilter(sql, topSql, queryParam, params);
			if (!innerTopSql && !super.appendOrderBySQL(sql, queryParam)) {
				sql.append(ORDERBY).append(dimensionQuery.getOrderByFields());
			}
		}
		// params holds values in the order their placeholders were appended, and toArray keeps
		// that order.
		return DB.queryDataSet(WorkflowAnalysisUtils.createAlgoKey("person.getAnalysisReportDatas"),
				DBRoute.workflow, sql.toString(), params.toArray());
	}
	
	@Override
	protected void appendCommonConditionFilter(StringBuilder sql, FilterInfo filterInfo, List<Object> params) {
		// Node type and assignee conditions come after the base conditions. Their parameters are
		// added in the same order as their SQL.
		super.appendCommonConditionFilter(sql, filterInfo, params);
		appendConditionAndParam(filterInfo, sql, "activitytype", "FNODETYPE", params);
		appendConditionAndParam(filterInfo, sql, "user", "FASSIGNEEID", params);
	}
	
	@Override
	protected boolean filterHeaderFilter(ReportQueryParam queryParam, String property) {
		// Filterability is decided by the same dimension helper that shaped the report, so both
		// follow the same query parameter.
		IDimensionHelper dimensionQuery = WorkflowAnalysisUtils.getPersonDimensionQuery(queryParam);
		return dimensionQuery.filterReportColumn(property);
	}
	
	@Override
	protected void appendFindProcDefIdSQLAndParam(Map<String, Object> params, StringBuilder sql, List<Object> queryParams) {
		// The assignee condition is always added. "all" also adds node id and name. "personnel"
		// adds org, entity and process. Any other dimension adds only the assignee.
		String dimension = (String) params.get("dimension");
		Long userId = (Long) params.get("userid");
		appendFindProcDefIdSQLAndParam(sql, queryParams, "assigneeid", userId, false);
		if ("all".equals(dimension)) {
			String nodeId = (String) params.get("nodeid");
			String nodeName = (String) params.get("nodename");
			appendFindProcDefIdSQLAndParam(sql, queryParams, "nodeid", nodeId, false);
			appendFindProcDefIdSQLAndParam(sql, queryParams, "nodename", nodeName, false);
		}
		if ("personnel".equals(dimension)) {
			Object org = params.get("org");
			appendFindProcDefIdSQLAndParam(sql, queryParams, "orgunitid", org, false);
			Object entity = params.get("entity");
			appendFindProcDefIdSQLAndParam(sql, queryParams, "entitynumber", entity, false);
			Object process = params.get("process");
			appendFindProcDefIdSQLAndParam(sql, queryParams, "procdefid", process, false);
		}
	}
	
	@Override
	public String getTableName() {
		return "T_WF_PERSONANALYSIS";
	}
	
	@Override
	protected Map<String, String> getQueryFieldsMap(ReportQueryParam queryParam) {
		IDimensionHelper dimensionQuery = WorkflowAnalysisUtils.getPersonDimensionQuery(queryParam);
		return dimensionQuery.getQueryFieldsMap();
	}
	
	@Override
	protected Object convertParam(String field, Object param) {
		// Header filter values arrive as Strings. A non-numeric value makes Long.valueOf or
		// Double.valueOf throw NumberFormatException.
		switch(field) {
		case "approvecount":
			return Long.valueOf((String) param);
		case "sumduration":
		case "averageduration":
		case "maxduration":
			return Double.valueOf((String) param);
		default:
			return super.convertParam(field, param);
		}
	}
	
	@Override
	public long countByUserIdAndNodeType(Long userId, String nodeType) {
		// Counts rows where both the assignee and the node type match.
		QFilter[] filters = new QFilter[]{
			new QFilter("assigneeid", "=", userId),
			new QFilter("nodetype", "=", nodeType),
		};
		return countByFilter("id", filters, true);
	}

}
