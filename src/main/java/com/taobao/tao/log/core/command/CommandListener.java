/*
 * Callback that receives a delivered TraceCommand together with a success flag.
 */
package com.taobao.tao.log.core.command;

public interface CommandListener {
    void onResult(TraceCommand command, boolean isSuccess);
}
