/** Stand-in of the platform's bar chart series: records name, type, bar width and values. */
package kd.bos.form.chart;

public class BarSeries {

    private final String name;
    private ChartType type;
    private String barWidth;
    private Number[] data = new Number[0];

    BarSeries(String name) {
        this.name = name;
    }

    public void setType(ChartType type) {
        this.type = type;
    }

    public void setBarWidth(String barWidth) {
        this.barWidth = barWidth;
    }

    public void setData(Number[] data) {
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public ChartType getType() {
        return type;
    }

    public String getBarWidth() {
        return barWidth;
    }

    public Number[] getData() {
        return data;
    }
}
