/** Stand-in of the platform's chart series types. */
package kd.bos.form.chart;

public enum ChartType {
    bar
}
