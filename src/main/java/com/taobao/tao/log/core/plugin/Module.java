package com.taobao.tao.log.core.plugin;

/**
 * 注册，用于管理
 */

public interface Module {
}
