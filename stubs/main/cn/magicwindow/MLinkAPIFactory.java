/*
 * Stand-in for a deep-link service's SDK entry point (not served). It never has a pending link.
 */
package cn.magicwindow;

import android.content.Context;

public class MLinkAPIFactory {

    public static MLinkAPI createAPI(Context context) {
        return new MLinkAPI();
    }

    public static class MLinkAPI {
        /** Routes a link deferred from before the install; there is none here. */
        public void deferredRouter() {
        }
    }
}
