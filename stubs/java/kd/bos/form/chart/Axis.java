/** Stand-in of the platform's chart axis: records name, type, categories and style properties. */
package kd.bos.form.chart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Axis {

    private final String name;
    private final AxisType type;
    private List<String> categorys = new ArrayList<>();
    private final Map<String, Object> props = new HashMap<>();

    Axis(String name, AxisType type) {
        this.name = name;
        this.type = type;
    }

    public void setCategorys(List<String> categorys) {
        this.categorys = categorys;
    }

    public void setPropValue(String key, Object value) {
        props.put(key, value);
    }

    public String getName() {
        return name;
    }

    public AxisType getType() {
        return type;
    }

    public List<String> getCategorys() {
        return categorys;
    }

    public Object getPropValue(String key) {
        return props.get(key);
    }
}
