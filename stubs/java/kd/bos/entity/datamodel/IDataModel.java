/** Stand-in of the host platform's form data model: field values by key. */
package kd.bos.entity.datamodel;

public interface IDataModel {

    Object getValue(String key);

    /** Sets the value and, when it changed, fires propertyChanged on the form's plug-ins. */
    void setValue(String key, Object value);

}
