package com.dorrobex.wechatcamera;

import android.Manifest;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatCameraModule extends UZModule {

    /**
     * The overlay currently on screen, or null when none is shown; each callback that ends a
     * session removes the view and clears this field.
     */
    private WeChatCustom weChatCustom;

    public WeChatCameraModule(UZWebView webView) {
        super(webView);
    }

    public void jsmethod_record(final UZModuleContext moduleContext) {
        // Options arrive in seconds and become milliseconds, so the default minDuration of 2 gives
        // 2000 and the default maxDuration of 8 gives 8000.
        int minDuration = moduleContext.optInt("minDuration", 2) * 1000;    //显示秒转换毫秒
        int maxDuration = moduleContext.optInt("maxDuration", 8) * 1000;
        boolean isBackCamera = moduleContext.optBoolean("isBackCamera", true);
        boolean isOpenCapture = moduleContext.optBoolean("isOpenCapture", true);
        boolean isOpenRecord = moduleContext.optBoolean("isOpenRecord", true);
        String recordTips = moduleContext.optString("recordTips");
        // Videos, pictures and thumbnails are all written under this folder, which is created when
        // missing so the overlay can write into it.
        String rootPath = makeRealPath("fs://miniqupai/");
        File file = new File(rootPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // A second record call while an overlay is still up stops its camera and player and
        // removes it first, so two overlays never compete for the camera.
        if (weChatCustom != null) {
            weChatCustom.cleanRecordeView();
            removeViewFromCurWindow(weChatCustom);
            weChatCustom = null;
        }
        weChatCustom = new WeChatCustom(context());
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParam.leftMargin = 0;
        layoutParam.topMargin = 0;
        insertViewToCurWindow(weChatCustom, layoutParam);
        // Every event is reported through the one moduleContext, so the script first sees an
        // "open" event or an error, and later a video, capture or close event.
        weChatCustom.initView(rootPath, minDuration, maxDuration, isBackCamera, isOpenCapture, isOpenRecord, recordTips, new WeChatCustom.IControlCallback() {
            @Override
            public void onSuccess() {
                JSONObject ret = new JSONObject();
                setJSONObject(ret, "status", true);
                setJSONObject(ret, "evenType", "open");
                moduleContext.success(ret, false);
            }

            @Override
            public void onError(String errorMsg) {
                JSONObject ret = new JSONObject();
                JSONObject err = new JSONObject();
                setJSONObject(ret, "status", false);
                setJSONObject(err, "msg", errorMsg);
                moduleContext.error(ret, err, false);
            }

            @Override
            public void onVideo(String videoPath, String thumbnailPath, int duration) {
                // Teardown happens before the result is sent, so the camera and player are
                // released while the script handles the returned paths.
                weChatCustom.cleanRecordeView();
                removeViewFromCurWindow(weChatCustom);
                weChatCustom = null;
                JSONObject data = new JSONObject();
                setJSONObject(data, "videoPath", videoPath);
                setJSONObject(data, "thumbnailPath", thumbnailPath);
                setJSONObject(data, "duration", duration);
                JSONObject ret = new JSONObject();
                setJSONObject(ret, "status", true);
                setJSONObject(ret, "evenType", "video");
                setJSONObject(ret, "data", data);
                moduleContext.success(ret, false);
            }

            @Override
            public void onCapture(String capturePath) {
                weChatCustom.cleanRecordeView();
                removeViewFromCurWindow(weChatCustom);
                weChatCustom = null;
                JSONObject ret = new JSONObject();
                setJSONObject(ret, "status", true);
                setJSONObject(ret, "evenType", "capture");
                setJSONObject(ret, "capturePath", capturePath);
                moduleContext.success(ret, false);
            }

            @Override
            public void onClose() {
                weChatCustom.cleanRecordeView();
                removeViewFromCurWindow(weChatCustom);
                weChatCustom = null;
                JSONObject ret = new JSONObject();
                setJSONObject(ret, "status", true);
                setJSONObject(ret, "evenType", "close");
                moduleContext.success(ret, false);
            }

            @Override
            public void onPermission() {
                // Only asks for the microphone permission; the press that failed does not start
                // recording, so the user must press again after granting.
                ActivityCompat.requestPermissions(activity(), new String[]{Manifest.permission.RECORD_AUDIO}, 2);
            }
        });
    }

    /**
     * 获取缓存大小
     */
    public void jsmethod_getCacheSize(UZModuleContext moduleContext) {
        // Measures the same folder that record writes into.
        File workFile = new File(makeRealPath("fs://miniqupai/"));
        double cacheSize = FileUtils.getDirSize(workFile);
        // Uses two fixed decimals, so a size of 3.14159 is reported as the string "3.14".
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        JSONObject ret = new JSONObject();
        setJSONObject(ret, "status", true);
        setJSONObject(ret, "cacheSize", df.format(cacheSize));
        moduleContext.success(ret, true);
    }

    /**
     * 清除缓存
     */
    public void jsmethod_clearCache(UZModuleContext moduleContext) {
        // Removes the recordings, pictures and thumbnails left from earlier sessions; an overlay
        // open at the time is not stopped.
        FileUtils.deleteDir(new File(makeRealPath("fs://miniqupai/")));
        JSONObject ret = new JSONObject();
        setJSONObject(ret, "status", true);
        moduleContext.success(ret, true);
    }


    private void setJSONObject(JSONObject ret, String key, Object value) {
        // Empty keys and null values are skipped silently, so an absent field is left out rather
        // than stored as null; a JSONException, such as one for a non-finite number, is only
        // logged.
        if (!TextUtils.isEmpty(key) && value != null) {
            try {
                ret.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
