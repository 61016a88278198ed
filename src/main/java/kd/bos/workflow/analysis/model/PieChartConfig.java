/*
 * Holds the settings of a graph page's pie chart. Everything except the label is fixed at
 * construction. The radii are strings; ProcessEfficiencyGraphPlugin passes "40%" and "65%". The
 * item array is kept and returned as given, without a copy.
 */
package kd.bos.workflow.analysis.model;

import kd.bos.form.chart.ItemValue;
import kd.bos.form.chart.Label;

/**
 * What a graph page's pie chart shows: its control, series name, inside and outer radius, items
 * and item label.
 */
public class PieChartConfig {

	private final String chartKey;
	private final String seriesName;
	private final String insideRadius;
	private final String outerRadius;
	private final ItemValue[] data;
	/**
	 * Optional: null until setLabel is called.
	 */
	private Label label;

	public PieChartConfig(String chartKey, String seriesName, String insideRadius, String outerRadius, ItemValue[] data) {
		this.chartKey = chartKey;
		this.seriesName = seriesName;
		this.insideRadius = insideRadius;
		this.outerRadius = outerRadius;
		this.data = data;
	}

	public String getChartKey() {
		return this.chartKey;
	}

	public String getSeriesName() {
		return this.seriesName;
	}

	public String getInsideRadius() {
		return this.insideRadius;
	}

	public String getOuterRadius() {
		return this.outerRadius;
	}

	public ItemValue[] getData() {
		return this.data;
	}

	public Label getLabel() {
		return this.label;
	}

	public void setLabel(Label label) {
		this.label = label;
	}

}
