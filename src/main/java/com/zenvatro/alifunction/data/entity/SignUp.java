package com.zenvatro.alifunction.data.entity;

/**
 * Answers like a sign-in: the new user's token and info.
 */
public class SignUp extends BaseResponse<SignIn.Data> {
}
