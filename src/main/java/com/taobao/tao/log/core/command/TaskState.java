package com.taobao.tao.log.core.command;

/**
 * 任务状态
 */

public enum TaskState {
    /**
     * Stored in TraceCommand.state via name(), so renaming a constant changes persisted values.
     */
    NOT_STARTED,                    //未启动
    EXCEPTION_ON_TRY_TIME_OUT,      //超时停止
    RUNNING,                        //运行中
    COMPLETE,                       //正常结束
    EXCEPTION_ON_UPLOAD,            //上传异常
    UPLOADED                        //上传完成
}
