package com.taobao.tao.log.core.request;

/**
 * 可追踪声明
 *  标识参数是否可追踪
 */

public interface Traceable {}
