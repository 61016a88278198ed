/** Stand-in of the platform's chart data item: a name and a value. */
package kd.bos.form.chart;

public class ItemValue {

    private final String name;
    private final Number value;

    public ItemValue(String name, Number value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Number getValue() {
        return value;
    }
}
