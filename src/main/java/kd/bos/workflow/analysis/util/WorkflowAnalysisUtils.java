/*
 * Static helpers for workflow analysis reports: percentage values and their text, time-unit
 * conversion and labels, choosing a personnel dimension helper from report query parameters, and
 * SQL fragments for duration and multilingual columns. Whether work-calendar timing is on, and
 * whether real durations are updated, is asked on every call from a support tool service that is
 * found by class name through the workflow service factory. The duration column getters depend on
 * that answer. The only state kept is a logger, and the multilingual fragment relies on the
 * caller's query defining the T and TL aliases.
 */
package kd.bos.workflow.analysis.util;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;

import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.workflow.analysis.personnel.DimensionHelperFactory;
import kd.bos.workflow.analysis.personnel.IDimensionHelper;
import kd.bos.workflow.analysis.service.WorkflowAnalysisService;
import kd.bos.workflow.engine.WfUtils;
import kd.bos.workflow.service.WorkflowService;
import kd.bos.workflow.service.impl.ServiceFactory;

import org.apache.commons.beanutils.MethodUtils;

public class WorkflowAnalysisUtils {

    /**
     * Only static members are used, so instances are never created.
     */
    private WorkflowAnalysisUtils() {

    }

    /**
     * Shared by the two reflective checks, which log failures here as warnings instead of
     * throwing.
     */
    private static Log log = LogFactory.getLog(WorkflowAnalysisUtils.class);


    /**
     * 创建算法标识
     *
     * @param key
     * @return
     */
    public static String createAlgoKey(String key) {
        // For example, key "abc" gives "wf.analysis.abc", and a null key gives "wf.analysis.null".
        return String.format("wf.analysis.%s", key);
    }

    @Deprecated
    public static String getManagedOrgIds() {
        // 不再使用，默认返回空字符串
        return "";
    }

    @Deprecated
    public static String getOrgFilterSQL(String field) {
        // 不再使用，默认返回空字符串
        return "";
    }

    /**
     * All four arguments are ignored.
     */
    @Deprecated
    public static String getAdminLevelFilterSQL(String entityNumber, String orgField, String appField, String scene) {
        // 默认返回空字符串
        return "";
    }

    /**
     * 计算百分比
     *
     * @param count
     * @param allCount
     * @return
     */
    public static BigDecimal getPercentage(Long count, Long allCount) {
        // A null count or total yields zero. Otherwise the ratio is first kept to ten decimal
        // places, rounded half up.
        if (!WfUtils.isEmpty(count) && !WfUtils.isEmpty(allCount)) {
            BigDecimal result = new BigDecimal(count).divide(new BigDecimal(allCount), 10, RoundingMode.HALF_UP);
            String percentage = result.stripTrailingZeros().toPlainString();
            // Matches only ratios below one written as "0." then optional zeros and significant
            // digits. Group 1 captures the leading zeros and group 2 the significant digits.
            String regex = "0\\.(0*)([1-9][0-9]*)";
            if (percentage.matches(regex)) {
                String zeros = percentage.replaceFirst(regex, "$1");
                // Rounds the significant digits to three places. For 1 of 400 the ratio "0.0025"
                // gives zeros "00" and nums "0.250", which is moved two places to 0.00250 and
                // scaled to 0.25. For 1 of 3 the result is 33.3.
                String nums = String.format("%.3f", Double.valueOf(percentage.replaceFirst(regex, "0.$2")));
                // Moves the three formatted digits back past the leading zeros. A value that rounds
                // up to "1.000" so becomes one at the next higher place (2499 of 2500 gives 100).
                return new BigDecimal(nums).movePointLeft(zeros.length()).multiply(new BigDecimal(100));
            }
            // Ratios of one or more, and a zero ratio whose plain form is "0", do not match the
            // pattern and are scaled directly, so 3 of 3 gives 100.
            return result.multiply(new BigDecimal(100));
        }
        return new BigDecimal(0);
    }

    /**
     * 获取百分比文本
     *
     * @param percentage
     * @return
     */
    public static String getPercentageText(BigDecimal percentage) {
        // stripTrailingZeros turns 100 into 1E+2, and toPlainString restores "100", so the text is
        // "100%". A value of 0.25000 becomes "0.25%".
        return String.format("%s%%", percentage.stripTrailingZeros().toPlainString());
    }

    /**
     * 获取动态节点名称
     *
     * @return
     */
    public static ILocaleString getDynamicNodeLocaleStringName() {
        return WfUtils.getPromptWordLocaleString("动态节点", "WorkflowAnalysisUtils_1", "bos-wf-analysis");
    }

    /**
     * 获取人员维度相关信息处理类
     *
     * @return
     */
    public static IDimensionHelper getPersonDimensionQuery(ReportQueryParam queryParam) {
        String dimensionValue = "graph";
        String timeUnit = "minute";
        if (queryParam != null) {
            // When a parameter object is given, the dimension is always read from it, so a missing
            // "dimension" entry passes null to the factory rather than "graph". The time unit
            // stays "minute" unless a "timeunit" entry is present.
            dimensionValue = (String) queryParam.getCustomParam().get("dimension");
            String timeUnitParam = (String) queryParam.getCustomParam().get("timeunit");
            if (timeUnitParam != null) {
                timeUnit = timeUnitParam;
            }
        }

        IDimensionHelper dimensionHelper = DimensionHelperFactory.getInstance().getDimensionQuery(dimensionValue);
        dimensionHelper.setTimeUnit(timeUnit);
        return dimensionHelper;
    }

    /**
     * 返回年月时间格式
     *
     * @return
     */
    public static SimpleDateFormat getYearsDateFormat() {
        // A new formatter is returned on each call because SimpleDateFormat is not thread-safe and
        // must not be shared.
        return new SimpleDateFormat("yyyyMM");
    }

    /**
     * 返回运行时长展示时间格式
     *
     * @return
     */
    public static SimpleDateFormat getRunningTimeDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 判断是否开启工作日历计时
     *
     * @return
     */
    public static boolean isEnableWorkCalendar() {
        try {
            // Casting null to Object[] makes the varargs array itself null, not a one-element
            // array holding null, so the tool method is invoked with no arguments.
            Boolean result = (Boolean) invokeWorkflowSupportToolService("isOpenWorkCalendar", (Object[]) null);
            // A null or false result counts as off, and any failure, including the tool class not
            // being present, also ends in false.
            return Boolean.TRUE.equals(result);
        } catch (Exception e) {
            log.warn(String.format("invoke isOpenWorkCalendar failed. %s", WfUtils.getExceptionStacktrace(e)));
        }
        return false;
    }

    /**
     * 判断实时时长是否已更新完毕
     *
     * @return
     */
    public static boolean isUpdateRealDurationReady() {
        try {
            // A null result counts as not ready, while a thrown exception leads to true below.
            Boolean result = (Boolean) invokeWorkflowSupportToolService("isCompleteUpdateApprovedDuration", (Object[]) null);
            return Boolean.TRUE.equals(result);
        } catch (Exception e) {
            log.warn(String.format("invoke isCompleteUpdateApprovedDuration failed. %s", WfUtils.getExceptionStacktrace(e)));
        }
        // 异常则返回 true
        return true;
    }

    /**
     * 返回总时长字段
     *
     * @return
     */
    public static String getTotalDurationField() {
        // Each call repeats the reflective service lookup, so both field getters follow the
        // current setting.
        return isEnableWorkCalendar() ? "FTOTALREALDURATION" : "FTOTALDURATION";
    }

    public static String getMaxDurationField() {
        return isEnableWorkCalendar() ? "FMAXREALDURATION" : "FMAXDURATION";
    }

    private static Object invokeWorkflowSupportToolService(String method, Object... params) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // The class is resolved at runtime. If it is absent, ClassNotFoundException is thrown,
        // which both callers catch.
        Class<?> toolServiceCls = Class.forName("kd.bos.workflow.support.service.WorkflowSupportToolService");
        Object toolService = ServiceFactory.getService(WorkflowService.class).getService(toolServiceCls);
        return MethodUtils.invokeMethod(toolService, method, params);
    }


    /**
     * 获取时间单位对应的毫秒数
     *
     * @param timeUnit
     * @return
     */
    public static int getTimeUnitMillisecond(String timeUnit) {
        int millisecond = 1;
        // A null unit throws NullPointerException from the switch. Any unknown unit returns 1,
        // which leaves values in milliseconds. The day value, 86,400,000, fits in an int.
        switch (timeUnit) {
            case "minute":
                millisecond = 60 * 1000;
                break;
            case "hour":
                millisecond = 60 * 60 * 1000;
                break;
            case "day":
                millisecond = 24 * 60 * 60 * 1000;
                break;
            default:
                break;
        }

        return millisecond;
    }

    /**
     * 返回指定时间单位的名称
     *
     * @param timeUnit
     * @return
     */
    public static String getTimeUnitText(String timeUnit) {
        // Passes no default, so any unknown unit falls through to the day label.
        return getTimeUnitText(timeUnit, null);
    }

    /**
     * 返回需要的时间单位名称
     *
     * @param timeUnit    设置的时间单位
     * @param defaultUnit 默认的时间单位
     * @return
     */
    public static String getTimeUnitText(String timeUnit, String defaultUnit) {
        String text = "";

        // Guards the switch, which would throw NullPointerException on a null string. An unknown
        // unit then takes the default branch.
        timeUnit = timeUnit != null ? timeUnit : "";
        String minuteText = ResManager.loadKDString("分钟", "WorkflowAnalysisUtils_2", "bos-wf-analysis");
        String hourText = ResManager.loadKDString("小时", "WorkflowAnalysisUtils_3", "bos-wf-analysis");
        String dayText = ResManager.loadKDString("天", "WorkflowAnalysisUtils_4", "bos-wf-analysis");

        switch (timeUnit) {
            case "minute":
                text = minuteText;
                break;
            case "hour":
                text = hourText;
                break;
            case "day":
                text = dayText;
                break;
            default:
                // An unknown or empty unit uses defaultUnit. If that is null or unrecognised, the
                // day text is used.
                if ("minute".equals(defaultUnit)) {
                    text = minuteText;
                } else if ("hour".equals(defaultUnit)) {
                    text = hourText;
                } else {
                    text = dayText;
                }
                break;
        }

        return text;
    }


    /**
     * 获取WorkflowAnalysisService 服务
     *
     * @return
     */
    public static WorkflowAnalysisService getWorkflowAnalysisService() {

        return ServiceFactory.getService(WorkflowService.class).getService(WorkflowAnalysisService.class);
    }

    public static String getGeneralLangSQL(String entityNumber, String fieldName, String propertyName) {
        StringBuilder sql = new StringBuilder();
        String masterTableSQL = "T." + fieldName;
        String multiLangTableSQL = "TL." + fieldName;
        // If the entity has no such property, the result fails the instanceof check and only the
        // plain TL column is returned.
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(entityNumber);
        DynamicProperty property = entityType.getProperty(propertyName);
        if (property instanceof MuliLangTextProp && !property.isDbIgnore()) {
            // For fieldName "fname" this builds "case when TL.fname is null then T.fname when
            // TL.fname = ' ' THEN T.fname else TL.fname end". A missing or single-space
            // translation therefore falls back to the master table value.
            sql.append("case when ").append(multiLangTableSQL).append(" is null then ").append(masterTableSQL)
                    .append(" when ").append(multiLangTableSQL).append(" = ' ' THEN ").append(masterTableSQL).append(" else ")
                    .append(multiLangTableSQL).append(" end");
            return sql.toString();
        }
        // Non-multilingual properties, and properties marked as ignored by the database, read the
        // TL column directly with no fallback.
        return sql.append(multiLangTableSQL).toString();
    }
}
