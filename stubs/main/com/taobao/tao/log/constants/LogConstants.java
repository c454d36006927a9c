/*
 * Stand-in for the log SDK's constants: one class for the names that the log core and its
 * plug-ins report their stages under.
 */
package com.taobao.tao.log.constants;

public class LogConstants {
    public static final String MODEL = "TLOG";
    public static final String RPC_STAGE = "TLOG.RPC";
    public static final String UPLOAD_MODULE = "TLOG.UPLOAD";
}
