/*
 * Loads and saves one TraceCommand per command request, as SharedPrefsCommandStore does.
 */
package com.taobao.tao.log.core.command;

import com.taobao.tao.log.core.request.CommandRequest;

public interface CommandStore {
    TraceCommand load(CommandRequest request);

    void save(CommandRequest request, TraceCommand command);
}
