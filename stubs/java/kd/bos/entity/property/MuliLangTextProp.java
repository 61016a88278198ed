/** Stand-in of the platform's MuliLangTextProp: a text property whose texts per language stand in the _L table. */
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class MuliLangTextProp extends DynamicProperty {

    public MuliLangTextProp(String name) {
        super(name);
    }
}
