/*
 * Plain holder of a timestamp, tag and payload of any type. The fields are private and have no
 * accessors, so only the three-argument constructor sets them.
 */
package com.taobao.tao.log.core.model.entry;

public class LogEntry {
    /**
     * 时间戳
     */
    private Long timestamp;
    /**
     * 标签
     */
    private String tag;
    /**
     * 负载
     */
    private Object payload;

    public LogEntry() {
    }

    /**
     * 有参构造函数
     */
    public LogEntry(Long timestamp, String tag, Object payload) {
        this.timestamp = timestamp;
        this.tag = tag;
        this.payload = payload;
    }
}
