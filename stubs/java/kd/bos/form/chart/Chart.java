/** Stand-in of the platform's chart control: records its series, axes, margins, func paths, tooltip flag and binding. */
package kd.bos.form.chart;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.control.Control;

public class Chart extends Control {

    private final List<Object> series = new ArrayList<>();
    private final List<Axis> xAxes = new ArrayList<>();
    private final List<Axis> yAxes = new ArrayList<>();
    private final List<List<Object>> funcPaths = new ArrayList<>();
    private final Map<Position, String> margins = new EnumMap<>(Position.class);
    private boolean showTooltip;
    private boolean bound;

    /** Drops the series, axes and func paths built so far. */
    public void clearData() {
        series.clear();
        xAxes.clear();
        yAxes.clear();
        funcPaths.clear();
        bound = false;
    }

    public void setShowTooltip(boolean showTooltip) {
        this.showTooltip = showTooltip;
    }

    public void setMargin(Position position, String value) {
        margins.put(position, value);
    }

    public BarSeries createBarSeries(String name) {
        return addSeries(new BarSeries(name));
    }

    protected <T> T addSeries(T s) {
        series.add(s);
        return s;
    }

    public Axis createXAxis(String name, AxisType type) {
        Axis axis = new Axis(name, type);
        xAxes.add(axis);
        return axis;
    }

    public Axis createYAxis(String name, AxisType type) {
        Axis axis = new Axis(name, type);
        yAxes.add(axis);
        return axis;
    }

    /** A property path whose value is sent as a function, not as text. */
    public void addFuncPath(List<Object> path) {
        funcPaths.add(path);
    }

    /**
     * The binding context is ignored and nothing is drawn; only the bound flag records the call,
     * where the platform sends the chart to the page.
     */
    public void bindData(Object bindingContext) {
        bound = true;
    }

    public List<Object> getSeries() {
        return series;
    }

    public List<Axis> getXAxes() {
        return xAxes;
    }

    public List<Axis> getYAxes() {
        return yAxes;
    }

    public List<List<Object>> getFuncPaths() {
        return funcPaths;
    }

    public Map<Position, String> getMargins() {
        return margins;
    }

    public boolean isShowTooltip() {
        return showTooltip;
    }

    public boolean isBound() {
        return bound;
    }
}
