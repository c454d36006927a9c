/*
 * Answer to a score exchange; only its code and message carry information, and data is untyped.
 */
package com.zenvatro.alifunction.data.entity;

public class ExchangeIntegralGoods extends BaseResponse<Object> {
}
