/*
 * Builds parameterized SQL for workflow analysis reports over a table named by the subclass (alias
 * T), left-joined to its "_L" multilingual table (alias TL) for the current request language.
 * Subclasses supply the table name, the map of select expressions to column aliases, and the
 * conditions for finding process definitions. The shared steps add the select list, the
 * FROM/JOIN/WHERE limited to AuditFlow processes, an optional checked ORDER BY, and an outer query
 * that applies header filters over the result. Every step appends to one StringBuilder and one
 * params list, adding each bound value in the same order as its "?". The class also runs lookups
 * for years, node names, node types and process definition ids.
 */
package kd.bos.workflow.analysis.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;
import kd.bos.workflow.analysis.util.WorkflowAnalysisUtils;
import kd.bos.workflow.engine.WfUtils;
import kd.bos.workflow.engine.impl.cfg.ProcessEngineConfigurationImpl;
import kd.bos.workflow.engine.impl.persistence.entity.AbstractEntityManager;
import kd.bos.workflow.engine.impl.persistence.entity.design.ModelType;

public abstract class AbstractAnalysisEntityManagerImpl<T extends WorkflowAnalysisEntity> extends AbstractEntityManager<T> implements AnalysisEntityManager<T> {

    public AbstractAnalysisEntityManagerImpl(ProcessEngineConfigurationImpl processEngineConfiguration) {
        super(processEngineConfiguration);
    }

    /**
     * Query field
     *
     * @param queryParam
     * @param sql
     */
    protected void appendQueryFields(ReportQueryParam queryParam, StringBuilder sql) {
        // Counting from 1 lets the entry where index equals the map size end with a space instead
        // of a comma. With three entries, the first two end with "," and the third with " ".
        // Fields follow the map's iteration order, and an empty map appends nothing.
        int index = 1;
        final Map<String, String> fieldsMap = getQueryFieldsMap(queryParam);
        final int size = fieldsMap.size();
        for (Map.Entry<String, String> entry : fieldsMap.entrySet()) {
            appendField(sql, entry.getKey(), entry.getValue(), index++ == size);
        }
    }

    /**
     * This overload always adds a trailing comma, so the select list still needs a final field
     * written with last set to true before FROM.
     */
    protected void appendField(StringBuilder sql, String queryField, String columnField) {
        appendField(sql, queryField, columnField, false);
    }

    /**
     * Writes "expression alias" followed by a separator. For example, ("T.FPROCNUMBER",
     * "procnumber", false) gives "T.FPROCNUMBER procnumber,".
     */
    protected void appendField(StringBuilder sql, String queryField, String columnField, boolean last) {
        sql.append(String.format("%s %s%s", queryField, columnField, last ? " " : ","));
    }

    /**
     * Append in this format: AND CONDITION ?, with the param
     *
     * @param filterInfo filter
     * @param sql        sql
     * @param filterKey  FilterInfo Key
     * @param fieldKey   fieldName
     * @param params     params
     */
    protected void appendConditionAndParam(FilterInfo filterInfo, StringBuilder sql, String filterKey, String fieldKey, List<Object> params) {
        // When no filter matches the key, no condition or param is added.
        QFilter filter = getConditionFilter(filterInfo, filterKey);
        if (filter == null) {
            return;
        }
        appendConditionAndParam(filter, sql, fieldKey, params);
    }

    protected void appendConditionAndParam(QFilter filter, StringBuilder sql, String field, List<Object> params) {
        // The "T." prefix refers to the main-table alias set in appendFromJoinAndWhereSQL.
        String key = String.format("T.%s", field);
        // An IN filter is written inline through QFilter's text form and adds nothing to params.
        // Any other operator writes "AND T.<field> <op> ? " and binds one value.
        if ("IN".equalsIgnoreCase(filter.getCP())) {
            sql.append("AND ").append(new QFilter(key, filter.getCP(), filter.getValue()));
        } else {
            sql.append("AND ").append(key).append(" ").append(filter.getCP()).append(" ? ");
            params.add(filter.getValue());
        }
    }

    /**
     * Matches by prefix and returns the first hit. The key "org" matches any property starting
     * with "org". Returns null when filterInfo is null or nothing matches.
     */
    protected QFilter getConditionFilter(FilterInfo filterInfo, String filterKey) {
        if (filterInfo == null) {
            return null;
        }
        for (QFilter filter : filterInfo.getQFilters()) {
            String property = filter.getProperty();
            if (property.startsWith(filterKey)) {
                return filter;
            }
        }
        return null;
    }

    /**
     * Common From、Join、Where
     *
     * @param sql
     * @param queryParam
     * @param params
     */
    protected void appendFromJoinAndWhereSQL(StringBuilder sql, ReportQueryParam queryParam, List<Object> params) {
        // The join's "?" comes before the WHERE "?", so the language is added to params before the
        // process type.
        sql.append(String.format("FROM %s T ", getTableName()));
        sql.append(String.format("LEFT JOIN %s TL ON T.FID = TL.FID AND TL.FLOCALEID = ? ", getMultiLangTableName()));
        sql.append("WHERE T.FPROCTYPE = ? ");
        params.add(RequestContext.get().getLang().toString());
        params.add(ModelType.AuditFlow.name());
        // With no queryParam, only the language and AuditFlow conditions apply.
        if (queryParam != null) {
            FilterInfo filterInfo = queryParam.getFilter();
            // FilterInfo regular filter criteria
            this.appendCommonConditionFilter(sql, filterInfo, params);
            // QFilters passed in the custom params
            this.appendParamsFilter(sql, queryParam, params);
        }

    }

    /**
     * OrderBy filter
     * <p>
     * Returns false, indicating that Order By has not been processed. This happens when the sort field is an excluded header filter field
     *
     * @param sql
     * @param queryParam
     */
    protected boolean appendOrderBySQL(StringBuilder sql, ReportQueryParam queryParam) {
        // The sort text is used only if it is non-empty, its first space-separated token is not an
        // excluded header field, and every item names a known alias. For example, "instancecount
        // desc,procname" is accepted when both names are aliases. Otherwise nothing is appended
        // and false is returned.
        if (queryParam == null) {
            return false;
        }
        String sortInfo = queryParam.getSortInfo();
        if (WfUtils.isNotEmpty(sortInfo)
                && !filterHeaderFilter(queryParam, sortInfo.split(" ")[0])
                && isQueryColumnSortInfo(queryParam, sortInfo)) {
            sql.append(String.format(" ORDER BY %s ", sortInfo));
            return true;
        }
        return false;
    }

    /**
     * Checks each comma-separated item against the alias values of getQueryFieldsMap, ignoring
     * case. An item may also carry an optional asc or desc.
     */
    private boolean isQueryColumnSortInfo(ReportQueryParam queryParam, String sortInfo) {
        final Collection<String> columnFields = getQueryFieldsMap(queryParam).values();
        for (String item : sortInfo.split(",")) {
            // An item with more than two tokens, such as "procname desc x", is rejected.
            String[] parts = item.trim().split("\\s+");
            if (parts.length == 0 || parts.length > 2) {
                return false;
            }
            boolean known = false;
            for (String columnField : columnFields) {
                if (columnField != null && columnField.equalsIgnoreCase(parts[0])) {
                    known = true;
                    break;
                }
            }
            if (!known) {
                return false;
            }
            // Only asc or desc, in any case, are accepted as the second token.
            if (parts.length == 2 && !"asc".equalsIgnoreCase(parts[1]) && !"desc".equalsIgnoreCase(parts[1])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Handle in this format: a header filter QFilter
     *
     * @param sql
     * @param queryParam
     * @param params
     */
    protected void appendHeaderFilter(StringBuilder sql, ReportQueryParam queryParam, List<Object> params) {
        // Uses an empty prefix, so the outer SELECT starts directly with the column aliases.
        this.appendHeaderFilter(sql, "", queryParam, params);
    }

    /**
     * Processed this format in a header filter QFilter
     *
     * @param sql
     * @param queryParam
     * @param topSql
     * @param params
     */
    protected void appendHeaderFilter(StringBuilder sql, String topSql, ReportQueryParam queryParam, List<Object> params) {
        // The SQL is left unchanged when there is no query param, no filter, no header filters, or
        // every header filter is excluded.
        if (queryParam == null) {
            return;
        }
        FilterInfo filterInfo = queryParam.getFilter();
        if (filterInfo == null) {
            return;
        }
        List<QFilter> headFilters = filterInfo.getHeadFilters();
        if (WfUtils.isEmptyForCollection(headFilters)) {
            return;
        }
        // Skip the header filters excluded by filterHeaderFilter
        final List<QFilter> filters = new ArrayList<>(headFilters.size());
        for (QFilter filter : headFilters) {
            if (filterHeaderFilter(queryParam, filter.getProperty())) {
                continue;
            }
            filters.add(filter);
        }
        if (filters.isEmpty()) {
            return;
        }
        // Builds "SELECT <topSql><aliases> FROM (<current sql>) RES WHERE ". No separator is added
        // after topSql, so it must end with its own space. With aliases procname and instancecount
        // and an empty topSql, the result begins "SELECT procname,instancecount FROM (".
        int index = 1;
        // Select columns.
        final Collection<String> columnFields = this.getQueryFieldsMap(queryParam).values();
        final int size = columnFields.size();
        StringBuilder wrapSql = new StringBuilder().append("SELECT ").append(topSql);
        for (String columnField : columnFields) {
            wrapSql.append(columnField);
            if (index++ < size) {
                wrapSql.append(',');
            }
        }
        wrapSql.append(String.format(" FROM (%s) RES WHERE ", sql));
        // The builder is cleared only after the current SQL has been copied into wrapSql. The
        // caller's builder then holds the wrapped query.
        sql.delete(0, sql.length());
        sql.append(wrapSql);
        // Header conditions are joined with AND. Their params come after the inner query's params,
        // which matches the order of the "?" because the outer WHERE follows the inner query.
        for (int i = 0; i < filters.size(); i++) {
            if (i > 0) {
                sql.append(" AND ");
            }
            QFilter filter = filters.get(i);
            appendHeaderConditionAndParam(filter, sql, filter.getProperty(), params);
        }
    }

    /**
     * Returns true if the header filter on the specified field is to be skipped
     *
     * @param queryParam
     * @param property
     */
    protected boolean filterHeaderFilter(ReportQueryParam queryParam, String property) {
        // By default nothing is excluded. Both appendHeaderFilter and appendOrderBySQL consult
        // this hook.
        return false;
    }

    /**
     * Only the exact lowercase "is null" and "is not null" take the null branch. Any other
     * operator binds one value, after passing it through convertParam.
     */
    protected void appendHeaderConditionAndParam(QFilter filter, StringBuilder sql, String field, List<Object> params) {
        String key = String.format("RES.%s", field);
        if (!"is null".equals(filter.getCP()) && !"is not null".equals(filter.getCP())) {
            sql.append(String.format("%s %s ?", key, filter.getCP()));
            params.add(convertParam(field, filter.getValue()));
        } else {
            String condition = String.format("%s %s", key, filter.getCP());
            List<QFilter.QFilterNest> filterNests = filter.getNests(false);
            // The null test and its nested conditions are wrapped in parentheses, giving "(RES.x
            // is null <op> RES.x <cp> ?)", so they stay grouped against the other header
            // conditions joined by AND.
            sql.append("(").append(condition).append(getHeaderNullFilterNestSQL(key, filterNests, params)).append(")");
        }

    }

    /**
     * Returns an empty string for a null list. Null nests, and nests without a filter, are
     * skipped. Nested values are bound as they are, without convertParam.
     */
    protected String getHeaderNullFilterNestSQL(String key, List<QFilter.QFilterNest> filterNests, final List<Object> params) {
        final StringBuilder sql = new StringBuilder();
        if (filterNests == null) {
            return sql.toString();
        }
        for (QFilter.QFilterNest nest : filterNests) {
            if (nest == null) {
                continue;
            }
            QFilter nestFilter = nest.getFilter();
            if (nestFilter != null) {
                sql.append(String.format(" %s %s %s ?", nest.getOp(), key, nestFilter.getCP()));
                params.add(nestFilter.getValue());
            }
        }
        return sql.toString();
    }

    /**
     * Identity hook that subclasses can override to convert header filter values by field.
     */
    protected Object convertParam(String field, Object param) {
        return param;
    }

    /**
     * Handle the QFilters passed in the custom params
     *
     * @param sql
     * @param queryParam
     * @param params
     */
    protected void appendParamsFilter(StringBuilder sql, ReportQueryParam queryParam, List<Object> params) {
        // The "filters" custom param is cast to QFilter[], so a value of another type throws
        // ClassCastException.
        final QFilter[] filters = (QFilter[]) queryParam.getCustomParam().get("filters");
        if (filters != null) {
            for (final QFilter filter : filters) {
                // The property gets an "f" prefix, so "procdefid" becomes T.fprocdefid.
                appendConditionAndParam(filter, sql, String.format("f%s", filter.getProperty()), params);
            }
        }
    }

    /**
     * handle common filter condition
     *
     * @param sql
     * @param filterInfo
     * @param params
     */
    protected void appendCommonConditionFilter(StringBuilder sql, FilterInfo filterInfo, List<Object> params) {
        // years
        appendConditionAndParam(filterInfo, sql, "years", "FYEARS", params);
        // entity
        appendConditionAndParam(filterInfo, sql, "entity", "FENTITYNUMBER", params);
        // org
        appendConditionAndParam(filterInfo, sql, "org", "FORGUNITID", params);
        // process
        appendConditionAndParam(filterInfo, sql, "process", "FPROCDEFID", params);
    }

    /**
     * Queries all the different years in the performance table, which is the dimension of year statistics
     *
     * @return Years
     */
    @Override
    public List<String> getAnalysisYears() {
        // Returns each distinct FYEARS value as a string, newest first. The DataSet is closed by
        // try-with-resources.
        final String table = this.getTableName();
        final List<String> years = new ArrayList<>(32);
        final String sql = String.format("SELECT DISTINCT FYEARS FROM %s ORDER BY FYEARS DESC;", table);
        try (final DataSet ds = DB.queryDataSet("analysis.getAnalysisYears", DBRoute.workflow, sql)) {
            for (Row row : ds) {
                years.add(row.getString("FYEARS"));
            }
        }
        return years;
    }

    /**
     * Obtain all node information
     * <p>
     *
     * @return map: key-node id,value-node name
     */
    @Override
    public Map<String, String> getAnalysisNodeInfo() {
        // Maps node id to its name in the current language, falling back to the id when the name
        // is empty. DISTINCT covers the id-and-name pair, so a node with several rows keeps the
        // name from its last row.
        final Map<String, String> nodeInfo = new HashMap<>(64);
        String sql = String.format("SELECT DISTINCT T.FNODEID NODEID, TL.FNODENAME NODENAME FROM %s T LEFT JOIN %s TL ON T.FID = TL.FID AND TL.FLOCALEID = ?",
                getTableName(), getMultiLangTableName());
        try (final DataSet ds = DB.queryDataSet("analysis.getAnalysisNodeInfo", DBRoute.workflow,
                sql, new Object[]{RequestContext.get().getLang().toString()})) {
            for (Row row : ds) {
                final String nodeId = row.getString("NODEID");
                final String nodeName = row.getString("NODENAME");
                nodeInfo.put(nodeId, WfUtils.isEmpty(nodeName) ? nodeId : nodeName);
            }
        }
        return nodeInfo;
    }

    /**
     * Get all node types
     */
    @Override
    public Map<String, String> getAnalysisNodeTypeInfo() {
        // The first query collects the distinct non-empty node types, each mapped to itself. The
        // second query replaces those values with template names.
        final Map<String, String> nodeTypeInfo = new HashMap<>(16);
        String sql = String.format("SELECT DISTINCT T.FNODETYPE NODETYPE FROM %s T ", getTableName());
        try (final DataSet ds = DB.queryDataSet("analysis.getAnalysisNodeTypeInfo", DBRoute.workflow, sql, new Object[]{})) {
            for (Row row : ds) {
                final String nodeType = row.getString("NODETYPE");
                if (WfUtils.isEmpty(nodeType)) {
                    continue;
                }
                nodeTypeInfo.put(nodeType, nodeType);
            }
        }
        final int size = nodeTypeInfo.size();
        // Stops here when no types are found, which avoids building an empty "IN ()".
        if (size < 1) {
            return nodeTypeInfo;
        }
        // Builds one placeholder per type. Three types give "(?,?,?)".
        StringBuilder inStr = new StringBuilder().append("(?");
        for (int i = 1; i < size; i++) {
            inStr.append(",?");
        }
        inStr.append(")");
        sql = String.format("SELECT N.FNUMBER NUMBER, NL.FNAME NAME FROM T_WF_NODETEMPLATE N LEFT JOIN T_WF_NODETEMPLATE_L NL ON N.FID = NL.FID AND NL.FLOCALEID = ? WHERE N.FNUMBER IN %s ORDER BY N.FID DESC ", inStr);
        final List<Object> params = new ArrayList<>(size + 1);
        // The language goes first because the FLOCALEID "?" comes before the IN list.
        params.add(RequestContext.get().getLang().toString());
        params.addAll(nodeTypeInfo.keySet());
        // Rows are ordered by FID descending and later rows overwrite earlier ones. When several
        // templates share a number, the name from the lowest FID wins. Types with no template keep
        // their own code as the name.
        try (final DataSet ds = DB.queryDataSet("analysis.getNodeTypeName", DBRoute.workflow, sql, params.toArray())) {
            for (final Row row : ds) {
                final String number = row.getString("NUMBER");
                final String name = row.getString("NAME");
                nodeTypeInfo.put(number, WfUtils.isEmpty(name) ? number : name);
            }
        }
        return nodeTypeInfo;
    }

    @Override
    public Set<Long> getProcessDefinitionIds(Map<String, Object> params) {
        // Starts from the same base conditions as appendFromJoinAndWhereSQL. The subclass then
        // appends conditions built from the params map, and the result is collected as distinct
        // ids.
        Set<Long> ids = new HashSet<>();
        List<Object> queryParams = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append(String.format("SELECT DISTINCT T.FPROCDEFID PROCDEFID FROM %s T ", getTableName()));
        sql.append(String.format("LEFT JOIN %s TL ON T.FID = TL.FID AND TL.FLOCALEID = ? ", getMultiLangTableName()));
        sql.append("WHERE T.FPROCTYPE = ? ");
        queryParams.add(RequestContext.get().getLang().toString());
        queryParams.add(ModelType.AuditFlow.name());
        appendFindProcDefIdSQLAndParam(params, sql, queryParams);
        try (final DataSet ds = DB.queryDataSet("analysis.getProcessDefinitionIds", DBRoute.workflow, sql.toString(), queryParams.toArray())) {
            for (Row row : ds) {
                ids.add(row.getLong("PROCDEFID"));
            }
        }
        return ids;
    }

    /**
     * Keys are select expressions and values are column aliases. The aliases are also used to
     * validate sorting and to build the outer header-filter SELECT.
     */
    protected abstract Map<String, String> getQueryFieldsMap(ReportQueryParam queryParam);

    protected abstract void appendFindProcDefIdSQLAndParam(Map<String, Object> params, StringBuilder sql, List<Object> queryParams);

    /**
     * A null value adds nothing. A Collection becomes an inline IN list with no params, and any
     * other value becomes one bound condition.
     */
    protected void appendFindProcDefIdSQLAndParam(StringBuilder sql, List<Object> queryParams, String field, Object value, boolean multiLangColumn) {
        if (value == null) {
            return;
        }
        if (value instanceof Collection) {
            appendFindProcDefIdSQLAndCollectionParam(sql, field, (Collection<Object>) value);
        } else {
            appendFindProcDefIdSQLAndBasicParam(sql, queryParams, field, value, multiLangColumn);
        }
    }

    /**
     * For multilingual columns, the translated TL.F<field> is compared when it is not null and not
     * a single space; otherwise T.F<field> is compared. With field "procname", these are
     * TL.Fprocname and T.Fprocname.
     */
    protected void appendFindProcDefIdSQLAndBasicParam(StringBuilder sql, List<Object> queryParams, String field, Object value, boolean multiLangColumn) {
        if (multiLangColumn) {
            String tlFieldColumn = String.format("TL.F%s", field);
            String tFieldColumn = String.format("T.F%s", field);
            sql.append(String.format("AND (case when (%s is null or %s = ' ') then %s else %s end) = ? ", tlFieldColumn, tlFieldColumn, tFieldColumn, tlFieldColumn));
        } else {
            sql.append(String.format("AND T.F%s = ? ", field));
        }
        queryParams.add(value);
    }

    /**
     * An empty collection appends nothing, so it adds no restriction. Numbers are written as they
     * are; other values are quoted with their single quotes doubled. For example, [1, "a'b"] gives
     * "AND T.F<field> in (1,'a''b') ".
     */
    protected void appendFindProcDefIdSQLAndCollectionParam(StringBuilder sql, String field, Collection<Object> value) {
        if (value == null || value.isEmpty()) {
            return;
        }
        int index = 0;
        final int size = value.size();
        sql.append(String.format("AND T.F%s in (", field));
        for (Object val : value) {
            if (val instanceof Number) {
                sql.append(val);
            } else {
                // escape quotes so the value stays a literal
                sql.append("'").append(String.valueOf(val).replace("'", "''")).append("'");
            }
            if (index < (size - 1)) {
                sql.append(",");
            }
            index++;
        }
        sql.append(") ");
    }

    /**
     * Reads the "timeunit" custom param, falls back to getDefaultTimeUnit when there is no query
     * param or no value, and converts the unit to milliseconds.
     */
    protected int getTimeUnitMillisecond(ReportQueryParam queryParam) {
        if (null == queryParam) {
            return WorkflowAnalysisUtils.getTimeUnitMillisecond(getDefaultTimeUnit());
        }
        String timeUnit = (String) queryParam.getCustomParam().get("timeunit");
        if (timeUnit == null) {
            timeUnit = getDefaultTimeUnit();
        }
        return WorkflowAnalysisUtils.getTimeUnitMillisecond(timeUnit);
    }

    protected String getDefaultTimeUnit() {
        return "minute";
    }

    /**
     * The main table name with "_L" appended, as in T_X becoming T_X_L. Every query here joins
     * this table as TL on FID and FLOCALEID.
     */
    public String getMultiLangTableName() {
        return String.format("%s_L", getTableName());
    }

    protected boolean isEnableWorkCalendar() {
        return WorkflowAnalysisUtils.isEnableWorkCalendar();
    }

    protected String getTotalDurationField() {
        return WorkflowAnalysisUtils.getTotalDurationField();
    }

    /**
     * Used as the FROM table, aliased T in most queries, and as the base of the multilingual table
     * name.
     */
    public abstract String getTableName();

}
