/** Stand-in of the platform's DynamicProperty: an entity property that has a column in the entity's table. */
package kd.bos.dataentity.metadata.dynamicobject;

public class DynamicProperty {

    private final String name;

    public DynamicProperty(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isDbIgnore() {
        return false;
    }
}
