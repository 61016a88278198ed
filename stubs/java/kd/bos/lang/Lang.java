/** Stand-in of the platform's Lang: the languages; the name is the locale id. */
package kd.bos.lang;

public enum Lang {
    zh_CN, zh_TW, en_US, ar_SA
}
