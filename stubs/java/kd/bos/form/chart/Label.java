/** Stand-in of the platform's chart series label: records whether it shows and its formatter. */
package kd.bos.form.chart;

public class Label {

    private final boolean show;
    private final String formatter;

    public Label(boolean show, String formatter) {
        this.show = show;
        this.formatter = formatter;
    }

    public boolean isShow() {
        return show;
    }

    public String getFormatter() {
        return formatter;
    }
}
