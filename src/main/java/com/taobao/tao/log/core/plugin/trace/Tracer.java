package com.taobao.tao.log.core.plugin.trace;

/**
 * 轨迹追踪
 * Process-wide singleton, created on the first getInstance call.
 */
public class Tracer {

    private Tracer() {
    }

    private static class InstanceHolder {
        private static Tracer instance = new Tracer();
    }

    public static synchronized Tracer getInstance() {
        return InstanceHolder.instance;
    }
}
