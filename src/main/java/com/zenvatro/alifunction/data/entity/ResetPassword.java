/*
 * Answer to a password reset; only its code and message carry information.
 */
package com.zenvatro.alifunction.data.entity;

public class ResetPassword extends BaseResponse<Object> {
}
