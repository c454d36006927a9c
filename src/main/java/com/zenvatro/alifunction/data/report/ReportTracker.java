/*
 * Fire-and-forget event reporting. reportEvent builds a JSON body of id and event, posts it
 * through the application's shared Retrofit client on the io scheduler, and only logs failures.
 * The answer is ignored and the subscription is not kept, so a sent report cannot be cancelled.
 */
package com.zenvatro.alifunction.data.report;

import android.content.Context;
import android.util.Log;

import com.zenvatro.alifunction.MutiApplication;
import com.zenvatro.alifunction.data.api.ApiService;
import com.zenvatro.alifunction.data.entity.ReportEvent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends an app event for an id (a user id or the app key) to the backend, in the background.
 */
public class ReportTracker {

    private static final String TAG = "ReportTracker";

    public static void reportEvent(Context context, String id, int event) {
        // The cast needs a context of this app, whose Application is MutiApplication; any other
        // context fails here.
        MutiApplication app = (MutiApplication) context.getApplicationContext();
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("event", event);
        } catch (JSONException e) {
            // If a put fails, the body keeps whatever was added so far and the request still goes
            // out.
            e.printStackTrace();
        }
        app.getRetrofit().create(ApiService.class)
                .reportEvent(RequestBody.create(MediaType.parse("application/json"), json.toString()))
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<ReportEvent>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ReportEvent reportEvent) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and HTTP errors end here: the event and the message are logged,
                        // and nothing is retried.
                        Log.w(TAG, "event " + event + " not reported: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
