package com.taobao.tao.log.core.util;

public class Pairs<T> {
    /**
     * key and value have no setters; the constructor fills them.
     */
    public static class KeyValue<T> {
        String key;
        T value;

        public KeyValue(String key, T value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public T getValue() {
            return value;
        }
    }
}
