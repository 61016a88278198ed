/** Stand-in of the platform's LocaleString: a map language → text. */
package kd.bos.dataentity.entity;

import java.util.HashMap;

import kd.bos.context.RequestContext;

public class LocaleString extends HashMap<String, String> implements ILocaleString {

    private static final long serialVersionUID = 1L;

    public LocaleString() {
    }

    /** A text of the current language. */
    public LocaleString(String valueOfCurrentLang) {
        put(RequestContext.get().getLang().toString(), valueOfCurrentLang);
    }

    public static LocaleString of(String lang, String value) {
        LocaleString s = new LocaleString();
        s.put(lang, value);
        return s;
    }

    @Override
    public String toString() {
        String v = getLocaleValue();
        return v == null ? "" : v;
    }
}
