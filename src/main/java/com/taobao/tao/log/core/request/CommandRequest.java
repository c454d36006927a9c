/*
 * Base for command targets. Subclasses override getListener, or getStore and getUploader, to
 * choose how CommandDispatcher.deliver handles their commands; key names the stored entry.
 */
package com.taobao.tao.log.core.request;

import com.taobao.tao.log.core.command.CommandListener;

public abstract class CommandRequest {
    public String dumpName;
    public String key;

    //use listener and ignore store + uploader
    public CommandListener getListener() {
        return null;
    }

    public Callbacks.Action getStore() {
        return null;
    }

    public Callbacks.Action getUploader() {
        return null;
    }
}
