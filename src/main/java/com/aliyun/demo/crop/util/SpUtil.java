/*
 * Stores a few flags and values in app-private SharedPreferences. Each pair of get and set methods
 * uses its own preferences file and a single key. The setters use commit(), which writes to disk
 * on the calling thread before returning; its success result is discarded.
 */
package com.aliyun.demo.crop.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {
    public static String getToken(Context context){
        SharedPreferences preferences = context.getSharedPreferences("token", Context.MODE_PRIVATE);
        // Returns null until setToken has stored a value.
        return preferences.getString("token",null);
    }
    public static void setToken(Context context,String token){
        SharedPreferences preferences = context.getSharedPreferences("token", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("token",token);
        editor.commit();
    }

    /**
     * 是否第一次进入App
     */
    public static boolean getFirstEnter(Context context){
        SharedPreferences preferences = context.getSharedPreferences("first_enter_app", Context.MODE_PRIVATE);
        // Defaults to true, so a fresh install counts as a first entry until
        // setFirstEnter(context, false) is called.
        return preferences.getBoolean("first_in",true);
    }

    public static void setFirstEnter(Context context,boolean isEnter){
        SharedPreferences preferences = context.getSharedPreferences("first_enter_app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("first_in",isEnter);
        editor.commit();
    }

    /**
     * 存取弹出的对话框是否再弹
     */
    public static boolean getDialog(Context context){
        SharedPreferences preferences = context.getSharedPreferences("dialog", Context.MODE_PRIVATE);
        // Returns false when nothing has been stored yet.
        return preferences.getBoolean("type",false);
    }

    public static void setDialog(Context context,boolean isShowAgain){
        SharedPreferences preferences = context.getSharedPreferences("dialog", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("type",isShowAgain);
        editor.commit();
    }

    /**
     * 弹出对话框点击“去评”次数
     */
    public static int getDialogTimes(Context context){
        SharedPreferences preferences = context.getSharedPreferences("dialogClickTime", Context.MODE_PRIVATE);
        // Starts at 0. Nothing here increments the count, so callers read it, add to it and write
        // it back through setDialogTimes.
        return preferences.getInt("times",0);
    }

    public static void setDialogTimes(Context context,int times){
        SharedPreferences preferences = context.getSharedPreferences("dialogClickTime", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("times",times);
        editor.commit();
    }
}
