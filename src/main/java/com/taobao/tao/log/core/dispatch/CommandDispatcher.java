/*
 * Routes incoming upload records to registered command requests. dispatch builds a fresh
 * TraceCommand for every listener whose key equals the record's task type. deliver then hands it
 * to the request's listener or, if there is none, to LogCore's store and uploader. Listeners live
 * in a HashSet exposed through getListeners, so callers register by adding to that set, and
 * iteration order is unspecified.
 */
package com.taobao.tao.log.core.dispatch;

import com.taobao.android.tlog.protocol.upload.UploadRecord;
import com.taobao.tao.log.core.plugin.trace.Tracer;
import com.taobao.tao.log.core.plugin.engine.LogCore;
import com.taobao.tao.log.core.command.TraceCommand;
import com.taobao.tao.log.core.request.CommandRequest;
import com.taobao.tao.log.core.util.Pairs.KeyValue;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 命令调度器
 * 调用端通讯桥梁
 *
 * 调度集合收集器
 */

public class CommandDispatcher {
    //tuple 集合
    private Set<KeyValue<CommandRequest>> listeners;

    public Set<KeyValue<CommandRequest>> getListeners() {
        return listeners;
    }

    public CommandDispatcher() {
        this.listeners = new HashSet<>();
    }

    /**
     * 调度
     */
    public void dispatch(UploadRecord source) {
        try {
            // A failure here is only printed, and dispatch carries on.
            Tracer.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Iterator<KeyValue<CommandRequest>> iterator = listeners.iterator();
        KeyValue<CommandRequest> next;
        while (iterator.hasNext()) {
            next = iterator.next();
            if (next.getKey().equals(source.detail.type)) {
                // Each matching listener gets its own TraceCommand; an exception for one is
                // printed without stopping the loop.
                try {
                    TraceCommand traceCommand = new TraceCommand();
                    traceCommand.fillFrom(source);
                    deliver(next.getValue(), traceCommand, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 分发
     *
     * @param localSave 本地存储开关
     */
    public void deliver(CommandRequest request, TraceCommand command, boolean localSave) {
        if(request==null || command==null){
            return ;
        }
        // The request keeps the dump name of the last command it was given.
        request.dumpName = command.dumpName;
        //命令监听器
        if(request.getListener()!=null){
            request.getListener().onResult(command, localSave);
        } else if(request.getStore()!=null && request.getUploader()!=null){
            try {
                // The command is saved through LogCore's store, not the request's; the request's
                // actions go to the uploader along with both dump records.
                LogCore.getInstance().getStore().save(request, command);
                LogCore.getInstance().getUploader().upload(command.traceData, request.getStore(), command.heapData, request.getUploader(), localSave);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
