package com.taobao.android.tlog.uploader;

public final class R {
    
    public static final class bool {

        public static final int alihaprotocol_test = 0x7f040006;

        private bool() {
        }
    }
    
    public static final class string {

        public static final int app_name = 0x7f0d00cb;

        private string() {
        }
    }
}
