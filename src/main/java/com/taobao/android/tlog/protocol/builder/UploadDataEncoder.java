/*
 * Encodes upload text by passing its default-charset bytes to Codec.encode and returning the
 * resulting string; a null input throws NullPointerException.
 */
package com.taobao.android.tlog.protocol.builder;

import com.taobao.android.tlog.protocol.utils.Codec;

public class UploadDataEncoder {

    private static String builderTag="TLOG.Protocol.UploadDataBuilder";

    /**
     * 对内容进行编码
     *
     * @param input       输入内容
     * @return 返回编码过的内容
     */
    public static String encode(String input) throws Exception{
        return  Codec.encode(input.getBytes());
    }

}
