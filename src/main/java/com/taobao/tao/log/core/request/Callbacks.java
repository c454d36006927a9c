/*
 * Defines Action, a unit of work that reports itself as enabled unless overridden.
 */
package com.taobao.tao.log.core.request;

public interface Callbacks {
    abstract class Action {
        public boolean isEnabled() {
            return true;
        }
        public abstract void process();
    }
}
