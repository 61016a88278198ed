/** Stand-in of the host platform's internationalisation service. */
package kd.bos.inte.api;

public interface IInteService {

    /** "rtl" or "ltr" for a locale id such as zh_CN. */
    String queryDirectionByLang(String lang);

}
