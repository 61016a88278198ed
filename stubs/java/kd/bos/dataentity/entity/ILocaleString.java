/** Stand-in of the platform's ILocaleString: one text per language (key = locale id such as zh_CN). */
package kd.bos.dataentity.entity;

import java.util.Map;

import kd.bos.context.RequestContext;

public interface ILocaleString extends Map<String, String> {

    /** The text of the current language, else the zh_CN text, else any text. */
    default String getLocaleValue() {
        String v = get(RequestContext.get().getLang().toString());
        if (v == null) {
            v = get("zh_CN");
        }
        return v != null ? v : values().stream().filter(t -> t != null).findFirst().orElse(null);
    }
}
