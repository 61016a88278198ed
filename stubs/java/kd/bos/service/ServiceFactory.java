/** Stand-in of the host platform's service factory: gives the internationalisation service. */
package kd.bos.service;

import kd.bos.inte.api.IInteService;

public final class ServiceFactory {

    private static final IInteService INTE_SERVICE = lang -> lang != null && lang.startsWith("ar_") ? "rtl" : "ltr";

    private ServiceFactory() {
    }

    public static <T> T getService(Class<T> cls) {
        if (cls == IInteService.class) {
            return cls.cast(INTE_SERVICE);
        }
        throw new IllegalArgumentException("no service " + cls.getName());
    }

}
