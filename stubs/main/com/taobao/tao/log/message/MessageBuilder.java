/*
 * Stand-in for the log SDK's message builder plug-in point: the calls that the SDK makes on a
 * plug-in that sends its messages.
 */
package com.taobao.tao.log.message;

public interface MessageBuilder {
    void prepare(MessageRequest request);

    MessageResponse sendStartup(MessageRequest request);

    MessageResponse sendPost(MessageRequest request);

    MessageResponse sendPull(MessageRequest request);
}
