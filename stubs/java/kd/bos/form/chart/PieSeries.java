/** Stand-in of the platform's pie chart series: records name, radii, items and label. */
package kd.bos.form.chart;

public class PieSeries {

    private final String name;
    private String insideRadius;
    private String outerRadius;
    private ItemValue[] data = new ItemValue[0];
    private Label label;

    PieSeries(String name) {
        this.name = name;
    }

    public void setRadius(String insideRadius, String outerRadius) {
        this.insideRadius = insideRadius;
        this.outerRadius = outerRadius;
    }

    public void setData(ItemValue[] data) {
        this.data = data;
    }

    public void setLabel(Label label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public String getInsideRadius() {
        return insideRadius;
    }

    public String getOuterRadius() {
        return outerRadius;
    }

    public ItemValue[] getData() {
        return data;
    }

    public Label getLabel() {
        return label;
    }
}
