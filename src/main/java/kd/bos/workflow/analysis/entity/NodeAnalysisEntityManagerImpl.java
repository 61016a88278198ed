/*
 * Reads and clears the node analysis table T_WF_NODEANALYSIS for workflow reports. Both query
 * paths build SQL text in a StringBuilder while adding bind values to a parallel list, so values
 * must be added in the same order as their placeholders. getNodeAnalysisBarChartDatas returns the
 * twenty nodes with the highest average duration, and getAnalysisReportDataSet returns a grouped
 * report whose columns come from getQueryFieldsMap. Both use the inherited
 * appendFromJoinAndWhereSQL for FROM, joins and WHERE, and the appendCommonConditionFilter
 * override adds a node-type condition to those inherited conditions. convertParam turns string
 * filter values for the aggregated columns into numbers before they are bound.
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
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.workflow.analysis.model.NodeAnalysisBarChartData;
import kd.bos.workflow.analysis.util.WorkflowAnalysisUtils;
import kd.bos.workflow.engine.impl.cfg.ProcessEngineConfigurationImpl;

public class NodeAnalysisEntityManagerImpl extends AbstractAnalysisEntityManagerImpl<NodeAnalysisEntity> implements NodeAnalysisEntityManager {

    public NodeAnalysisEntityManagerImpl(ProcessEngineConfigurationImpl processEngineConfiguration) {
        super(processEngineConfiguration);
    }

    /**
     * Tells the base manager to build each loaded row as a NodeAnalysisEntityImpl.
     */
    public Class<? extends NodeAnalysisEntity> getManagedEntityClass() {
        return NodeAnalysisEntityImpl.class;
    }
    
    /**
     * Seventeen entity property names, joined with commas; these are property keys, not the
     * F-prefixed table columns used in the raw SQL below.
     */
    public String getSelectFields() {
        return String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s",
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
                "years",
                "instancecount",
                "totalduration",
                "maxduration",
                "bizapp"
                );
    }

    @Override
    public void clearByYears(String years) {
        // Deletes every row whose years equals the given string exactly; no other condition
        // narrows the delete.
        QFilter[] filters = new QFilter[] { new QFilter("years", "=", years) };
        DeleteServiceHelper.delete("wf_nodeanalysis", filters);
    }

    @Override
    public List<NodeAnalysisBarChartData> getNodeAnalysisBarChartDatas(ReportQueryParam queryParam) {
        // The same limit sizes both the TOP clause and the list's initial capacity, so at most
        // twenty entries come back.
        int limit = 20;
        List<NodeAnalysisBarChartData> datas = new ArrayList<>(limit);
        StringBuilder sql = new StringBuilder();
        List<Object> params = new ArrayList<>();
        
        sql.append("SELECT TOP ").append(limit).append(" ");
        sql.append("T.FNODEID").append(" ").append("nodeid").append(", ");
        sql.append(WorkflowAnalysisUtils.getGeneralLangSQL(getEntityName(), "FPROCNAME",
                "procname")).append(" ").append("procname").append(", ");
        sql.append(WorkflowAnalysisUtils.getGeneralLangSQL(getEntityName(), "FNODENAME",
                "nodename")).append(" ").append("nodename").append(", ");
        // The integer unit is formatted and then followed by ".0", which forces decimal division;
        // for example 7200000 ms over 4 instances with a 3600000 ms unit gives 1800000 / 3600000.0
        // = 0.5.
        sql.append(String.format("ROUND(SUM(T.%s)/SUM(T.FINSTANCECOUNT)/%s.0, 2) AVERAGEDURATION, ", getTotalDurationField(),
                getTimeUnitMillisecond(queryParam)));
        // Dividing by 1.0 keeps the average in milliseconds, so the ranking below does not depend
        // on which time unit the user chose.
        sql.append(String.format("ROUND(SUM(T.%s)/SUM(T.FINSTANCECOUNT)/1.0, 2) AVERAGEMILLISECOND ", getTotalDurationField()));
        // Must follow the select list and precede GROUP BY; any WHERE values it needs are appended
        // to params in placeholder order.
        appendFromJoinAndWhereSQL(sql, queryParam, params);
        // Both the T and TL name columns are grouped, so the localized name expressions built from
        // either table are allowed in the select list.
        sql.append("GROUP BY T.FNODEID, T.FPROCNAME, T.FNODENAME,TL.FPROCNAME, TL.FNODENAME ");
        sql.append("ORDER BY AVERAGEMILLISECOND DESC ");
        
        // Try-with-resources closes the DataSet after iteration; rows arrive in ORDER BY order, so
        // the list runs from the slowest average down.
        try (DataSet ds = DB.queryDataSet(WorkflowAnalysisUtils.createAlgoKey("node.queryNodeAnalysisBarChartDatas"), DBRoute.workflow, sql.toString(), params.toArray())) {
            for (Row row : ds) {
                NodeAnalysisBarChartData data = new NodeAnalysisBarChartData();
                data.setProcName(row.getString("PROCNAME"));
                data.setNodeName(row.getString("NODENAME"));
                data.setNodeId(row.getString("NODEID"));
                data.setAverageDuration(row.getDouble("AVERAGEDURATION"));
                datas.add(data);
            }
        }
        return datas;
    }

    @Override
    public DataSet getAnalysisReportDataSet(ReportQueryParam queryParam) {
        StringBuilder sql = new StringBuilder();
        List<Object> params = new ArrayList<>();
        
        sql.append("SELECT ");
        appendQueryFields(queryParam, sql);
        appendFromJoinAndWhereSQL(sql, queryParam, params);
        // Grouping by node plus its process, entity and type columns gives one report row per node
        // within a process.
        sql.append("GROUP BY T.FPROCNUMBER, T.FNODEID, T.FNODETYPE, T.FENTITYNUMBER, T.FENTITYNAME, T.FPROCNAME, T.FNODETYPENAME, T.FNODENAME, TL.FENTITYNAME, TL.FPROCNAME, TL.FNODETYPENAME, TL.FNODENAME ");
        // Placed after GROUP BY so the header filter can test aggregated columns; its bind values
        // follow the WHERE values in params, matching placeholder order.
        appendHeaderFilter(sql, queryParam, params);
        appendOrderBySQL(sql, queryParam);
        
        // The DataSet is returned open, so the caller owns it and must close it.
        return DB.queryDataSet(WorkflowAnalysisUtils.createAlgoKey("node.getAnalysisReportDatas"), DBRoute.workflow, sql.toString(), params.toArray());
    }

    @Override
    protected void appendCommonConditionFilter(StringBuilder sql, FilterInfo filterInfo, List<Object> params) {
        super.appendCommonConditionFilter(sql, filterInfo, params);
        // The filter key activitytype is bound against the FNODETYPE column, after the inherited
        // conditions so its parameter follows theirs.
        appendConditionAndParam(filterInfo, sql, "activitytype", "FNODETYPE", params);
    }

    @Override
    protected void appendFindProcDefIdSQLAndParam(Map<String, Object> params, StringBuilder sql, List<Object> queryParams) {
        // Each key may be absent from the map, in which case null is passed on to the overload.
        String procName = (String) params.get("procname");
        String nodeId = (String) params.get("nodeid");
        String nodeName = (String) params.get("nodename");
        
        // Process and node names pass true and the node id passes false, so the two kinds of value
        // are handled differently by the overload.
        appendFindProcDefIdSQLAndParam(sql, queryParams, "procname", procName, true);
        appendFindProcDefIdSQLAndParam(sql, queryParams, "nodeid", nodeId, false);
        appendFindProcDefIdSQLAndParam(sql, queryParams, "nodename", nodeName, true);
    }

    @Override
    public String getTableName() {
        return "T_WF_NODEANALYSIS";
    }

    @Override
    protected Map<String, String> getQueryFieldsMap(ReportQueryParam queryParam) {
        // Keys are SQL select expressions and values are their column aliases; a HashMap gives no
        // ordering of its own.
        Map<String, String> fieldsMap = new HashMap<>();
        fieldsMap.put("T.FPROCNUMBER", "procnumber");
        fieldsMap.put("T.FNODEID", "nodeid");
        fieldsMap.put("T.FNODETYPE", "nodetype");
        fieldsMap.put("T.FENTITYNUMBER", "entitynumber");
        fieldsMap.put(WorkflowAnalysisUtils.getGeneralLangSQL(getEntityName(), "FPROCNAME", "procname"),  "procname");
        fieldsMap.put(WorkflowAnalysisUtils.getGeneralLangSQL(getEntityName(), "FENTITYNAME", "entityname"), "entityname");
        fieldsMap.put(WorkflowAnalysisUtils.getGeneralLangSQL(getEntityName(), "FNODENAME", "nodename"), "nodename");
        fieldsMap.put(WorkflowAnalysisUtils.getGeneralLangSQL(getEntityName(), "FNODETYPENAME", "nodetypename"), "nodetypename");
        fieldsMap.put("SUM(FINSTANCECOUNT)", "executecount");
        String durationField = getTotalDurationField();
        int millisecond = getTimeUnitMillisecond(queryParam);
        // For example a summed duration of 5400000 ms with a 60000 ms unit yields
        // ROUND(5400000/60000.0, 2) = 90.0.
        String totalDuration = String.format("ROUND(SUM(%s)/%s.0, 2)", durationField, millisecond);
        fieldsMap.put(totalDuration, "sumduration");
        String averageDuration = String.format("ROUND(SUM(%s)/SUM(FINSTANCECOUNT)/%s.0, 2)", durationField, millisecond);
        fieldsMap.put(averageDuration, "averageduration");
        // The maximum uses WorkflowAnalysisUtils.getMaxDurationField rather than this manager's
        // total-duration field.
        String maxDuration = String.format("ROUND(MAX(%s)/%s.0, 2)", WorkflowAnalysisUtils.getMaxDurationField(), millisecond);
        fieldsMap.put(maxDuration, "maxduration");
        return fieldsMap;
    }

    @Override
    protected Object convertParam(String field, Object param) {
        // Filter values arrive as Strings: "12" for executecount becomes Long 12 and "12.5" for
        // averageduration becomes Double 12.5. A non-numeric string throws NumberFormatException,
        // and any other field falls through to the inherited conversion.
        switch (field) {
            case "executecount":
                return Long.valueOf((String) param);
            case "sumduration":
            case "averageduration":
            case "maxduration":
                return Double.valueOf((String) param);
            default:
                return super.convertParam(field, param);
        }
    }

}
