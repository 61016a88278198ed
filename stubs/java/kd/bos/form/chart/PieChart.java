/** Stand-in of the platform's pie chart control: a chart that also creates pie series. */
package kd.bos.form.chart;

public class PieChart extends Chart {

    public PieSeries createPieSeries(String name) {
        return addSeries(new PieSeries(name));
    }
}
