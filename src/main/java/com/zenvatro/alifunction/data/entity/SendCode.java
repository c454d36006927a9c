/*
 * Answer to the send_code call; only its code and message carry information.
 */
package com.zenvatro.alifunction.data.entity;

public class SendCode extends BaseResponse<Object> {
}
