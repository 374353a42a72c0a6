/*
 * Hosts one video surface, an IjkplayerKernel found in the inflated layout, together with its
 * control overlay, and passes user actions to an IControlPLayer along with this player's index.
 * playUrl, selectVrView and videoViewInit each set the URL list, the key and the controller, then
 * call viewPublic, which binds views, starts the kernel and applies the first panel state. Kernel
 * callbacks update the loading overlay, the seek bars and the play icon. A main-looper Handler
 * runs the once-a-second progress refresh, the 500 ms network-speed readout and the deferred
 * gesture seek. AutoPlayRunnable re-runs operatorPanl after 5000 ms, and operatorPanl decides what
 * the whole panel shows.
 */
package com.britezo.ijkplayer.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzkit.UZUtility;
import com.britezo.ijkplayer.kernel.IjkKernelListener;
import com.britezo.ijkplayer.kernel.IjkSnapshotListener;
import com.britezo.ijkplayer.kernel.IjkplayerKernel;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * The fields are declared throughout the class. Most view fields are filled by viewPublic through
 * findViewById, so they stay null until the first load and also whenever the inflated layout has
 * no view with that id.
 */
public class IjkPlayerService extends FrameLayout implements IjkKernelListener,PlayerviceInterface {
    /**
     * Set only in the constructor and passed unchanged to every IControlPLayer callback, so the
     * controller can tell which player instance an event came from.
     */
    private int index = 0;

    //	是否锁屏
    private boolean isLock = false;

    /**
     * Index into mUrlDatas of the entry being played. playUrl and videoViewInit fall back to 0
     * when the key is out of range; selectVrView stores its key as given.
     */
    private Integer mKey = 0;

    //	是否正在拖拽SeekBar，避免SeekBar与进度更新冲突
    private boolean isDragging = false;

    //	是否显示控制面板的标记
    private boolean isShowControlPanl = false;

    //	是否全屏
    private boolean isScreenFull = false;

    /**
     * Guard against starting a second load while one is under way. Each entry point sets it at the
     * start. viewPublic clears it near its end, and videoViewInit clears it before inflating.
     * While it is true, the three entry points do nothing.
     */
    private boolean isStoping = false;

    private PlayUIConfig uiConfig;

    /**
     * Set when playback passes uiConfig's free-process limit, or when seekTo is asked for a target
     * at or past it. While it is set, start() reports code 5721 to playerErrorEnd instead of
     * resuming. Each load clears it, and so does a seek below the limit.
     */
    private boolean isVodFree = false;

    /**
     * Chooses the bottom-bar variant in operatorPanl: the taller layout with the danmu input field
     * when true, the plain progress layout when false. viewPublic sets it from config and
     * updateDanmuOpen sets it from the danmu view's state.
     */
    private boolean isDanmuLayout = false;

    /**
     * A single instance is reused, so removeCallbacks(this) and the mShouldAutoPlay flag always
     * refer to the same pending post.
     */
    private AutoPlayRunnable mAutoPlayRunnable = new AutoPlayRunnable();

    private class AutoPlayRunnable implements Runnable {
        /**
         * Delay in milliseconds between start() and run().
         */
        private int AUTO_PLAY_INTERVAL = 5000;
        /**
         * True while a post of this runnable is pending or has already run. start() checks it so
         * that repeated calls neither reschedule nor extend the delay; only stop() clears it.
         */
        private boolean mShouldAutoPlay = false;

        public AutoPlayRunnable() {
        }

        /**
         * Asks for an immediate progress refresh every time. It schedules run() only when no
         * earlier start is still in effect, so the 5000 ms count starts from the first call after
         * a stop.
         */
        public void start() {
            mHandler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
            if (!mShouldAutoPlay) {
                mShouldAutoPlay = true;
                mHandler.removeCallbacks(this);
                mHandler.postDelayed(this, AUTO_PLAY_INTERVAL);
            }
        }

        /**
         * Closing the popup here means anything that cancels the auto-hide also closes the URL and
         * speed menu.
         */
        public void stop() {
            if (qingxudBox != null) {
                qingxudBox.setVisibility(View.GONE);
            }
            if (mShouldAutoPlay) {
                mHandler.removeCallbacks(this);
                mShouldAutoPlay = false;
            }
        }

        @Override
        public void run() {
            // When the panel is shown, run calls operatorPanl, whose toggle normally hides the
            // panel again; its hide path then calls stop(). When the panel is already hidden, this
            // does nothing.
            if (mShouldAutoPlay) {
                mHandler.removeCallbacks(this);
                if (isShowControlPanl) {
                    operatorPanl();
                }
            }
        }
    }

    /**
     * Until viewPublic installs the gesture listener, the touch listener below takes every touch,
     * so taps on the black frame do nothing.
     */
    public IjkPlayerService(int playerIndex, PlayUIConfig config, Activity activity) {
        super(activity);
        index = playerIndex;
        uiConfig = config;
        mActivity = activity;
        this.setBackgroundColor(Color.BLACK);
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        isStoping = false;
    }

    @Override
    public boolean isScreenFull() {
        return isScreenFull;
    }

    @Override
    public PlayUIConfig getConfig() {
        return uiConfig;
    }

    @Override
    public void setConfig(PlayUIConfig config) {
        uiConfig = config;
    }

    /**
     * Reloads the current mUrlDatas at another key and keeps the playback position. getCurrentTime
     * stores the position before the kernel is dropped, and isSelectQingxidu makes onPrepared call
     * start(), which then seeks back to it. Whatever the config says, this entry point inflates
     * the full-player layout.
     */
    @Override
    public void selectVrView(int key, IControlPLayer control) {
        if (isStoping == false) {
            isStoping = true;
            mControl = control;
            mHandler.removeMessages(MESSAGE_SHOW_PROGRESS);
            mAutoPlayRunnable.stop();
            // Must run before the kernel is stopped and set to null; after that getCurrentTime
            // returns 0 and leaves the saved resume position as it was.
            getCurrentTime();
            if (playerKernel != null) {
                playerKernel.stopPlayback();
                playerKernel = null;
            }
            mKey = key;
            isSelectQingxidu = true;
            isVodFree = false;
            removeAllViews();

            LayoutInflater inflater = LayoutInflater.from(mActivity);
            View videoView = inflater.inflate(R.layout.mo_playmodule_using_full_player, null);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            addView(videoView, layoutParams);
            viewPublic();
        }
    }

    /**
     * Loads a new list and starts from the beginning. currentPosition is reset, so start() will
     * not seek, and isSelectQingxidu is false, so onPrepared does not call start() itself.
     */
    @Override
    public void playUrl(String title, JSONArray urlDatas, int key, IControlPLayer control) {
        if (isStoping == false) {
            isStoping = true;

            // Out-of-range keys fall back to the first entry: for example, key 3 with a two-entry
            // list plays entry 0.
            if (key >= 0 && key < urlDatas.length()) {
                mKey = key;
            } else {
                mKey = 0;
            }

            mUrlDatas = urlDatas;

            mTitle = title;
            mControl = control;

            mHandler.removeMessages(MESSAGE_SHOW_PROGRESS);
            mAutoPlayRunnable.stop();
            if (playerKernel != null) {
                playerKernel.stopPlayback();
                playerKernel = null;
            }

            isSelectQingxidu = false;
            isVodFree = false;
            currentPosition = 0;
            removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            // Chooses the layout from config: the full control layout, a touch-enabled layout
            // without default buttons, or a layout with neither. Controls that are absent in the
            // last two come back null from findViewById.
            if (uiConfig.isDefaultBtn()) {
                View videoView = inflater.inflate(R.layout.mo_playmodule_using_full_player, null);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                addView(videoView, layoutParams);
            } else if (uiConfig.isNoDefaultBtnTouch()) {
                View videoView = inflater.inflate(R.layout.mo_playmodule_using_noui_player_touch, null);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                addView(videoView, layoutParams);
            } else {
                View videoView = inflater.inflate(R.layout.mo_playmodule_using_noui_player, null);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                addView(videoView, layoutParams);
            }

            viewPublic();
        }
    }

    /**
     * Replaces the list used by the URL menu and by later reloads. The stream that is playing is
     * not restarted, and the method returns true in every case.
     */
    @Override
    public boolean updateUrlDatas(JSONArray urlDatas) {
        mUrlDatas = urlDatas;
        return true;
    }

    /**
     * Unlike playUrl, this does not stop an existing kernel, does not remove child views and does
     * not reset currentPosition. It clears isStoping itself before viewPublic runs.
     */
    @Override
    public void videoViewInit(String title, JSONArray urlDatas, int key, IControlPLayer control) {
        if (isStoping == false) {
            isStoping = true;
            isVodFree = false;
            if (key >= 0 && key < urlDatas.length()) {
                mKey = key;
            } else {
                mKey = 0;
            }
            mControl = control;
            mUrlDatas = urlDatas;
            mTitle = title;
            isSelectQingxidu = false;
            isStoping = false;

            LayoutInflater inflater = LayoutInflater.from(mActivity);
            if (uiConfig.isDefaultBtn()) {
                View videoView = inflater.inflate(R.layout.mo_playmodule_using_full_player, null);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                addView(videoView, layoutParams);
            } else if (uiConfig.isNoDefaultBtnTouch()) {
                View videoView = inflater.inflate(R.layout.mo_playmodule_using_noui_player_touch, null);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                addView(videoView, layoutParams);
            } else {
                View videoView = inflater.inflate(R.layout.mo_playmodule_using_noui_player, null);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                addView(videoView, layoutParams);
            }
            viewPublic();
        }
    }

    /**
     * Shared setup after a layout has been added. It expects mUrlDatas, mControl and uiConfig to
     * be set already. It finds the kernel at R.id.surfaceView, attaches the listeners, starts
     * playback of the URL at mKey and then applies the first visibility state.
     */
    public void viewPublic() {
        if (!uiConfig.isPlayMusic()) {
            mControl.keepScreenOn(true);
        }

        // The previous helper is destroyed before a new one is made, so a reload does not leave
        // the earlier instance running beside the new one.
        if (mOrientationSensorUtils != null) {
            mOrientationSensorUtils.destory();
        }
        mOrientationSensorUtils = new OrientationSensorUtils(mActivity, mHandler);
        playerKernel = findViewById(R.id.surfaceView);
        // The listener and kernel config are set before startVideo further down, so callbacks
        // caused by that start already reach this view.
        playerKernel.setCustomListener(this);
        playerKernel.setKernelConfig(uiConfig.getKernelConfig());

        final GestureDetector gestureDetector = new GestureDetector(this.mActivity, new PlayerGestureListener());
        // Replaces the constructor's listener that swallowed every touch. A press cancels any
        // pending auto-hide so the panel stays up while the finger is down.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        mAutoPlayRunnable.stop();
                        break;
                    default:
                        break;
                }

                // Events the GestureDetector does not consume go to endGestureOnRelease. This is
                // what ends a drag seek on ACTION_UP, because the detector reports no release
                // after scrolling.
                return (gestureDetector.onTouchEvent(event)) ? true : endGestureOnRelease(event);
            }
        });

        // Each entry of mUrlDatas is an object whose "name" labels the menu button and whose "url"
        // is the stream. optString gives an empty string when a key is missing.
        JSONObject obj = mUrlDatas.optJSONObject(this.mKey);
        String qingxiduTitle = obj.optString("name");
        String videoPath = obj.optString("url");

        // The lock button flips isLock and clears isShowControlPanl, so the toggle in
        // operatorPanl, reached through syncScreenFullState, lands on shown and the lock icon
        // stays visible after the tap.
        videoLock = findViewById(R.id.app_video_lock);
        if (videoLock != null) {
            videoLock.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    isLock = !isLock;
                    isShowControlPanl = false;
                    if (isLock == true) {
                        videoLock.setImageResource(R.drawable.mo_playmodule_player_landscape_screen_off_normal);
                    } else {
                        videoLock.setImageResource(R.drawable.mo_playmodule_player_landscape_screen_on_normal);
                    }

                    mAutoPlayRunnable.start();
                    syncScreenFullState(isScreenFull, true);
                }
            });
        }

        // The loading overlay, top bar, menu box and bottom bar each take their own touches. Taps
        // on them are handled there and never reach this view's gesture detector.
        loaddingLayout = findViewById(R.id.app_video_loading);
        if (loaddingLayout != null) {
            loaddingLayout.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            mControl.onShowLoading(loaddingLayout);
        }

        playerKernel.startVideo(videoPath, 0);

        // titlebar--	
        topBar = findViewById(R.id.app_video_top_box);
        if (topBar != null) {
            topBar.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            // backBtn and backBtnCopy are read here, inside the topBar check, so they stay null in
            // layouts that have no top bar.
            backBtn = findViewById(R.id.app_video_finish);
            backBtnCopy = findViewById(R.id.app_video_finish_copy);
            backBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mControl.clickBackBtn(index, isScreenFull);
                }
            });

            // The title is set only when non-empty, so an empty title keeps whatever text the
            // layout already has.
            TextView titleView = findViewById(R.id.app_video_title);
            mControl.setTextStyle(titleView);
            if (!TextUtils.isEmpty(mTitle)) {
                titleView.setText(mTitle);
            }
        }

        // menu--	
        qingxudBox = findViewById(R.id.qingxud_box);
        bottomBar = findViewById(R.id.ll_bottom_bar);
        processPanBar1 = findViewById(R.id.app_video_process_panl);
        processPanBar2 = findViewById(R.id.app_video_process_buttom);

        if (qingxudBox != null) {
            qingxudBox.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        if (bottomBar != null) {
            bottomBar.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        // play start || play puse
        videoPlay = findViewById(R.id.app_video_play);
        if (videoPlay != null) {
            videoPlay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon change, the resume seek and the progress timer are left to start()
                    // and pause(), chosen by the kernel's current playing state.
                    if (playerKernel.isPlaying() == false) {
                        start();
                    } else {
                        pause();
                    }
                }
            });
        }

        // video pre
        videoPre = findViewById(R.id.app_video_pre);
        if (videoPre != null) {
            videoPre.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mControl.clickPreBtn(index);
                }
            });
        }

        // video next
        videoNext = findViewById(R.id.app_video_next);
        if (videoNext != null) {
            videoNext.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mControl.clickNextBtn(index);
                }
            });
        }

        // qingxidu sel
        qingxiduBtn = findViewById(R.id.app_video_qingxidu);
        if (qingxiduBtn != null) {
            mControl.setTextStyle(qingxiduBtn);
            qingxiduBtn.setText(qingxiduTitle);
            // Opens the shared popup qingxudBox with the URL menu showing and the speed list
            // hidden. It rebuilds the items from the current mUrlDatas on each tap and sets the
            // box's left margin to the button's left edge plus pixToDip(70).
            qingxiduBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.id.speed_view).setVisibility(View.GONE);
                    findViewById(R.id.menu_view).setVisibility(View.VISIBLE);
                    setQingXiDuList();
                    qingxudBox.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams pp = (RelativeLayout.LayoutParams) qingxudBox.getLayoutParams();
                    pp.leftMargin = v.getLeft() + UZCoreUtil.pixToDip(70);
                    qingxudBox.setLayoutParams(pp);
                }
            });
        }

        // The default speed comes from an optional config object with "name" and "speed":
        // {"name":"X1.5","speed":1.5} labels the button X1.5 and sets the kernel to 1.5 at once.
        // Without that object the label is X1 and the speed 1.0.
        speedBtn = findViewById(R.id.app_video_speed);
        if (speedBtn != null) {
            mControl.setTextStyle(speedBtn);
            String speedName = "X1";
            Double speed = 1.0;
            if (uiConfig.getDefaultSpeed() != null) {
                speedName = uiConfig.getDefaultSpeed().optString("name", "X1");
                speed = uiConfig.getDefaultSpeed().optDouble("speed", 1.0);
            }
            playerKernel.setSpeed(speed.floatValue());

            speedBtn.setText(speedName);
            // Uses the same popup box and positioning as the URL menu, with the speed list showing
            // and the URL list hidden.
            speedBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.id.speed_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.menu_view).setVisibility(View.GONE);

                    qingxudBox.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams pp = (RelativeLayout.LayoutParams) qingxudBox.getLayoutParams();
                    pp.leftMargin = v.getLeft() + UZCoreUtil.pixToDip(70);
                    qingxudBox.setLayoutParams(pp);
                }
            });
        }

        // danmu
        mDanmuView = findViewById(R.id.danmakuView);
        // The danmu view's visibility follows isShowDanmu at load. Whether it is toggled on is
        // decided further down from isOpenDanmu.
        if (mDanmuView != null) {
            if (uiConfig.isShowDanmu()) {
                mDanmuView.setVisibility(View.VISIBLE);
            } else {
                mDanmuView.setVisibility(View.GONE);
            }
        }
        danmuBtn = findViewById(R.id.app_video_danmu);
        if (danmuBtn != null) {
            danmuBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateDanmuOpen();
                }
            });
        }

        // touping video
        toupingBtn = findViewById(R.id.app_video_touping);
        if (toupingBtn != null) {
            toupingBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mControl.clickToupingBtn(index);
                }
            });
        }
        // fenxiang video
        fengxiangBtn = findViewById(R.id.app_video_fengxiang);
        if (fengxiangBtn != null) {
            fengxiangBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mControl.clickFenxiangBtn(index);
                }
            });
        }

        // more attribute
        moreBtn = findViewById(R.id.app_video_more);
        if (moreBtn != null) {
            moreBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mControl.clickMoreBtn(index);
                }
            });
        }

        // editTextPlaceholder
        danmuTexteareUnfull = findViewById(R.id.app_video_texterae_unfull);
        setEditTextStyle(danmuTexteareUnfull);

        // editTextPlaceholder
        danmuTextearefull = findViewById(R.id.app_video_texterae_full);
        setEditTextStyle(danmuTextearefull);

        // xuanji
        xuanjiBtn = findViewById(R.id.app_video_xuanji);
        if (xuanjiBtn != null) {
            xuanjiBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mControl.clickXuanJiBtn(index);
                }
            });
        }

        // full Screen
        fullBtn = findViewById(R.id.app_video_full);
        // Clears the lock and flips isScreenFull here, then reports the new state to the
        // controller; this click changes no layout sizes.
        if (fullBtn != null) {
            fullBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    isLock = false;
                    isScreenFull = !isScreenFull;
                    mControl.clickFullBtn(index, isScreenFull);
                }
            });
        }

        // Both seek bars share one listener. syncProgress updates them together, so whichever row
        // is visible shows the same position.
        seekBar1 = findViewById(R.id.app_video_seekBar);
        seekBar2 = findViewById(R.id.app_video_seekBar1);
        if (seekBar1 != null) {
            seekBar1.setOnSeekBarChangeListener(mSeekListener);
        }
        if (seekBar2 != null) {
            seekBar2.setOnSeekBarChangeListener(mSeekListener);
        }

        currentTime1 = findViewById(R.id.app_video_currentTime_left);
        currentTime2 = findViewById(R.id.app_video_currentTime_left1);
        mControl.setTextStyle(this.currentTime1);
        mControl.setTextStyle(this.currentTime2);

        endTime1 = findViewById(R.id.app_video_endTime_left);
        endTime2 = findViewById(R.id.app_video_endTime_left1);
        mControl.setTextStyle(this.endTime1);
        mControl.setTextStyle(this.endTime2);

        // show Logo--
        ImageView logoLeft1Image = findViewById(R.id.app_video_logoimage_left1);
        if (logoLeft1Image != null) {
            mControl.onShowLogo(logoLeft1Image, PlayerPublicData.logoleft1);
        }
        ImageView logoRight1Image = findViewById(R.id.app_video_logoimage_right1);
        if (logoRight1Image != null) {
            mControl.onShowLogo(logoRight1Image, PlayerPublicData.logoRight1);
        }
        ImageView logoLeft2Image = findViewById(R.id.app_video_logoimage_left2);
        if (logoLeft2Image != null) {
            mControl.onShowLogo(logoLeft2Image, PlayerPublicData.logoleft2);
        }
        ImageView logoRight2Image = findViewById(R.id.app_video_logoimage_right2);
        if (logoRight2Image != null) {
            mControl.onShowLogo(logoRight2Image, PlayerPublicData.logoRight2);
        }

        // bgImgView		
        llbg = findViewById(R.id.app_video_ll_bg);
        if (llbg != null) {
            GifImageView ivThumbnail = findViewById(R.id.app_video_iv_trumb);
            mControl.onShowThumbnail(ivThumbnail, uiConfig);
        }

        // Up to five speed slots are filled from config. A missing "speed" falls back to the
        // slot's own default (1.0, 1.25, 1.5, 1.75, 2.0), and a missing "name" falls back to "X"
        // plus that default. For example, {"name":"Slow"} in slot 1 gives the label Slow at speed
        // 1.25. Entries after index 4 are not shown.
        if (uiConfig.getSpeedDatas() != null && uiConfig.getSpeedDatas().length() > 0) {
            for (int i = 0; i < uiConfig.getSpeedDatas().length(); i++) {
                JSONObject speedJson = uiConfig.getSpeedDatas().optJSONObject(i);
                if (i == 0) {
                    TextView speedItem0 = findViewById(R.id.speed_item0);
                    if (speedItem0 != null) {
                        double defaultSpeed = 1.0;
                        String name = speedJson.optString("name", "X" + defaultSpeed);
                        float speed = (float) speedJson.optDouble("speed", defaultSpeed);
                        showSpeedView(speedItem0, name, speed, null);
                    }
                } else if (i == 1) {
                    TextView speedItem1 = findViewById(R.id.speed_item1);
                    if (speedItem1 != null) {
                        double defaultSpeed = 1.25;
                        String name = speedJson.optString("name", "X" + defaultSpeed);
                        float speed = (float) speedJson.optDouble("speed", defaultSpeed);
                        showSpeedView(speedItem1, name, speed, findViewById(R.id.speed_line1));
                    }
                } else if (i == 2) {
                    TextView speedItem2 = findViewById(R.id.speed_item2);
                    if (speedItem2 != null) {
                        double defaultSpeed = 1.5;
                        String name = speedJson.optString("name", "X" + defaultSpeed);
                        float speed = (float) speedJson.optDouble("speed", defaultSpeed);
                        showSpeedView(speedItem2, name, speed, findViewById(R.id.speed_line2));
                    }
                } else if (i == 3) {
                    TextView speedItem3 = findViewById(R.id.speed_item3);
                    if (speedItem3 != null) {
                        double defaultSpeed = 1.75;
                        String name = speedJson.optString("name", "X" + defaultSpeed);
                        float speed = (float) speedJson.optDouble("speed", defaultSpeed);
                        showSpeedView(speedItem3, name, speed, findViewById(R.id.speed_line3));
                    }
                } else if (i == 4) {
                    TextView speedItem4 = findViewById(R.id.speed_item4);
                    if (speedItem4 != null) {
                        double defaultSpeed = 2.0;
                        String name = speedJson.optString("name", "X" + defaultSpeed);
                        float speed = (float) speedJson.optDouble("speed", defaultSpeed);
                        showSpeedView(speedItem4, name, speed, findViewById(R.id.speed_line4));
                    }
                    break;
                }
            }
        } else {
            // Without configured speeds, four fixed slots are shown: X1, X1.25, X1.5 and X2.0.
            TextView speedItem0 = findViewById(R.id.speed_item0);
            if (speedItem0 != null) {
                showSpeedView(speedItem0, "X1", 1.0F, null);
            }

            TextView speedItem1 = findViewById(R.id.speed_item1);
            if (speedItem1 != null) {
                showSpeedView(speedItem1, "X1.25", 1.25F, findViewById(R.id.speed_line1));
            }

            TextView speedItem2 = findViewById(R.id.speed_item2);
            if (speedItem2 != null) {
                showSpeedView(speedItem2, "X1.5", 1.5F, findViewById(R.id.speed_line2));
            }

            TextView speedItem3 = findViewById(R.id.speed_item3);
            if (speedItem3 != null) {
                showSpeedView(speedItem3, "X2.0", 2.0F, findViewById(R.id.speed_line3));
            }
        }

        // Shows the thumbnail background and starts the loading overlay. It also starts the speed
        // readout, which repeats every 500 ms until onPrepared, onRenderingView, onBufferEnd or
        // onError removes it.
        if (llbg != null) {
            llbg.setVisibility(View.VISIBLE);
        }
        if (loaddingLayout != null) {
            loaddingLayout.startLoading(uiConfig.isNetworkSpeed());
            mHandler.sendEmptyMessage(MESSAGE_START_DOWNLOAD_SPEED);
        }

        if (topBar != null) {
            topBar.setVisibility(View.GONE);
        }

        // Back-button rule, repeated in onPrepared and both buffer callbacks: visible if long-show
        // is configured, if the player is full screen, or if isBackBtn is set; otherwise hidden.
        if (backBtn != null) {
            if (uiConfig.isLongShowBackBtn()) {
                backBtn.setVisibility(View.VISIBLE);
                backBtnCopy.setVisibility(View.VISIBLE);
            } else {
                if (isScreenFull) {
                    backBtn.setVisibility(View.VISIBLE);
                    backBtnCopy.setVisibility(View.VISIBLE);
                } else {
                    if (uiConfig.isBackBtn()) {
                        backBtn.setVisibility(View.VISIBLE);
                        backBtnCopy.setVisibility(View.VISIBLE);
                    } else {
                        backBtn.setVisibility(View.GONE);
                        backBtnCopy.setVisibility(View.GONE);
                    }
                }
            }
        }

        if (this.bottomBar != null) {
            bottomBar.setVisibility(View.GONE);
        }

        // Both danmu branches clear long-show and isShowControlPanl before syncScreenFullState, so
        // the toggle in operatorPanl brings the panel up in the layout that matches the danmu
        // state.
        if (danmuBtn != null && mDanmuView != null && uiConfig.isShowDanmu()) {
            if (uiConfig.isOpenDanmu()) {
                danmuBtn.setImageResource(R.drawable.mo_playmodule_player_icon_danmu_open);
                isDanmuLayout = true;
                uiConfig.setLongShowCtrol(false);
                isShowControlPanl = false;
                syncScreenFullState(isScreenFull, true);
                mDanmuView.toggle(true);
            } else {
                danmuBtn.setImageResource(R.drawable.mo_playmodule_player_icon_danmu_close);
                isDanmuLayout = false;
                uiConfig.setLongShowCtrol(false);
                isShowControlPanl = false;
                syncScreenFullState(isScreenFull, true);
                mDanmuView.toggle(false);
            }
        } else {
            isDanmuLayout = false;
            syncScreenFullState(isScreenFull, false);
        }

        // isStoping is cleared only here, after all views are bound, so a new load can now begin.
        mOrientationSensorUtils.onResume();
        isStoping = false;

        // These layouts may be null. The gesture callbacks below check them before use, but
        // onSeekGesture still moves the seek bars without them.
        mGestureVolumeBrightnessProgressLayout = findViewById(R.id.gesture_progress);
        mGestureVideoProgressLayout = findViewById(R.id.video_progress_layout);
        mVideoGestureUtil = new VideoGestureUtil(this.mActivity);
        mVideoGestureUtil.setVideoGestureListener(new VideoGestureUtil.VideoGestureListener() {
            @Override
            public void onBrightnessGesture(float newBrightness) {
                if (mGestureVolumeBrightnessProgressLayout != null) {
                    // The brightness value is scaled by 100 for the bar, so 0.45 shows 45.
                    mGestureVolumeBrightnessProgressLayout.setProgress((int) (100 * newBrightness));
                    mGestureVolumeBrightnessProgressLayout
                            .setImageResource(R.drawable.mo_playmodule_player_brightness_6_white_36dp);
                    mGestureVolumeBrightnessProgressLayout.show();
                }
            }

            @Override
            public void onVolumeGesture(float volumeProgress) {
                if (mGestureVolumeBrightnessProgressLayout != null) {
                    mGestureVolumeBrightnessProgressLayout
                            .setImageResource(R.drawable.mo_playmodule_player_volume_up_white_36dp);
                    mGestureVolumeBrightnessProgressLayout.setProgress((int) volumeProgress);
                    mGestureVolumeBrightnessProgressLayout.show();
                }
            }

            /**
             * 手势滑动进度
             */
            @Override
            public void onSeekGesture(int progress) {
                // Live streams ignore seek gestures. Otherwise isDragging keeps the progress timer
                // from overwriting the bars, and the target waits in newPosition until the finger
                // lifts, when endGesture asks the Handler to seek.
                if (!uiConfig.isUiLive()) {
                    isDragging = true;

                    if (mGestureVideoProgressLayout != null) {
                        // The target is clamped to between 0 and the duration. With a duration of
                        // 200000 and a progress of 50000, the bar shows 25 and the text reads
                        // 00:50 / 03:20.
                        if (progress > playerKernel.getDuration()) {
                            progress = playerKernel.getDuration();
                        }
                        if (progress < 0) {
                            progress = 0;
                        }
                        newPosition = progress;
                        float percentage = (float) progress / playerKernel.getDuration();
                        mGestureVideoProgressLayout.setProgress((int) (100 * percentage));
                        mGestureVideoProgressLayout.show();
                        mGestureVideoProgressLayout.setTimeText(
                                generateTime(progress) + " / " + generateTime(playerKernel.getDuration()));
                    }
                    if (seekBar1 != null) {
                        seekBar1.setProgress(progress);
                    }
                    if (seekBar2 != null) {
                        seekBar2.setProgress(progress);
                    }
                }
            }
        });
    }

    /**
     * Runs once the kernel has prepared the stream. The seek bars take the duration as their
     * maximum, the loading overlay and speed readout stop, and playback begins here only when the
     * load came through selectVrView.
     */
    @Override
    public void onPrepared(int videoType) {
        this.mControl.onPrepared(index);

        if (seekBar1 != null) {
            this.seekBar1.setMax(playerKernel.getDuration());
        }
        if (seekBar2 != null) {
            this.seekBar2.setMax(playerKernel.getDuration());
        }

        if (loaddingLayout != null) {
            loaddingLayout.stopLoading();
            this.mHandler.removeMessages(MESSAGE_START_DOWNLOAD_SPEED);
        }
        if (backBtn != null) {
            if (uiConfig.isLongShowBackBtn()) {
                backBtn.setVisibility(View.VISIBLE);
                backBtnCopy.setVisibility(View.VISIBLE);
            } else {
                if (isScreenFull) {
                    backBtn.setVisibility(View.VISIBLE);
                    backBtnCopy.setVisibility(View.VISIBLE);
                } else {
                    if (uiConfig.isBackBtn()) {
                        backBtn.setVisibility(View.VISIBLE);
                        backBtnCopy.setVisibility(View.VISIBLE);
                    } else {
                        backBtn.setVisibility(View.GONE);
                        backBtnCopy.setVisibility(View.GONE);
                    }
                }
            }
        }
        if (isSelectQingxidu) {
            start();
        }
    }

    /**
     * Shows the thumbnail and the play icon and stops the progress timer and auto-hide. A later
     * start() sees isCompleted and reloads the list from entry 0.
     */
    @Override
    public void onCompletion(int videoType) {
        if (this.llbg != null) {
            this.llbg.setVisibility(View.VISIBLE);
        }
        if (videoPlay != null) {
            this.videoPlay.setImageResource(R.drawable.mo_playmodule_player_icon_media_play);
        }
        this.mControl.playerCompletion(index);

        this.mHandler.removeMessages(MESSAGE_SHOW_PROGRESS);
        this.mAutoPlayRunnable.stop();
    }

    @Override
    public void onError(int what, int extra, int videoType) {
        if (this.llbg != null) {
            this.llbg.setVisibility(View.VISIBLE);
        }
        if (loaddingLayout != null) {
            loaddingLayout.stopLoading();
            this.mHandler.removeMessages(MESSAGE_START_DOWNLOAD_SPEED);
        }
        // Clearing the flag first makes the toggle in operatorPanl land on shown in the normal and
        // locked paths, so the controls are visible after an error.
        isShowControlPanl = false;
        operatorPanl();
        this.mControl.playerErrorEnd(index, what);
    }

    /**
     * The first rendered frame is reported to the controller through clickPlayBtn, and the loading
     * overlay is stopped.
     */
    @Override
    public void onRenderingView(int videoType) {
        this.mControl.clickPlayBtn(index);
        if (loaddingLayout != null) {
            loaddingLayout.stopLoading();
            this.mHandler.removeMessages(MESSAGE_START_DOWNLOAD_SPEED);
        }
    }

    /**
     * Buffering brings the loading overlay and the 500 ms speed readout back, and applies the
     * back-button rule again.
     */
    @Override
    public void onBufferStart(int videoType) {
        if (loaddingLayout != null) {
            loaddingLayout.startLoading(uiConfig.isNetworkSpeed());
            this.mHandler.sendEmptyMessage(MESSAGE_START_DOWNLOAD_SPEED);
        }
        if (backBtn != null) {
            if (uiConfig.isLongShowBackBtn()) {
                backBtn.setVisibility(View.VISIBLE);
                backBtnCopy.setVisibility(View.VISIBLE);
            } else {
                if (isScreenFull) {
                    backBtn.setVisibility(View.VISIBLE);
                    backBtnCopy.setVisibility(View.VISIBLE);
                } else {
                    if (uiConfig.isBackBtn()) {
                        backBtn.setVisibility(View.VISIBLE);
                        backBtnCopy.setVisibility(View.VISIBLE);
                    } else {
                        backBtn.setVisibility(View.GONE);
                        backBtnCopy.setVisibility(View.GONE);
                    }
                }
            }
        }
        this.mControl.bufferingStart(index);
    }

    @Override
    public void onBufferEnd(int videoType) {
        if (loaddingLayout != null) {
            loaddingLayout.stopLoading();
            this.mHandler.removeMessages(MESSAGE_START_DOWNLOAD_SPEED);
        }
        if (backBtn != null) {
            if (uiConfig.isLongShowBackBtn()) {
                backBtn.setVisibility(View.VISIBLE);
                backBtnCopy.setVisibility(View.VISIBLE);
            } else {
                if (isScreenFull) {
                    backBtn.setVisibility(View.VISIBLE);
                    backBtnCopy.setVisibility(View.VISIBLE);
                } else {
                    if (uiConfig.isBackBtn()) {
                        backBtn.setVisibility(View.VISIBLE);
                        backBtnCopy.setVisibility(View.VISIBLE);
                    } else {
                        backBtn.setVisibility(View.GONE);
                        backBtnCopy.setVisibility(View.GONE);
                    }
                }
            }
        }
        this.mControl.bufferingEnd(index);
    }

    /**
     * The 100 ms delay lets the new position settle before syncProgress reads it. Clearing
     * isDragging here also ends a gesture or seek-bar drag.
     */
    @Override
    public void onSeekComplete(int videoType) {
        if (loaddingLayout != null) {
            loaddingLayout.stopLoading();
        }
        mHandler.removeMessages(MESSAGE_SHOW_PROGRESS);
        isDragging = false;
        mHandler.sendEmptyMessageDelayed(MESSAGE_SHOW_PROGRESS, 100);
    }

    @Override
    public void onVideoProcess(int process, int videoType) {
        // A free limit of 0 or less turns this check off. With a limit of 30000 and a process
        // value of 30500, code 5721 is reported once (isVodFree guards the report), while the
        // kernel is paused on every callback in which it is still playing.
        if (uiConfig.getFreeProcess() > 0 && uiConfig.getFreeProcess() < process) {
            if (isVodFree == false) {
                isVodFree = true;
                mControl.playerErrorEnd(index, 5721);
            }
            if (playerKernel.isPlaying()) {
                if (this.llbg != null) {
                    this.llbg.setVisibility(View.GONE);
                }
                if (this.videoPlay != null) {
                    this.videoPlay.setImageResource(R.drawable.mo_playmodule_player_icon_media_play);
                }
                playerKernel.pause();
            }
        }
    }

    /**
     * Each slot applies its speed to the kernel, copies its label onto speedBtn and closes the
     * popup. lineView is the separator above the slot; slot 0 has none.
     */
    private void showSpeedView(TextView speedView, String speedName, float speed, View lineView) {
        if (lineView != null) {
            lineView.setVisibility(View.VISIBLE);
        }
        speedView.setVisibility(View.VISIBLE);
        speedView.setText(speedName);
        speedView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playerKernel.setSpeed(speed);
                speedBtn.setText(speedName);
                qingxudBox.setVisibility(View.GONE);
            }
        });
    }

    /**
     * True only for loads started by selectVrView; onPrepared reads it to decide whether to call
     * start().
     */
    private boolean isSelectQingxidu = false;

    /**
     * There are four fixed slots, so entries after index 3 are not listed. The tag on each item is
     * its index, which is passed to onSelectQingxidu. With two entries, item0, item1 and line1 are
     * shown, and item2, item3, line2 and line3 are hidden.
     */
    public void setQingXiDuList() {
        TextView menuItem0 = findViewById(R.id.menu_item0);
        TextView menuItem1 = findViewById(R.id.menu_item1);
        TextView menuItem2 = findViewById(R.id.menu_item2);
        TextView menuItem3 = findViewById(R.id.menu_item3);

        View menuLine1 = findViewById(R.id.menu_line1);
        View menuLine2 = findViewById(R.id.menu_line2);
        View menuLine3 = findViewById(R.id.menu_line3);

        for (int i = 0; i < mUrlDatas.length(); i++) {
            String name = mUrlDatas.optJSONObject(i).optString("name");
            TextView itemView = null;
            View line = null;
            if (i == 0) {
                itemView = menuItem0;
            } else if (i == 1) {
                itemView = menuItem1;
                line = menuLine1;
            } else if (i == 2) {
                itemView = menuItem2;
                line = menuLine2;
            } else if (i == 3) {
                itemView = menuItem3;
                line = menuLine3;
            }
            if (itemView != null) {
                mControl.setTextStyle(itemView);
                itemView.setText(name);
                // The item's position is kept as its tag, so the click handler can pass it
                // straight to onSelectQingxidu as the URL index.
                itemView.setTag(i);
                itemView.setVisibility(View.VISIBLE);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mControl.onSelectQingxidu(index, (Integer) v.getTag());
                    }
                });
                if (line != null) {
                    line.setVisibility(View.VISIBLE);
                }
            }
        }

        // Hides the slots and separators from the list length up to the fourth slot, so a shorter
        // list leaves no stale items from an earlier call.
        if (mUrlDatas.length() < 4) {
            for (int i = mUrlDatas.length(); i < 4; i++) {
                TextView itemView = null;
                View line = null;
                if (i == 0) {
                    itemView = menuItem0;
                } else if (i == 1) {
                    itemView = menuItem1;
                    line = menuLine1;
                } else if (i == 2) {
                    itemView = menuItem2;
                    line = menuLine2;
                } else if (i == 3) {
                    itemView = menuItem3;
                    line = menuLine3;
                }
                if (itemView != null) {
                    itemView.setVisibility(View.GONE);
                }
                if (line != null) {
                    line.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Without a kernel this does nothing, not even the controller callback.
     */
    @Override
    public void pause() {
        if (playerKernel != null) {
            if (this.llbg != null) {
                llbg.setVisibility(View.GONE);
            }
            if (videoPlay != null) {
                this.videoPlay.setImageResource(R.drawable.mo_playmodule_player_icon_media_play);
            }
            playerKernel.pause();
            this.mControl.clickPauseBtn(index);
        }
    }

    /**
     * The order matters. A free-limit block returns before anything starts. A finished stream is
     * reloaded through playUrl from entry 0 instead of resumed. Only a normal resume applies the
     * saved position and then redraws the panel when long-show is on.
     */
    @Override
    public void start() {
        if (playerKernel != null) {
            if (this.llbg != null) {
                llbg.setVisibility(View.GONE);
            }
            if (isVodFree) {
                this.mControl.playerErrorEnd(index, 5721);
                return;
            }
            if (playerKernel.isCompleted()) {
                this.playUrl(mTitle, mUrlDatas, 0, this.mControl);
            } else {
                playerKernel.start();
                if (videoPlay != null) {
                    this.videoPlay.setImageResource(R.drawable.mo_playmodule_player_icon_media_pause);
                    // The progress timer is started only inside this check, so it does not start
                    // from here when the layout has no play button.
                    this.mHandler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
                }
                this.mControl.clickPlayBtn(index);

                if (uiConfig.isUiLive()) {
                    this.currentPosition = 0;
                } else {
                    // The saved resume position is used once; seekTo clears it, so later play or
                    // pause presses do not jump back. Live streams always discard it.
                    if (this.currentPosition > 0) {
                        this.seekTo(this.currentPosition);
                    }
                }

                // With long-show on, operatorPanl forces isShowControlPanl to true, so this redraw
                // shows the panel.
                if (uiConfig.isLongShowCtrol()) {
                    this.operatorPanl();
                }
            }
        }

    }

    @Override
    public void seekTo(int process) {
        if (this.playerKernel != null) {
            // A seek replaces a resume position saved by getCurrentTime.
            currentPosition = 0;
            // A target past the duration goes to 0 rather than to the end: with a duration of
            // 60000, seekTo(70000) seeks to 0.
            if (process > this.playerKernel.getDuration()) {
                process = 0;
            }
            if (process <= 0) {
                process = 0;
            }

            // With a free limit of 30000, seekTo(20000) seeks and clears isVodFree, while
            // seekTo(40000) does not reach the kernel and sets isVodFree so start() refuses.
            if (uiConfig.getFreeProcess() > 0) {
                if (process < uiConfig.getFreeProcess()) {
                    this.playerKernel.seekTo(process);
                    isVodFree = false;
                } else {
                    isVodFree = true;
                }
            } else {
                this.playerKernel.seekTo(process);
                isVodFree = false;
            }
        }
    }

    @Override
    public void setSpeed(float playSpeed) {
        if (this.playerKernel != null) {
            this.playerKernel.setSpeed(playSpeed);
        }
    }

    /**
     * Reads the kernel directly and, unlike getCurrentTime, leaves the saved resume position
     * alone.
     */
    @Override
    public int getCurrentPosition() {
        if (this.playerKernel == null) {
            return 0;
        }
        return this.playerKernel.getCurrentPosition();
    }

    @Override
    public int getBufferPosition() {
        return this.playerKernel.getBufferPosition();
    }

    @Override
    public int getDuration() {
        if (this.playerKernel == null) {
            return 0;
        }
        return this.playerKernel.getDuration();
    }

    private Activity mActivity;
    private IControlPLayer mControl;
    /**
     * Null between a stop or destroy and the next viewPublic. Most methods check it and do nothing
     * in that time.
     */
    private IjkplayerKernel playerKernel;
    private LinearLayout llbg;
    private TextView backBtnCopy;
    private ImageView backBtn;
    private TextView xuanjiBtn;
    private TextView speedBtn;
    private ImageView danmuBtn;
    private ImageView toupingBtn;
    private ImageView fengxiangBtn;
    private ImageView moreBtn;
    private ImageView videoLock;
    private ImageView videoPlay;
    private ImageView videoPre;
    private ImageView videoNext;
    private LinearLayout qingxudBox;
    private TextView qingxiduBtn;
    private LinearLayout processPanBar1;
    private RelativeLayout processPanBar2;
    private LinearLayout bottomBar;
    private RelativeLayout topBar;
    private TextView currentTime1;
    private TextView endTime1;
    private TextView currentTime2;
    private TextView endTime2;
    private SeekBar seekBar1;
    private SeekBar seekBar2;
    private EditText danmuTexteareUnfull;
    private EditText danmuTextearefull;
    private ImageView fullBtn;
    private TCDanmuView mDanmuView;
    protected TCVolumeBrightnessProgressLayout mGestureVolumeBrightnessProgressLayout;
    protected TCVideoProgressLayout mGestureVideoProgressLayout;
    private TCVideoLoaddingLayout loaddingLayout;
    protected OrientationSensorUtils mOrientationSensorUtils;

    private String mTitle;
    /**
     * JSON array of objects with "name" and "url" keys, read by viewPublic, setQingXiDuList and
     * operatorPanl.
     */
    private JSONArray mUrlDatas;
    protected VideoGestureUtil mVideoGestureUtil;

    /**
     * Shared by onDestroy. It cancels the timers before stopping the kernel so no queued progress
     * message runs against a kernel that is being torn down, and it uses mOrientationSensorUtils,
     * which viewPublic creates.
     */
    private void viewDestroy() {
        mControl.showActionBar();

        this.mHandler.removeMessages(MESSAGE_SHOW_PROGRESS);
        this.mAutoPlayRunnable.stop();

        mOrientationSensorUtils.destory();

        if (this.playerKernel != null) {
            this.playerKernel.stopPlayback();
            this.playerKernel = null;
        }
        if (!uiConfig.isPlayMusic()) {
            mControl.keepScreenOn(false);
        }
        if (mDanmuView != null) {
            mDanmuView.release();
            mDanmuView = null;
        }
    }

    /**
     * Brings the play/pause icon in line with the kernel state and the full-screen icon in line
     * with isScreenFull. It is called from the progress loop and whenever the panel is shown.
     */
    private void updatePausePlay() {
        if (this.playerKernel == null)
            return;
        if (this.playerKernel.isPlaying()) {
            this.videoPlay.setImageResource(R.drawable.mo_playmodule_player_icon_media_pause);
        } else {
            this.videoPlay.setImageResource(R.drawable.mo_playmodule_player_icon_media_play);
        }
        if (isScreenFull) {
            fullBtn.setImageResource(R.drawable.mo_playmodule_player_icon_media_small);
        } else {
            fullBtn.setImageResource(R.drawable.mo_playmodule_player_icon_media_max);
        }
    }

    @Override
    public void onDestroy() {
        viewDestroy();
    }

    /**
     * Besides returning the position, this stores it as the resume point that the next start()
     * seeks to once. With no kernel it returns 0 and leaves the stored value unchanged.
     */
    @Override
    public int getCurrentTime() {
        if (this.playerKernel == null) {
            return 0;
        }
        currentPosition = this.playerKernel.getCurrentPosition();
        return currentPosition;
    }

    /**
     * Gestures count only in the two touch-enabled layouts, only when unlocked, and only when the
     * gesture switch for the current mode is on. Returning true from onDown is what lets the
     * detector deliver the following scroll.
     */
    public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent event) {
            if (uiConfig.isDefaultBtn() || uiConfig.isNoDefaultBtnTouch()) {
                if (isLock) {
                    return false;
                } else {
                    if (isScreenFull) {
                        if (uiConfig.isOpenGesture() == false) {
                            return false;
                        }
                    } else {
                        if (uiConfig.isSmallOpenGesture() == false) {
                            return false;
                        }
                    }
                }
                if (mVideoGestureUtil != null) {
                    // The gesture helper is reset with the view width and the current seekBar1
                    // progress, which become the reference for the drag that follows.
                    mVideoGestureUtil.reset(getWidth(), seekBar1.getProgress());
                }
                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
            if (uiConfig.isDefaultBtn() || uiConfig.isNoDefaultBtnTouch()) {
                if (isLock) {
                    return false;
                } else {
                    if (isScreenFull) {
                        if (uiConfig.isOpenGesture() == false) {
                            return false;
                        }
                    } else {
                        if (uiConfig.isSmallOpenGesture() == false) {
                            return false;
                        }
                    }
                }
                if (mVideoGestureUtil != null && mGestureVolumeBrightnessProgressLayout != null) {
                    // The brightness/volume layout's height is passed along with the events and
                    // scroll distances.
                    mVideoGestureUtil.check(mGestureVolumeBrightnessProgressLayout.getHeight(), downEvent, moveEvent,
                            distanceX, distanceY);
                }
                return true;
            } else {
                return false;
            }
        }

        /*
         * 双击
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // While locked, a double tap is not reported to the controller.
            if (isLock) {
                return false;
            }
            mControl.onDoubleTap(index);

            // With long-show and danmu both on, the input fields lose focus, which also clears
            // long-show through their focus listener.
            if (uiConfig.isLongShowCtrol() && uiConfig.isShowDanmu()) {
                if (danmuTextearefull != null) {
                    danmuTextearefull.clearFocus();
                }
                if (danmuTexteareUnfull != null) {
                    danmuTexteareUnfull.clearFocus();
                }
            }
            return true;
        }

        /**
         * 点击
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            //	只要点击了屏幕，隐藏或显示 面板
            operatorPanl();

            // operatorPanl has already run above, so while locked a tap still shows or hides the
            // lock button but is not reported to the controller.
            if (isLock) {
                return false;
            }

            mControl.onSingleTapUp(index);

            if (uiConfig.isLongShowCtrol() && uiConfig.isShowDanmu()) {
                if (danmuTextearefull != null) {
                    danmuTextearefull.clearFocus();
                }
                if (danmuTexteareUnfull != null) {
                    danmuTexteareUnfull.clearFocus();
                }
            }
            return true;
        }
    }

    /**
     * Decides the whole overlay. It returns early when there is no loading layout. While loading
     * is visible and long-show is off, everything is hidden. When locked, only the lock button
     * toggles. Otherwise the panel toggles, or is forced shown with long-show, and per-mode config
     * picks each button.
     */
    public void operatorPanl() {
        if (this.loaddingLayout == null) {
            return;
        }
        // Logo sizes come from per-corner style objects, with separate keys for full and small
        // mode. showLogoWidth uses 60 dip for a missing width or height, and a missing corner
        // keeps its current size.
        JSONObject logoStyle = uiConfig.getLogoStyle();
        if (logoStyle != null) {
            if (isScreenFull) {
                JSONObject leftTopFull = logoStyle.optJSONObject("leftTopFull");
                JSONObject leftBottomFull = logoStyle.optJSONObject("leftBottomFull");
                JSONObject rightTopFull = logoStyle.optJSONObject("rightTopFull");
                JSONObject rightBottomFull = logoStyle.optJSONObject("rightBottomFull");

                showLogoWidth(R.id.app_video_logoimage_left1, leftTopFull);
                showLogoWidth(R.id.app_video_logoimage_left2, leftBottomFull);
                showLogoWidth(R.id.app_video_logoimage_right1, rightTopFull);
                showLogoWidth(R.id.app_video_logoimage_right2, rightBottomFull);
            } else {
                JSONObject leftTopUnFull = logoStyle.optJSONObject("leftTopUnFull");
                JSONObject leftBottomUnFull = logoStyle.optJSONObject("leftBottomUnFull");
                JSONObject rightTopUnFull = logoStyle.optJSONObject("rightTopUnFull");
                JSONObject rightBottomUnFull = logoStyle.optJSONObject("rightBottomUnFull");

                showLogoWidth(R.id.app_video_logoimage_left1, leftTopUnFull);
                showLogoWidth(R.id.app_video_logoimage_left2, leftBottomUnFull);
                showLogoWidth(R.id.app_video_logoimage_right1, rightTopUnFull);
                showLogoWidth(R.id.app_video_logoimage_right2, rightBottomUnFull);
            }
        }

        int top = 0;
        // Adds the system status-bar height when the status bar is on in full screen, or when
        // small-mode immersion is on. getIdentifier returns 0 when the resource is missing, and
        // top then stays 0, giving a bar height of 48 dip in full screen or 38 dip in small mode.
        if ((uiConfig.isStatusBar() && isScreenFull) || uiConfig.isSmallImmerse() == true) {
            int resourceId = mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                top = mActivity.getResources().getDimensionPixelSize(resourceId);
            }
        }
        RelativeLayout topRootView = findViewById(R.id.app_video_top_view);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) topRootView.getLayoutParams();


        if (isScreenFull) {
            param.height = UZUtility.dipToPix(48) + top;
        } else {
            param.height = UZUtility.dipToPix(38) + top;
        }
        topRootView.setLayoutParams(param);

        // The spacer text views are 40 dip wide in full screen and 10 dip wide in small mode.
        if (this.isScreenFull) {
            TextView topleft = findViewById(R.id.app_video_topleft);
            showTextAutoWidth(topleft, 40);
            TextView topleft1 = findViewById(R.id.app_video_topleft1);
            showTextAutoWidth(topleft1, 40);
            TextView topright = findViewById(R.id.app_video_topright);
            showTextAutoWidth(topright, 40);
        } else {
            TextView topleft = findViewById(R.id.app_video_topleft);
            showTextAutoWidth(topleft, 10);
            TextView topleft1 = findViewById(R.id.app_video_topleft1);
            showTextAutoWidth(topleft1, 10);
            TextView topright = findViewById(R.id.app_video_topright);
            showTextAutoWidth(topright, 10);
        }

        // 判断是否开启loading --后 显示应该面板
        if (this.loaddingLayout.getVisibility() == View.VISIBLE && !uiConfig.isLongShowCtrol()) {
            //show backBtn
            if (uiConfig.isLongShowBackBtn()) {
                backBtn.setVisibility(View.VISIBLE);
                backBtnCopy.setVisibility(View.VISIBLE);
            } else {
                if (isScreenFull) {
                    backBtn.setVisibility(View.VISIBLE);
                    backBtnCopy.setVisibility(View.VISIBLE);
                } else {
                    if (uiConfig.isBackBtn()) {
                        backBtn.setVisibility(View.VISIBLE);
                        backBtnCopy.setVisibility(View.VISIBLE);
                    } else {
                        backBtn.setVisibility(View.GONE);
                        backBtnCopy.setVisibility(View.GONE);
                    }
                }
            }

            // While loading is in progress the panel is forced hidden instead of toggled, and the
            // progress timer and auto-hide are stopped.
            isShowControlPanl = false;
            topBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            qingxudBox.setVisibility(View.GONE);
            videoLock.setVisibility(View.GONE);
            this.mHandler.removeMessages(MESSAGE_SHOW_PROGRESS);
            this.mAutoPlayRunnable.stop();
            if (isScreenFull) {
                mControl.onHideTopButton(index);
            }
            if (isScreenFull) {
                mControl.hideActionBar();
            } else {
                mControl.showActionBar();
            }
            if (mDanmuView != null) {
                if (uiConfig.isShowDanmu()) {
                    mDanmuView.setVisibility(View.VISIBLE);
                } else {
                    mDanmuView.setVisibility(View.GONE);
                }
            }
            mControl.isShowControlView(index, isShowControlPanl);
            return;
        }


        if (isLock) {
            // While locked, only the lock button follows the toggle. The top and bottom bars and
            // the popup stay hidden, and backBtnCopy is left visible in place of backBtn.
            isShowControlPanl = !isShowControlPanl;
            if (isShowControlPanl) {
                videoLock.setVisibility(View.VISIBLE);
            } else {
                videoLock.setVisibility(View.INVISIBLE);
            }

            if (uiConfig.isLongShowBackBtn()) {
                backBtn.setVisibility(View.GONE);
                backBtnCopy.setVisibility(View.VISIBLE);
            } else {
                if (isScreenFull) {
                    backBtn.setVisibility(View.GONE);
                    backBtnCopy.setVisibility(View.VISIBLE);
                } else {
                    if (uiConfig.isBackBtn()) {
                        if (backBtn.getVisibility() == View.VISIBLE) {
                            backBtn.setVisibility(View.GONE);
                        }
                        backBtnCopy.setVisibility(View.VISIBLE);
                    } else {
                        backBtn.setVisibility(View.GONE);
                        backBtnCopy.setVisibility(View.GONE);
                    }
                }
            }
            if (topBar.getVisibility() == View.VISIBLE) {
                topBar.setVisibility(View.GONE);
            }
            bottomBar.setVisibility(View.GONE);
            qingxudBox.setVisibility(View.GONE);
            // The timer and auto-hide start even when this toggle hides the lock button; when the
            // auto-hide runs, it toggles the lock button once more.
            this.mHandler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
            this.mAutoPlayRunnable.start();
            if (isScreenFull) {
                mControl.onHideTopButton(index);
            }
            if (isScreenFull) {
                mControl.hideActionBar();
            } else {
                mControl.showActionBar();
            }
            if (mDanmuView != null) {
                if (uiConfig.isShowDanmu()) {
                    mDanmuView.setVisibility(View.VISIBLE);
                } else {
                    mDanmuView.setVisibility(View.GONE);
                }
            }
            mControl.isShowControlView(index, isShowControlPanl);
            return;
        }

        // Long-show pins the panel open, so taps and auto-hide never close it while it is on.
        if (uiConfig.isLongShowCtrol()) {
            isShowControlPanl = true;
        } else {
            isShowControlPanl = !isShowControlPanl;
        }

        RelativeLayout edittextButtom1 = findViewById(R.id.app_video_edittext_buttom);

        // Bottom-bar height in dip: 58 in full screen with danmu, 48 in full screen without it, 76
        // in small mode with danmu and a fixed rect, and 38 otherwise.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
        if (isScreenFull) {
            videoPre.setVisibility(View.VISIBLE);
            videoNext.setVisibility(View.VISIBLE);
            edittextButtom1.setVisibility(View.GONE);
            if (isDanmuLayout) {
                params.height = UZUtility.dipToPix(58);
                danmuTextearefull.setVisibility(View.VISIBLE);
                processPanBar1.setVisibility(View.GONE);
                processPanBar2.setVisibility(View.VISIBLE);
            } else {
                params.height = UZUtility.dipToPix(48);
                danmuTextearefull.setVisibility(View.GONE);
                processPanBar1.setVisibility(View.VISIBLE);
                processPanBar2.setVisibility(View.GONE);
            }
        } else {
            videoPre.setVisibility(View.GONE);
            videoNext.setVisibility(View.GONE);
            processPanBar2.setVisibility(View.GONE);
            danmuTextearefull.setVisibility(View.GONE);
            processPanBar1.setVisibility(View.VISIBLE);
            if (isDanmuLayout && uiConfig.getRectUtils().isFixed() == true) {
                params.height = UZUtility.dipToPix(76);
                edittextButtom1.setVisibility(View.VISIBLE);
            } else {
                params.height = UZUtility.dipToPix(38);
                edittextButtom1.setVisibility(View.GONE);
            }
        }

        bottomBar.setLayoutParams(params);
        if (this.isScreenFull) {
            TextView buttomleft1 = findViewById(R.id.app_video_buttomleft1);
            showTextAutoWidth(buttomleft1, 40);
            TextView buttomright1 = findViewById(R.id.app_video_buttomright1);
            showTextAutoWidth(buttomright1, 40);
            TextView buttomleft2 = findViewById(R.id.app_video_buttomleft2);
            showTextAutoWidth(buttomleft2, 40);
            TextView buttomright2 = findViewById(R.id.app_video_buttomright2);
            showTextAutoWidth(buttomright2, 40);
            TextView buttomleft3 = findViewById(R.id.app_video_buttomleft3);
            showTextAutoWidth(buttomleft3, 40);
            TextView buttomright3 = findViewById(R.id.app_video_buttomright3);
            showTextAutoWidth(buttomright3, 40);
        } else {
            TextView buttomleft1 = findViewById(R.id.app_video_buttomleft1);
            showTextAutoWidth(buttomleft1, 10);
            TextView buttomright1 = findViewById(R.id.app_video_buttomright1);
            showTextAutoWidth(buttomright1, 10);
            TextView buttomleft2 = findViewById(R.id.app_video_buttomleft2);
            showTextAutoWidth(buttomleft2, 10);
            TextView buttomright2 = findViewById(R.id.app_video_buttomright2);
            showTextAutoWidth(buttomright2, 10);
            TextView buttomleft3 = findViewById(R.id.app_video_buttomleft3);
            showTextAutoWidth(buttomleft3, 10);
            TextView buttomright3 = findViewById(R.id.app_video_buttomright3);
            showTextAutoWidth(buttomright3, 10);
        }

        // Shown path: each button's visibility comes from the flag for the current mode. In full
        // screen the plain flags are used; in small mode the isSmall... flags are used, and the
        // lock, previous, next and xuanji buttons are hidden.
        if (isShowControlPanl == true) {
            if (isScreenFull) {
                mControl.onShowTopButton(index);
            }
            if (uiConfig.isTopView()) {
                topBar.setVisibility(View.VISIBLE);
            } else {
                topBar.setVisibility(View.GONE);
            }

            if (isScreenFull) {
                backBtn.setVisibility(View.VISIBLE);
                backBtnCopy.setVisibility(View.VISIBLE);

                if (uiConfig.isShowLock()) {
                    videoLock.setVisibility(View.VISIBLE);
                } else {
                    videoLock.setVisibility(View.INVISIBLE);
                }
                if (uiConfig.isShowPre()) {
                    videoPre.setVisibility(View.VISIBLE);
                } else {
                    videoPre.setVisibility(View.GONE);
                }

                if (uiConfig.isShowNext()) {
                    videoNext.setVisibility(View.VISIBLE);
                } else {
                    videoNext.setVisibility(View.GONE);
                }
                // With a single URL there is nothing to switch to, so the URL menu button is
                // hidden in both modes.
                if (mUrlDatas.length() == 1) {
                    qingxiduBtn.setVisibility(View.GONE);
                } else {
                    qingxiduBtn.setVisibility(View.VISIBLE);
                }
                if (uiConfig.isShowSpeed()) {
                    speedBtn.setVisibility(View.VISIBLE);
                } else {
                    speedBtn.setVisibility(View.GONE);
                }
                if (uiConfig.isShowFenxiang()) {
                    fengxiangBtn.setVisibility(View.VISIBLE);
                } else {
                    fengxiangBtn.setVisibility(View.GONE);
                }
                // In full screen the xuanji button takes the full-screen button's place: exactly
                // one of the two is visible.
                if (uiConfig.isShowXuanji()) {
                    xuanjiBtn.setVisibility(View.VISIBLE);
                    fullBtn.setVisibility(View.GONE);
                } else {
                    xuanjiBtn.setVisibility(View.GONE);
                    fullBtn.setVisibility(View.VISIBLE);
                }
                if (uiConfig.isShowMore()) {
                    moreBtn.setVisibility(View.VISIBLE);
                } else {
                    moreBtn.setVisibility(View.GONE);
                }
                if (uiConfig.isShowTouping()) {
                    toupingBtn.setVisibility(View.VISIBLE);
                } else {
                    toupingBtn.setVisibility(View.GONE);
                }
            } else {
                //show backBtn
                if (uiConfig.isLongShowBackBtn()) {
                    backBtn.setVisibility(View.VISIBLE);
                    backBtnCopy.setVisibility(View.VISIBLE);
                } else {
                    if (uiConfig.isBackBtn()) {
                        backBtn.setVisibility(View.VISIBLE);
                        backBtnCopy.setVisibility(View.VISIBLE);
                    } else {
                        backBtn.setVisibility(View.GONE);
                        backBtnCopy.setVisibility(View.GONE);
                    }
                }
                videoLock.setVisibility(View.GONE);
                videoPre.setVisibility(View.GONE);
                videoNext.setVisibility(View.GONE);
                if (uiConfig.isSmallShowQxd()) {
                    if (mUrlDatas.length() == 1) {
                        qingxiduBtn.setVisibility(View.GONE);
                    } else {
                        qingxiduBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    qingxiduBtn.setVisibility(View.GONE);
                }
                if (uiConfig.isSmallShowSpeed()) {
                    speedBtn.setVisibility(View.VISIBLE);
                } else {
                    speedBtn.setVisibility(View.GONE);
                }
                if (uiConfig.isFullBtn()) {
                    fullBtn.setVisibility(View.VISIBLE);
                } else {
                    fullBtn.setVisibility(View.GONE);
                }
                if (uiConfig.isSmallShowFenxiang()) {
                    fengxiangBtn.setVisibility(View.VISIBLE);
                } else {
                    fengxiangBtn.setVisibility(View.GONE);
                }
                if (uiConfig.isSmallShowMore()) {
                    moreBtn.setVisibility(View.VISIBLE);
                } else {
                    moreBtn.setVisibility(View.GONE);
                }
                if (uiConfig.isSmallShowTouping()) {
                    toupingBtn.setVisibility(View.VISIBLE);
                } else {
                    toupingBtn.setVisibility(View.GONE);
                }
                xuanjiBtn.setVisibility(View.GONE);
            }

            // Live streams hide the seek row and time labels. Turning danmu on makes the seek row
            // visible again below, even for live streams or with isShowProcessView off.
            if (uiConfig.isUiLive()) {
                findViewById(R.id.app_video_ll_seek).setVisibility(View.INVISIBLE);
                findViewById(R.id.app_video_lift).setVisibility(View.GONE);
            } else {
                if (uiConfig.isShowProcessView()) {
                    findViewById(R.id.app_video_ll_seek).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.app_video_ll_seek).setVisibility(View.INVISIBLE);
                }
                if (uiConfig.isShowTimeLable()) {
                    findViewById(R.id.app_video_lift).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.app_video_lift).setVisibility(View.GONE);
                }
            }
            if (uiConfig.isShowDanmu()) {
                findViewById(R.id.app_video_ll_seek).setVisibility(View.VISIBLE);
            }
            bottomBar.setVisibility(View.VISIBLE);
            qingxudBox.setVisibility(View.GONE);
            updatePausePlay();
            this.mHandler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
            this.mAutoPlayRunnable.start();
        } else {
            // Hidden path: it hides the bars, the popup and the lock button and stops the timers.
            // In full screen backBtnCopy stays visible unless long-show keeps both back buttons.
            if (isScreenFull) {
                mControl.onHideTopButton(index);
            }
            if (uiConfig.isLongShowBackBtn()) {
                backBtn.setVisibility(View.VISIBLE);
                backBtnCopy.setVisibility(View.VISIBLE);
            } else {
                if (isScreenFull) {
                    backBtn.setVisibility(View.GONE);
                    backBtnCopy.setVisibility(View.VISIBLE);
                } else {
                    if (uiConfig.isBackBtn()) {
                        backBtn.setVisibility(View.VISIBLE);
                        backBtnCopy.setVisibility(View.VISIBLE);
                    } else {
                        backBtn.setVisibility(View.GONE);
                        backBtnCopy.setVisibility(View.GONE);
                    }
                }
            }
            topBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            qingxudBox.setVisibility(View.GONE);
            videoLock.setVisibility(View.GONE);
            this.mHandler.removeMessages(MESSAGE_SHOW_PROGRESS);
            this.mAutoPlayRunnable.stop();
        }

        // The danmu view follows isDanmuLayout after every panel change, whether the panel was
        // shown or hidden.
        if (mDanmuView != null) {
            if (isDanmuLayout) {
                mDanmuView.setVisibility(View.VISIBLE);
            } else {
                mDanmuView.setVisibility(View.GONE);
            }
        }

        if (uiConfig.isShowDanmu()) {
            danmuBtn.setVisibility(View.VISIBLE);
        } else {
            danmuBtn.setVisibility(View.GONE);
        }

        if (isScreenFull) {
            mControl.hideActionBar();
        } else {
            mControl.showActionBar();
        }
        // The controller is told the final panel state on every path through this method.
        mControl.isShowControlView(index, isShowControlPanl);
    }

    /**
     * The Handler also receives messages 1 and 3, which request landscapeRight and landscapeLeft;
     * those run only in full screen with default buttons and no lock.
     */
    private static final int MESSAGE_SHOW_PROGRESS = 1001;
    private static final int MESSAGE_SEEK_NEW_POSITION = 1003;
    private static final int MESSAGE_START_DOWNLOAD_SPEED = 9999;

    /**
     * Runs on the main looper, so every panel and view update happens on the UI thread. Messages
     * are dropped while there is no kernel, which also ends the self-repeating speed and progress
     * loops.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (IjkPlayerService.this.playerKernel != null) {
                switch (msg.what) {
                    case 1:
                        // set landscape right
                        if (isScreenFull) {
                            if (uiConfig.isDefaultBtn()) {
                                if (!isLock) {
                                    mControl.landscapeRight();
                                }
                            }
                        }
                        break;

                    case 3:
                        // set landscape left
                        if (isScreenFull) {
                            if (uiConfig.isDefaultBtn()) {
                                if (!isLock) {
                                    mControl.landscapeLeft();
                                }
                            }
                        }
                        break;

                    // Reposts itself every 500 ms, so it keeps running until a callback removes
                    // MESSAGE_START_DOWNLOAD_SPEED or the kernel is gone.
                    case MESSAGE_START_DOWNLOAD_SPEED:
                        if (loaddingLayout == null) {
                            return;
                        }
                        long tcpSpeed = IjkPlayerService.this.playerKernel.getTcpSpeed();
                        String sTcpSpeed = "";
                        if (tcpSpeed > 0 && uiConfig.isNetworkSpeed()) {
                            // Shown as bytes per second with decimal thresholds. For example,
                            // 1,500,000 shows "1.50 MB/s" and 2,300 shows "2.3 KB/s". A zero or
                            // negative speed, or networkSpeed turned off, shows an empty string.
                            float bytesPerSec = tcpSpeed;
                            if (bytesPerSec >= 1000 * 1000) {
                                sTcpSpeed = String.format("%.2f MB/s", bytesPerSec / 1000f / 1000f);
                            } else if (bytesPerSec >= 1000) {
                                sTcpSpeed = String.format("%.1f KB/s", bytesPerSec / 1000f);
                            } else {
                                // Below 1000 the float is joined as text, so 512 shows as "512.0
                                // B/s".
                                sTcpSpeed = bytesPerSec + "  B/s";
                            }
                        }
                        loaddingLayout.updateLoading(sTcpSpeed);
                        sendEmptyMessageDelayed(MESSAGE_START_DOWNLOAD_SPEED, 500);
                        break;
                    case MESSAGE_SHOW_PROGRESS:
                        // The next tick is aimed at the next whole second of playback: at position
                        // 12345 the delay is 655 ms. The loop stops while dragging or when the
                        // panel is hidden, and start() or operatorPanl starts it again.
                        int pos = syncProgress();
                        if (!isDragging && isShowControlPanl) {
                            msg = obtainMessage(MESSAGE_SHOW_PROGRESS);
                            sendMessageDelayed(msg, 1000 - (pos % 1000));
                            updatePausePlay();
                        }
                        break;

                    case MESSAGE_SEEK_NEW_POSITION:
                        // A newPosition of -1 means no gesture seek is pending. It is reset after
                        // the seek so that one release seeks only once.
                        if (!uiConfig.isUiLive() && newPosition >= 0) {
                            seekTo(newPosition);
                            newPosition = -1;
                            isDragging = false;
                        }
                        break;
                }
            }
        }
    };


    /**
     * Target of the current seek gesture, or -1 when none is pending.
     */
    private int newPosition = -1;
    /**
     * Resume point written by getCurrentTime and used by start(); playUrl and every seekTo reset
     * it to 0.
     */
    private int currentPosition;

    /**
     * Any queued seek is removed before the new one is sent, so only one seek runs per release.
     * The auto-hide is then scheduled again, after the press cancelled it.
     */
    private void endGesture() {
        if (newPosition >= 0) {
            mHandler.removeMessages(MESSAGE_SEEK_NEW_POSITION);
            mHandler.sendEmptyMessage(MESSAGE_SEEK_NEW_POSITION);
        }
        mAutoPlayRunnable.start();
    }

    /**
     * Needs both seek bars. Without them, or while dragging, it returns 0, and the progress loop
     * then waits a full 1000 ms. A position past the duration is clamped to the duration before it
     * is shown.
     */
    private int syncProgress() {
        if (this.isDragging == false && playerKernel != null && seekBar1 != null && seekBar2 != null) {
            int position = playerKernel.getCurrentPosition();
            int duration = playerKernel.getDuration();
            int bufferPosition = playerKernel.getBufferPosition();
            if (position > duration) {
                position = duration;
            }
            seekBar1.setMax(duration);
            seekBar1.setProgress(position);
            seekBar1.setSecondaryProgress(bufferPosition);

            seekBar2.setMax(duration);
            seekBar2.setProgress(position);
            seekBar2.setSecondaryProgress(bufferPosition);

            currentTime1.setText(generateTime(position));
            currentTime2.setText(generateTime(position));
            endTime1.setText(generateTime(duration));
            endTime2.setText(generateTime(duration));
            return position;
        }
        return 0;
    }

    /**
     * Milliseconds are shown as mm:ss, or as hh:mm:ss once there is at least one hour: 65000 gives
     * 01:05 and 3725000 gives 01:02:05.
     */
    @SuppressLint("DefaultLocale")
    private String generateTime(int position) {
        int totalSeconds = position / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * For live streams the seek bars only move; they never seek. Otherwise a drag pauses the
     * progress loop, shows the dragged time, seeks on release, and resumes the loop one second
     * later.
     */
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            if (!uiConfig.isUiLive()) {
                isDragging = true;
                mHandler.removeMessages(MESSAGE_SHOW_PROGRESS);
            }
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!uiConfig.isUiLive()) {
                if (fromuser) {
                    currentTime1.setText(generateTime(progress));
                    currentTime2.setText(generateTime(progress));
                }
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            if (!uiConfig.isUiLive()) {
                seekTo(bar.getProgress());
                mHandler.removeMessages(MESSAGE_SHOW_PROGRESS);
                isDragging = false;
                mHandler.sendEmptyMessageDelayed(MESSAGE_SHOW_PROGRESS, 1000);
            }
        }
    };

    @Override
    public void syncScreenFullState(boolean isfull, boolean hideKeyboard) {
        // Each call also ends in operatorPanl, which toggles the panel; callers clear
        // isShowControlPanl first when they want it shown. Leaving full screen always unlocks.
        isScreenFull = isfull;
        if (uiConfig.isShowDanmu() == true) {
            // With danmu on, hideKeyboard chooses between closing the keyboard and just clearing
            // focus from both input fields. Without danmu, the keyboard is closed only when
            // entering full screen with hideKeyboard set.
            if (hideKeyboard == true) {
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mActivity.getWindow().getDecorView().getWindowToken(), 0);
            } else {
                if (danmuTextearefull != null) {
                    danmuTextearefull.clearFocus();
                }
                if (danmuTexteareUnfull != null) {
                    danmuTexteareUnfull.clearFocus();
                }
            }
        } else {
            if (isfull && hideKeyboard) {
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mActivity.getWindow().getDecorView().getWindowToken(), 0);
            }
        }

        if (isScreenFull) {
            mControl.hideActionBar();
        } else {
            isLock = false;
            mControl.showActionBar();
        }
        operatorPanl();
    }

    // 手势未处理的抬起事件，结束手势拖动
    private boolean endGestureOnRelease(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                endGesture();
                break;
        }
        return true;
    }
/*************************************** Danmu **********************************/

    @Override
    public void sendDanmu(boolean isCleanCache, boolean isLoop, List<HashMap<String, String>> items) {
        if (mDanmuView != null) {
            mDanmuView.sendDanmu(isCleanCache, isLoop, items);
        }
    }

    @Override
    public void sendDanmu(String text, String color, float textSize) {
        if (mDanmuView != null) {
            mDanmuView.addDanmaku(text, color, false, textSize);
        }
    }

    /**
     * Toggles the danmu view from its own current state. Both branches clear long-show and
     * isShowControlPanl so the following operatorPanl shows the panel in the matching layout, and
     * they tell the controller the new state.
     */
    private void updateDanmuOpen() {
        if (mDanmuView == null) {
            isDanmuLayout = false;
        } else {
            if (mDanmuView.isShowDanmu()) {
                mDanmuView.toggle(false);
                danmuBtn.setImageResource(R.drawable.mo_playmodule_player_icon_danmu_close);

                isDanmuLayout = false;
                uiConfig.setLongShowCtrol(false);
                isShowControlPanl = false;
                mControl.danmuBtnClick(index, false);

                operatorPanl();
            } else {
                mDanmuView.toggle(true);
                danmuBtn.setImageResource(R.drawable.mo_playmodule_player_icon_danmu_open);

                isDanmuLayout = true;
                uiConfig.setLongShowCtrol(false);
                isShowControlPanl = false;
                mControl.danmuBtnClick(index, true);

                operatorPanl();
            }
        }
    }

    @Override
    public Bundle getMediaMetaInfo() {
        return playerKernel.getMediaMetaInfo();
    }

    @Override
    public int getAudioTrack() {
        return playerKernel.getAudioTrack();
    }

    /**
     * The value from getAudioTrack is used as the track count. A switch happens only when there
     * are at least two tracks and tracks is between 1 and that count: with 3 tracks, 2 switches,
     * while 0 or 4 return false. Playback pauses, switches and resumes 400 ms later.
     */
    @Override
    public boolean setAudioTrack(int tracks, int trackUID) {
        boolean isChange = false;
        int totalTracks = playerKernel.getAudioTrack();
        if (totalTracks > 1) {
            if (tracks > 0 && tracks <= totalTracks) {
                playerKernel.pause();
                isChange = true;
                playerKernel.setAudioTrack(tracks, trackUID);

                // new Handler() binds to the calling thread's looper, so the delayed resume runs
                // on the thread that called setAudioTrack.
                Handler resumeHandler = new Handler();
                resumeHandler.postDelayed(new Runnable() {
                    public void run() {
                        playerKernel.start();
                    }
                }, 400);
            }
        }
        return isChange;
    }

    @Override
    public void setIsMuteOff(boolean isOff) {
        playerKernel.setMute(isOff);
    }

    @Override
    public float getCurrentSpeed() {
        return playerKernel.getSpeed();
    }

    /**
     * Styles a danmu input as a single line of at most 30 characters, with the configured
     * placeholder or a default hint. A field passed as null is ignored.
     */
    public void setEditTextStyle(EditText et) {
        if (et != null) {
            et.setInputType(InputType.TYPE_CLASS_TEXT);
            et.setGravity((Gravity.FILL_VERTICAL | Gravity.LEFT));
            et.setSingleLine(true);
            et.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            et.setTextColor(Color.WHITE);
            et.setBackgroundColor(Color.TRANSPARENT);
            InputFilter[] filters = {new InputFilter.LengthFilter(30)};
            et.setFilters(filters);
            if (TextUtils.isEmpty(uiConfig.getPlaceholderText())) {
                et.setHint("我要吐槽...");
            } else {
                et.setHint(uiConfig.getPlaceholderText());
            }
            et.setHintTextColor(UZCoreUtil.parseColor("#D4D4D4"));
            et.setGravity((Gravity.FILL_VERTICAL));

            et.setBackgroundResource(R.drawable.mo_playmodule_inputtext);

            // While the field has focus, long-show keeps the panel open for typing. On losing
            // focus, long-show is cleared and the auto-hide is scheduled again.
            et.setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        uiConfig.setLongShowCtrol(true);
                    } else {
                        uiConfig.setLongShowCtrol(false);
                        mAutoPlayRunnable.start();
                    }
                }
            });

            // Non-empty text goes to the controller and the field is cleared in every case.
            // Returning false leaves the keyboard's default action to run as well.
            et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                    String textdata = textView.getText().toString();
                    if (TextUtils.isEmpty(textdata) == false) {
                        mControl.sendDanmuMessage(textdata);
                    }
                    textView.setText("");
                    return false;
                }
            });
        }
    }

    @Override
    public void takeSnapshot(IjkSnapshotListener listener) {
        this.playerKernel.takeSnapshot(listener);
    }

    /**
     * The width is given in dip and converted to pixels. The view must sit in a RelativeLayout,
     * since its params are cast to that type.
     */
    private void showTextAutoWidth(TextView textView, int width) {
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        param.width = UZUtility.dipToPix(width);
        textView.setLayoutParams(param);
    }

    /**
     * A null style object leaves the logo's size as it is; missing width or height keys fall back
     * to 60 dip.
     */
    private void showLogoWidth(int id, JSONObject jsonObject) {
        if (jsonObject != null) {
            ImageView imageView = findViewById(id);

            int width = jsonObject.optInt("width", 60);
            int height = jsonObject.optInt("height", 60);

            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            param.width = UZUtility.dipToPix(width);
            param.height = UZUtility.dipToPix(height);
            imageView.setLayoutParams(param);
        }
    }

    /**
     * This overrides View.getRootView with a covariant return type, so calling it on this view
     * returns the player frame itself rather than the window's top view.
     */
    @Override
    public FrameLayout getRootView() {
        return this;
    }
}
