/*
 * Retrofit interface for the backend. Each method maps to one endpoint relative to the base URL
 * and returns an RxJava Observable. That Observable sends the request when it is subscribed and
 * emits the parsed answer entity. Posting methods take a JSON RequestBody that the caller builds.
 */
package com.zenvatro.alifunction.data.api;

import com.zenvatro.alifunction.data.entity.ExchangeIntegralGoods;
import com.zenvatro.alifunction.data.entity.GetIntegralDetail;
import com.zenvatro.alifunction.data.entity.GetUserInfo;
import com.zenvatro.alifunction.data.entity.ReportEvent;
import com.zenvatro.alifunction.data.entity.ResetPassword;
import com.zenvatro.alifunction.data.entity.SendCode;
import com.zenvatro.alifunction.data.entity.SignIn;
import com.zenvatro.alifunction.data.entity.SignUp;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The backend's calls. Bodies are JSON; calls for a signed-in user carry its token in a header.
 */
public interface ApiService {

    @POST("user/sign_in")
    Observable<SignIn> signIn(@Body RequestBody body);

    @POST("user/sign_up")
    Observable<SignUp> signUp(@Body RequestBody body);

    @POST("user/send_code")
    Observable<SendCode> sendCode(@Body RequestBody body);

    @POST("user/reset_password")
    Observable<ResetPassword> resetPassword(@Body RequestBody body);

    /**
     * This is the only GET and it carries no body, so the user is identified by the token alone.
     */
    @GET("user/info")
    Observable<GetUserInfo> getUserInfo(@Header("token") String token);

    @POST("integral/detail")
    Observable<GetIntegralDetail> getIntegralDetail(@Header("token") String token, @Body RequestBody body);

    @POST("integral/exchange")
    Observable<ExchangeIntegralGoods> exchangeIntegralGoods(@Header("token") String token, @Body RequestBody body);

    /**
     * No token is sent here; the id inside the body is all that names the sender.
     */
    @POST("event/report")
    Observable<ReportEvent> reportEvent(@Body RequestBody body);
}
