/*
 * Holds process-wide editing settings in one lazily created shared instance: the current function
 * mode, a market ID and a transcode path. Callers reach them through getInstance(), so a value set
 * on one screen is seen by any later caller in the same process.
 */
package com.aliyun.demo.crop.util;

public class FunctionUtil {

    private static FunctionUtil functionUtil = null;
    /**
     * Mode codes for curFunctionType. FUNCTION_ALL is 0 and is the default; the rest run from 1 to
     * 11 with no gaps.
     */
    public static final int FUNCTION_ALL = 0;
    public static final int FUNCTION_FILTER_ONLY = 1;
    public static final int FUNCTION_AUDIO_MIX_ONLY = 2;
    public static final int FUNCTION_OVERLAY_ONLY = 3;
    public static final int FUNCTION_CAPTION_ONLY = 4;
    public static final int FUNCTION_MV_ONLY = 5;
    public static final int FUNCTION_TEXIAO_ONLY = 6; // 特效
    public static final int FUNCTION_SPEED_ONLY = 7; // 倍速变速
    public static final int FUNCTION_TRANSITION_ONLY = 8; // 转场
    public static final int FUNCTION_TUYA_ONLY = 9; //涂鸦
    public static final int FUNCTION_MUSIC_ALBUM = 10; //音乐相册
    public static final int FUNCTION_VIDEO_CROP = 11; //视频裁剪

    public int getCurFunctionType() {
        return curFunctionType;
    }

    public void setCurFunctionType(int curFunctionType) {
        this.curFunctionType = curFunctionType;
    }

    private int curFunctionType = FUNCTION_ALL;

    private String transcodePath;

    public String getMarketId() {
        return marketId;
    }

    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }

    // 市场ID
    private String marketId = "";

    /**
     * Synchronized so that two threads making the first call at once cannot create two instances.
     * Every call after that returns the same object.
     */
    public static synchronized FunctionUtil getInstance() {
        if (functionUtil == null) {
            functionUtil = new FunctionUtil();
        }
        return functionUtil;
    }

    public String getTranscodePath() {
        return transcodePath;
    }

    public void setTranscodePath(String transcodePath) {
        this.transcodePath = transcodePath;
    }
}
