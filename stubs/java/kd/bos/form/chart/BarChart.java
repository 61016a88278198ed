/** Stand-in of the platform's bar chart control: records what its Chart base records. */
package kd.bos.form.chart;

public class BarChart extends Chart {
}
