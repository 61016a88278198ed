package kd.bos.workflow.analysis.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What a graph page's bar chart shows: its control, series and axis names, the label length of the
 * category axis, and one value per category.
 */
public class BarChartConfig {

	private final String chartKey;
	private final String seriesName;
	private final String xaxisName;
	private final String yaxisName;
	private final int xaxisLabelLength;
	private final List<String> categories = new ArrayList<>();
	private final List<Number> data = new ArrayList<>();

	public BarChartConfig(String chartKey, String seriesName, String xaxisName, String yaxisName, int xaxisLabelLength) {
		this.chartKey = chartKey;
		this.seriesName = seriesName;
		this.xaxisName = xaxisName;
		this.yaxisName = yaxisName;
		this.xaxisLabelLength = xaxisLabelLength;
	}

	/** Adds one bar: its category and its value. */
	public void addData(String category, Number value) {
		this.categories.add(category);
		this.data.add(value);
	}

	public String getChartKey() {
		return this.chartKey;
	}

	public String getSeriesName() {
		return this.seriesName;
	}

	public String getXaxisName() {
		return this.xaxisName;
	}

	public String getYaxisName() {
		return this.yaxisName;
	}

	public int getXaxisLabelLength() {
		return this.xaxisLabelLength;
	}

	public List<String> getCategories() {
		return this.categories;
	}

	public Number[] getData() {
		return this.data.toArray(new Number[0]);
	}

}
