package com.taobao.tao.log.core.util;

public class Pairs<T> {
    /**
     * key and value have no setters and are package-private, so only this package can fill them.
     */
    public static class KeyValue<T> {
        String key;
        T value;

        public String getKey() {
            return key;
        }

        public T getValue() {
            return value;
        }
    }
}
