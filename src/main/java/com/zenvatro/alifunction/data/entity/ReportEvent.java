/*
 * Answer to an event report; ReportTracker ignores its content.
 */
package com.zenvatro.alifunction.data.entity;

public class ReportEvent extends BaseResponse<Object> {
}
