/** Stand-in of the platform's RequestContext: the current user and language, set by the host (default user 0, zh_CN). */
package kd.bos.context;

import kd.bos.lang.Lang;

public class RequestContext {

    private static volatile RequestContext current = new RequestContext(0L, Lang.zh_CN);

    private final long currUserId;
    private final Lang lang;

    private RequestContext(long currUserId, Lang lang) {
        this.currUserId = currUserId;
        this.lang = lang;
    }

    public static RequestContext get() {
        return current;
    }

    public static void set(long currUserId, Lang lang) {
        current = new RequestContext(currUserId, lang);
    }

    public Lang getLang() {
        return lang;
    }

    public long getCurrUserId() {
        return currUserId;
    }
}
