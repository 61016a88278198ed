/*
 * Stores and queries process-level analysis data in T_WF_PROCANALYSIS, the wf_procanalysis entity.
 * Each query builds SQL the same way: a select list, then the inherited FROM/join/WHERE builder
 * that also fills the parameter list, then GROUP BY over base (T) and language (TL) name columns.
 * It offers the eight entities with the most instances, the ten processes with the longest average
 * duration, and the full report. Durations are stored in milliseconds and divided by the chosen
 * time unit, which defaults to hours here.
 */
package kd.bos.workflow.analysis.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.workflow.analysis.model.ProcAnalysisBarChartData;
import kd.bos.workflow.analysis.util.WorkflowAnalysisUtils;
import kd.bos.workflow.engine.impl.cfg.ProcessEngineConfigurationImpl;

public class ProcAnalysisEntityManagerImpl extends AbstractAnalysisEntityManagerImpl<ProcAnalysisEntity> implements ProcAnalysisEntityManager {
	
	
	public ProcAnalysisEntityManagerImpl(ProcessEngineConfigurationImpl processEngineConfiguration) {
        super(processEngineConfiguration);
    }
	
	 @Override
	 public Class<? extends ProcAnalysisEntity> getManagedEntityClass() {
	     return ProcAnalysisEntityImpl.class;
	 }
	 
	 public String getSelectFields() {
		 // Twelve %s placeholders for twelve names. The list leaves out proctype and
		 // totalrealduration.
		 return String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s",
				 "id",
				 "procdefid",
				 "procnumber",
				 "procname",
				 "procversion",
				 "entitynumber",
				 "entityname",
				 "orgunitid",
				 "years",
				 "instancecount",
				 "totalduration",
				 "bizapp"
				 );
	 }
	 
	 /**
	  * 根据年份删除对应的分析数据
	  */
	 @Override
     public void clearByYears(String years){
		 QFilter[] filters = new QFilter[]{
			 new QFilter("years", "=", years),
		 };
		 DeleteServiceHelper.delete("wf_procanalysis", filters);
	 }
	 
	 @Override
	 public Map<String, Long> getEntityProcessStatistics(ReportQueryParam queryParam) {
		 // Used both for TOP and as the map's initial capacity.
		 int limit = 8;
		 Map<String, Long> map = new HashMap<>(limit);
		 StringBuilder sql = new StringBuilder();
		 List<Object> params = new ArrayList<>();
		 sql.append("SELECT TOP ").append(limit).append(" ");
		 // The localized name expression is aliased entityname. GROUP BY lists both T.FENTITYNAME
		 // and TL.FENTITYNAME.
		 sql.append("(").append(WorkflowAnalysisUtils.getGeneralLangSQL(getEntityName(), "FENTITYNAME", "entityname")).append(") ").append("entityname").append(", ");
		 sql.append("SUM(T.FINSTANCECOUNT) INSTANCECOUNT ");
		 appendFromJoinAndWhereSQL(sql, queryParam, params);
		 sql.append("GROUP BY T.FENTITYNAME,TL.FENTITYNAME ");
		 sql.append("ORDER BY INSTANCECOUNT DESC ");
		 // try-with-resources closes the DataSet once all rows are read.
		 try (DataSet ds = DB.queryDataSet(WorkflowAnalysisUtils.createAlgoKey("process.queryEntityProcessStatistics"), DBRoute.workflow, sql.toString(), params.toArray())) {
			 for (Row row : ds) {
				 // HashMap does not keep the descending order. Two groups with the same display
				 // name collapse into one entry, and the later count wins.
				 map.put(row.getString("ENTITYNAME"), row.getLong("INSTANCECOUNT"));
			 }
		 }
		 return map;
	 }
	 
	 @Override
	 public List<ProcAnalysisBarChartData> getProcAnalysisBarChartDatas(ReportQueryParam queryParam) {
		 int limit = 10;
		 List<ProcAnalysisBarChartData> datas = new ArrayList<>(limit);
		 StringBuilder sql = new StringBuilder();
		 List<Object> params = new ArrayList<>();
		 sql.append("SELECT TOP ").append(limit).append(" ");
		 sql.append("T.FPROCNUMBER PROCNUMBER, ");
		 sql.append(WorkflowAnalysisUtils.getGeneralLangSQL(getEntityName(), "FPROCNAME", "procname")).append(" ").append("procname").append(", ");
		 // Average per instance in the chosen unit, rounded to two places; ".0" forces decimal
		 // division. Example: 7,200,000 ms over 2 instances with hours (3,600,000) gives 1.0.
		 sql.append(String.format("ROUND(SUM(T.%s)/SUM(T.FINSTANCECOUNT)/%s.0, 2) AVERAGEDURATION ", getTotalDurationField(), getTimeUnitMillisecond(queryParam)));
		 appendFromJoinAndWhereSQL(sql, queryParam, params);
		 sql.append("GROUP BY T.FPROCNUMBER, T.FPROCNAME, TL.FPROCNAME ");
		 sql.append("ORDER BY AVERAGEDURATION DESC ");
		 try (DataSet ds = DB.queryDataSet(WorkflowAnalysisUtils.createAlgoKey("process.queryProcAnalysisBarChartDatas"), DBRoute.workflow, sql.toString(), params.toArray())) {
			 for (Row row : ds) {
				 ProcAnalysisBarChartData data = new ProcAnalysisBarChartData();
				 data.setProcName(row.getString("PROCNAME"));
				 data.setProcNumber(row.getString("PROCNUMBER"));
				 data.setAverageDuration(row.getDouble("AVERAGEDURATION"));
				 // Rows arrive ordered by AVERAGEDURATION descending, and the list keeps that
				 // order.
				 datas.add(data);
			 }
		 }
		 return datas;
	 }
	 
	 @Override
     public DataSet getAnalysisReportDataSet(ReportQueryParam queryParam) {
		 // 拼装Sql
		 StringBuilder sql = new StringBuilder();
		 List<Object> params = new ArrayList<>();
		 sql.append("SELECT ");
		 appendQueryFields(queryParam, sql);
		 appendFromJoinAndWhereSQL(sql, queryParam, params);
		 sql.append("GROUP BY T.FPROCNUMBER, T.FPROCNAME, T.FENTITYNAME, TL.FPROCNAME, TL.FENTITYNAME ");
		 // The header filter is appended after GROUP BY and before ordering, and its parameters
		 // follow the WHERE parameters.
		 appendHeaderFilter(sql, queryParam, params);
		 appendOrderBySQL(sql, queryParam);
         return DB.queryDataSet(WorkflowAnalysisUtils.createAlgoKey("process.getAnalysisReportDatas"),
        		 DBRoute.workflow, sql.toString(), params.toArray());
     }
	 
	 @Override
     protected void appendFindProcDefIdSQLAndParam(Map<String, Object> params, StringBuilder sql, List<Object> queryParams) {
		 String procNumber = (String) params.get("procnumber");
		 String procName = (String) params.get("procname");
		 // procnumber and procname are always passed, even when null. The process filter is only
		 // added when present.
		 appendFindProcDefIdSQLAndParam(sql, queryParams, "procnumber", procNumber, false);
		 appendFindProcDefIdSQLAndParam(sql, queryParams, "procname", procName, true);
		 Object processFilter = params.get("process");
		 if (processFilter != null) {
			 appendFindProcDefIdSQLAndParam(sql, queryParams, "procdefid", processFilter, false);
		 }
	 }
	 
	 @Override
	 public String getTableName() {
		 return "T_WF_PROCANALYSIS";
	 }
	 
	 @Override
	 protected String getDefaultTimeUnit() {
		 // 流程的总耗时默认以小时为时间单位
		 return "hour";
	 }
	 
	 @Override
	 protected Map<String, String> getQueryFieldsMap(ReportQueryParam queryParam) {
		 // Keys are SQL expressions and values their column aliases. A HashMap does not fix the
		 // column order.
		 Map<String, String> fieldsMap = new HashMap<>();
		 fieldsMap.put("T.FPROCNUMBER", "procnumber");
		 fieldsMap.put(WorkflowAnalysisUtils.getGeneralLangSQL(getEntityName(), "FPROCNAME", "procname"), "procname");
		 fieldsMap.put(WorkflowAnalysisUtils.getGeneralLangSQL(getEntityName(), "FENTITYNAME", "entityname"), "entityname");
		 String durationField = getTotalDurationField();
		 int millisecond = getTimeUnitMillisecond(queryParam);
		 // Total duration in the chosen unit. Example: 5,400,000 ms in hours gives 1.5.
		 String totalDuration = String.format("ROUND(SUM(%s)/%s.0, 2)", durationField, millisecond);
		 fieldsMap.put(totalDuration, "sumduration");
		 String averageDuration = String.format("ROUND(SUM(%s)/SUM(FINSTANCECOUNT)/%s.0, 2)", durationField, millisecond);
		 fieldsMap.put(averageDuration, "averageduration");
		 fieldsMap.put("SUM(FINSTANCECOUNT)", "instancecount");
		 return fieldsMap;
	 }
	 
	 @Override
	 protected Object convertParam(String field, Object param) {
		 // Counts become Long and durations Double. A non-numeric String throws
		 // NumberFormatException.
		 switch(field) {
		 case "instancecount":
			 return Long.valueOf((String) param);
		 case "sumduration":
		 case "averageduration":
			 return Double.valueOf((String) param);
		 default:
			 return super.convertParam(field, param);
		 }
	 }

}
