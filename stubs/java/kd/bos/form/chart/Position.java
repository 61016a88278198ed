/** Stand-in of the platform's chart positions (margin sides). */
package kd.bos.form.chart;

public enum Position {
    left, right
}
