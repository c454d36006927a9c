/*
 * Persists TraceCommands as fastjson strings in a private SharedPreferences file, one entry per
 * CommandRequest key. A later load with the same key rebuilds the last command saved under it.
 */
package com.taobao.tao.log.core.dispatch;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.log.core.command.CommandStore;
import com.taobao.tao.log.core.command.TraceCommand;
import com.taobao.tao.log.core.request.CommandRequest;

public class SharedPrefsCommandStore implements CommandStore {
    private final Context context;

    public SharedPrefsCommandStore(Context context) {
        this.context = context;
    }

    /**
     * 加载日志配置
     */

    @Override
    public TraceCommand load(CommandRequest request) {
        SharedPreferences prefs = context.getSharedPreferences("godeye_command_config", Context.MODE_PRIVATE);
        String content = prefs.getString(request.key, null);
        // Returns null both when nothing is stored under the key and when the stored text fails to
        // parse.
        if (content != null) {
            TraceCommand traceCommand;
            try {
                traceCommand = JSONObject.parseObject(content, TraceCommand.class);
            } catch (Exception e) {
                e.printStackTrace();
                traceCommand = null;
            }
            return traceCommand;
        } else {
            return null;
        }
    }

    /**
     * 保存配置
     */
    @Override
    public void save(CommandRequest request, TraceCommand command) {
        SharedPreferences.Editor editor = context.getSharedPreferences("godeye_command_config", Context.MODE_PRIVATE).edit();
        try {
            String content = JSONObject.toJSONString(command);
            editor.putString(request.key, content);
            // apply updates memory at once and writes to disk in the background; a serialization
            // error is printed, and nothing is stored.
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
