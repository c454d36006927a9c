package com.taobao.tao.log.core.plugin;

/**
 * 上报
 */

public interface Reporter {
}
