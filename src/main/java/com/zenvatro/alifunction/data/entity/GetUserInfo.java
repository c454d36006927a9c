/*
 * User info answer, whose data holds the user's current score total.
 */
package com.zenvatro.alifunction.data.entity;

public class GetUserInfo extends BaseResponse<GetUserInfo.Data> {

    public static class Data {
        private int integral;

        public int getIntegral() {
            return integral;
        }
    }
}
