/** Stand-in of the platform's chart axis types. */
package kd.bos.form.chart;

public enum AxisType {
    category, value
}
