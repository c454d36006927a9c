/*
 * Entry contract for a tracing module, given the application and an object marked as traceable.
 */
package com.taobao.tao.log.core.initializer;

import android.app.Application;

import com.taobao.tao.log.core.request.Traceable;

/**
 * 轨迹追踪
 *      模块入口
 *      入参可追踪
 *      主应用上下文
 */

public interface Initializer {
    void initialize(Application application, Traceable traceable);
}
