/** Stand-in of the host platform's property change event: names the changed field. */
package kd.bos.entity.datamodel.events;

public class PropertyChangedArgs {

    public interface Property {
        String getName();
    }

    private final String name;

    public PropertyChangedArgs(String name) {
        this.name = name;
    }

    public Property getProperty() {
        return () -> name;
    }

}
