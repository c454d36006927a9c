/*
 * Sign-in answer: data gives the session token plus the user's numeric id and share id, matching
 * the fields UserPrefs keeps. SignUp reuses this Data type.
 */
package com.zenvatro.alifunction.data.entity;

public class SignIn extends BaseResponse<SignIn.Data> {

    public static class Data {
        private String token;
        private UserInfo userInfo;

        public String getToken() {
            return token;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }
    }

    public static class UserInfo {
        private int user_id;
        private String share_id;

        public int getUser_id() {
            return user_id;
        }

        public String getShare_id() {
            return share_id;
        }
    }
}
