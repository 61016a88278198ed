/*
 * Draws the pie and bar charts of workflow-analysis graph pages once a new page's data is created.
 * Subclasses supply a PieChartConfig and a BarChartConfig; each init method skips its chart when
 * the config, its chart key or the control is missing, and otherwise clears the control, sets
 * series, axes and styling, then binds. Bar chart x-axis labels are rotated and cut short by a
 * JavaScript formatter whose ellipsis side follows the current language's text direction.
 * Time-unit text comes from the query parameters of the parent report view.
 */
package kd.bos.workflow.analysis.plugin.graph;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.IFormView;
import kd.bos.form.chart.Axis;
import kd.bos.form.chart.AxisType;
import kd.bos.form.chart.BarSeries;
import kd.bos.form.chart.Chart;
import kd.bos.form.chart.ChartType;
import kd.bos.form.chart.PieChart;
import kd.bos.form.chart.PieSeries;
import kd.bos.form.chart.Position;
import kd.bos.inte.api.IInteService;
import kd.bos.mvc.report.ReportView;
import kd.bos.service.ServiceFactory;
import kd.bos.workflow.analysis.model.BarChartConfig;
import kd.bos.workflow.analysis.model.PieChartConfig;
import kd.bos.workflow.analysis.plugin.AbstractWorkflowAnalysisPlugin;
import kd.bos.workflow.analysis.util.WorkflowAnalysisUtils;

/**
 * 工作流分析图形化展示页面插件基类
 *
 */
public abstract class AbstractWorkflowAnalysisGraphPlugin extends AbstractWorkflowAnalysisPlugin {

    protected static final String PROPERTY_SHOW = "show";

    protected static final String PROPERTY_XAXIS = "xAxis";

    protected static final String PROPERTY_AXISTICK = "axisTick";

    protected static final String PROPERTY_AXISLABEL = "axisLabel";

    protected static final String PROPERTY_NAMETEXTSTYLE = "nameTextStyle";

    /**
     * 参数名称：文本对齐方式（内置值）
     */
    protected static final String PROPERTY_KEY_ALIGN = "align";

    /**
     * 参数名称：刻度标签旋转角度。
     */
    protected static final String PROPERTY_KEY_ROTATE = "rotate";

    /**
     * 参数名称：类目轴下标间隔，可以设置为 0 强制显示所有标签
     */
    protected static final String PROPERTY_KEY_INTERVAL = "interval";

    /**
     * 参数名称：格式化函数，function (value, index)
     */
    protected static final String PROPERTY_KEY_FORMATTER = "formatter";

    /**
     * 文本对齐方式值
     */
    protected static final String PROPERTY_VALUE_LEFT = "left";

    /**
     * Axis line colour used for both bar chart axes.
     */
    protected static final String COLOR_666666 = "#666666";
    /**
     * Split line colour for the bar chart's value axis.
     */
    protected static final String COLOR_CCCCCC = "#CCCCCC";
    protected static final String COLOR_40A9FF = "#40A9FF";

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // The pie chart is set up before the bar chart; either one can be skipped without
        // affecting the other.
        initPieChart();
        initBarChart();
    }

    protected void initPieChart() {
        PieChartConfig config = this.getPieChartConfig();
        if (config == null || config.getChartKey() == null) {
            return;
        }
        PieChart chart = this.getControl(config.getChartKey());
        if (chart == null) {
            return;
        }

        // Clearing first removes series left from an earlier initialisation before the new one is
        // created.
        chart.clearData();
        chart.setShowTooltip(true);
        PieSeries series = chart.createPieSeries(config.getSeriesName());
        series.setRadius(config.getInsideRadius(), config.getOuterRadius());
        series.setData(config.getData());
        // The label is optional; when null the series keeps the chart's default label settings.
        if (config.getLabel() != null) {
            series.setLabel(config.getLabel());
        }
        // Binding happens only after every series and style setting is in place.
        chart.bindData(null);
    }

    protected void initBarChart() {
        BarChartConfig config = this.getBarChartConfig();
        if (config == null || config.getChartKey() == null) {
            return;
        }
        Chart chart = this.getControl(config.getChartKey());
        if (chart == null) {
            return;
        }

        chart.clearData();
        chart.setShowTooltip(true);
        chart.setMargin(Position.left, "20px");
        chart.setMargin(Position.right, "100px");
        BarSeries series = chart.createBarSeries(config.getSeriesName());
        series.setType(ChartType.bar);
        series.setBarWidth("20px");
        // The x-axis is a category axis holding the config's categories, the y-axis a value axis.
        Axis xAxis = chart.createXAxis(config.getXaxisName(), AxisType.category);
        Axis yAxis = chart.createYAxis(config.getYaxisName(), AxisType.value);
        hideAxisTick(xAxis, yAxis);
        setAxisNameAlign(yAxis, PROPERTY_VALUE_LEFT);
        // Labels rotate 45 degrees and are cut to the config's maximum label length.
        setXaxisLabelConfig(chart, xAxis, 45, config.getXaxisLabelLength());

        series.setData(config.getData());
        xAxis.setCategorys(config.getCategories());

        setLineColor(xAxis, COLOR_666666);
        setLineColor(yAxis, COLOR_666666);
        setSplitLineColor(yAxis, COLOR_CCCCCC);
        chart.bindData(null);
    }

    /**
     * Wraps the colour as axisLine.lineStyle.color, the nested shape the axis property takes.
     */
    protected void setLineColor(Axis axis, String color) {
        Map<String, Object> axisLineMap = new HashMap<>();
        Map<String, Object> lineStyleMap = new HashMap<>();
        lineStyleMap.put("color", color);
        axisLineMap.put("lineStyle", lineStyleMap);
        axis.setPropValue("axisLine", axisLineMap);
    }

    /**
     * Same nesting under splitLine, which styles the grid lines drawn across from the axis.
     */
    protected void setSplitLineColor(Axis axis, String color) {
        Map<String, Object> splitLineMap = new HashMap<>();
        Map<String, Object> lineStyleMap = new HashMap<>();
        lineStyleMap.put("color", color);
        splitLineMap.put("lineStyle", lineStyleMap);
        axis.setPropValue("splitLine", splitLineMap);
    }

    /**
     * 隐藏轴刻度
     *
     */
    protected void hideAxisTick(Axis... axes) {
        // One map instance is shared by all axes passed in.
        Map<String, Object> axisTick = new HashMap<>();
        axisTick.put(PROPERTY_SHOW, Boolean.FALSE);
        for (Axis axis : axes) {
            axis.setPropValue(PROPERTY_AXISTICK, axisTick);
        }
    }

    protected void setAxisNameAlign(Axis axis, String align) {
        Map<String, Object> style = new HashMap<>();
        style.put(PROPERTY_KEY_ALIGN, align);
        axis.setPropValue(PROPERTY_NAMETEXTSTYLE, style);
    }

    /**
     * 旋转轴标签
     *
     */
    protected void rotateAxisLabel(int rotate, Axis... axes) {
        // Sets the interval to 0 and the angle together; unlike setXaxisLabelConfig, no formatter
        // is attached.
        Map<String, Object> value = new HashMap<>();
        value.put(PROPERTY_KEY_INTERVAL, 0);
        value.put(PROPERTY_KEY_ROTATE, rotate);
        for (Axis axis : axes) {
            axis.setPropValue(PROPERTY_AXISLABEL, value);
        }
    }

    protected void setXaxisLabelConfig(Chart chart, Axis xAxis, int rotate, int maxLength) {
        // Example: with maxLength 10, a 14-character label becomes its first 10 characters plus
        // "..." in a left-to-right language, or "..." plus those 10 characters in a right-to-left
        // one; labels of 10 or fewer characters are shown unchanged.
        String localeLang = RequestContext.get().getLang().toString();
        IInteService service = ServiceFactory.getService(IInteService.class);
        String direction = service.queryDirectionByLang(localeLang);
        String template;
        // Only the exact value "rtl" selects the leading ellipsis; any other result, null
        // included, uses the trailing one.
        if ("rtl".equals(direction)) {
            template =
                "function(value, index){if(value && value.length > %s){ return '...' + value.substring(0, %s); }else{ return value; }}";
        } else {
            template =
                "function(value, index){if(value && value.length > %s){ return value.substring(0, %s) + '...'; }else{ return value; }}";
        }
        // Both placeholders receive maxLength: one for the length test and one for the substring
        // end.
        String formatter = String.format(template, maxLength, maxLength);
        setXaxisLabelConfig(chart, xAxis, rotate, formatter);
    }

    /**
     * 设置X轴类目标签配置。
     *
     */
    protected void setXaxisLabelConfig(Chart chart, Axis xAxis, int rotate, String formatter) {
        Map<String, Object> config = new HashMap<>();
        config.put(PROPERTY_KEY_INTERVAL, 0);
        config.put(PROPERTY_KEY_ROTATE, rotate);
        // With a null formatter only the interval and rotation are set.
        if (formatter != null) {
            // The path xAxis, 0, axisLabel, formatter points at the first x-axis's formatter,
            // registering that string as a function rather than plain text.
            List<Object> labelFormatFunction = new ArrayList<>();
            labelFormatFunction.add(PROPERTY_XAXIS);
            labelFormatFunction.add("0");
            labelFormatFunction.add(PROPERTY_AXISLABEL);
            labelFormatFunction.add(PROPERTY_KEY_FORMATTER);
            chart.addFuncPath(labelFormatFunction);
            config.put(PROPERTY_KEY_FORMATTER, formatter);
        }
        xAxis.setPropValue(PROPERTY_AXISLABEL, config);
    }

    /**
     * 获取报表查询参数
     *
     */
    protected ReportQueryParam getReportQueryParam() {
        // Stays null when this page is not opened inside a report view.
        ReportQueryParam queryParam = null;
        IFormView parentView = this.getView().getParentView();
        if (parentView instanceof ReportView) {
            queryParam = ((ReportView)parentView).getQueryParam();
        }
        return queryParam;
    }

    /**
     * 耗时单位文本
     *
     */
    protected String getTimeUnitText(String defaultUnit) {
        ReportQueryParam queryParam = this.getReportQueryParam();
        if (queryParam == null) {
            // Returns null rather than the default unit when no query parameter is available.
            return null;
        }
        String timeUnit = (String)queryParam.getCustomParam().get("timeunit");
        // The "timeunit" custom parameter may be absent; the util then receives null along with
        // defaultUnit.
        return WorkflowAnalysisUtils.getTimeUnitText(timeUnit, defaultUnit);
    }

    /**
     * 获取饼图配置信息
     *
     */
    protected abstract PieChartConfig getPieChartConfig();

    /**
     * 获取条形图配置信息
     *
     */
    protected abstract BarChartConfig getBarChartConfig();

}
