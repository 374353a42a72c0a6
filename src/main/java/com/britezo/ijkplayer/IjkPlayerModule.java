/*
 * Bridges script calls to players kept in numbered slots. jsmethod_open builds a PlayUIConfig from
 * the call's parameters, creates either a viewless audio player or a view inserted into the
 * window, records it in the shared PlayerPublicData registry under its xh, and keeps the open call
 * in callbacks. The other jsmethod_ methods find their player by the call's xh through player(),
 * which replies an error for an empty slot, and answer once through replyStatus, replyValue or
 * replyError. Players call back through IControlPLayer, and sendEvent forwards those events to the
 * kept open call with the delete flag false, so one open call receives many replies. closePlayer
 * removes the view, the registry entries and the kept call together, and it runs before a slot is
 * reused.
 */
package com.britezo.ijkplayer;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britezo.ijkplayer.kernel.IjkSnapshotListener;
import com.britezo.ijkplayer.kernel.KernelConfig;
import com.britezo.ijkplayer.ui.IControlPLayer;
import com.britezo.ijkplayer.ui.IjkMusicService;
import com.britezo.ijkplayer.ui.IjkPlayerService;
import com.britezo.ijkplayer.ui.PlayUIConfig;
import com.britezo.ijkplayer.ui.PlayerPublicData;
import com.britezo.ijkplayer.ui.PlayerviceInterface;
import com.britezo.ijkplayer.ui.RectUtils;
import com.britezo.ijkplayer.ui.TCVideoLoaddingLayout;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * The player module: opens video and audio players in numbered slots (xh) and reports every
 * event of a slot to the callback of the open call that made it.
 */
public class IjkPlayerModule extends UZModule implements IControlPLayer {

    /** The open call of each slot, which keeps receiving that slot's events. */
    private final SparseArray<UZModuleContext> callbacks = new SparseArray<>();

    public IjkPlayerModule(UZWebView webView) {
        super(webView);
    }

    /**
     * Replies an error and creates nothing when urls is absent or empty. On success the open call
     * gets no direct reply; it receives the slot's events instead.
     */
    public void jsmethod_open(UZModuleContext moduleContext) {
        JSONArray urls = moduleContext.optJSONArray("urls");
        if (urls == null || urls.length() == 0) {
            replyError(moduleContext, "urls is empty");
            return;
        }
        // xh defaults to 0, so all calls that omit it share slot 0.
        int xh = moduleContext.optInt("xh", 0);
        // A second open of a slot replaces the player in it.
        closePlayer(xh);

        PlayUIConfig config = new PlayUIConfig();
        KernelConfig kernelConfig = new KernelConfig();
        // Each optXxx here and below falls back to the config's current value, so an absent key
        // keeps the default of a fresh PlayUIConfig or KernelConfig.
        kernelConfig.setLoop(moduleContext.optBoolean("loop", kernelConfig.isLoop()));
        config.setKernelConfig(kernelConfig);
        config.setModule(this);
        // A missing rect is treated as an empty object, so each dip() below returns its default.
        JSONObject rect = moduleContext.optJSONObject("rect");
        if (rect == null) {
            rect = new JSONObject();
        }
        // Values that are given go through UZUtility.dipToPix. Defaults skip that conversion, so
        // MATCH_PARENT keeps its constant value. fixed defaults to true.
        config.setRectUtils(new RectUtils(dip(rect, "x", 0), dip(rect, "y", 0),
                dip(rect, "w", RelativeLayout.LayoutParams.MATCH_PARENT),
                dip(rect, "h", RelativeLayout.LayoutParams.MATCH_PARENT),
                moduleContext.optBoolean("fixed", true)));
        config.setFreeProcess(moduleContext.optInt("freeProcess", config.getFreeProcess()));
        config.setTopView(moduleContext.optBoolean("isTopView", config.isTopView()));
        config.setDefaultBtn(moduleContext.optBoolean("defaultBtn", config.isDefaultBtn()));
        config.setNoDefaultBtnTouch(moduleContext.optBoolean("isNoDefaultBtnTouch", config.isNoDefaultBtnTouch()));
        config.setBackBtn(moduleContext.optBoolean("isBackBtn", config.isBackBtn()));
        config.setShowTimeLable(moduleContext.optBoolean("isShowTimeLable", config.isShowTimeLable()));
        config.setShowProcessView(moduleContext.optBoolean("isShowProcessView", config.isShowProcessView()));
        config.setFullBtn(moduleContext.optBoolean("isFullBtn", config.isFullBtn()));
        config.setSmallShowTouping(moduleContext.optBoolean("isSmallShowTouping", config.isSmallShowTouping()));
        config.setUiLive(moduleContext.optBoolean("isUiLive", config.isUiLive()));
        config.setNetworkSpeed(moduleContext.optBoolean("isNetworkSpeed", config.isNetworkSpeed()));
        config.setOpenGesture(moduleContext.optBoolean("isOpenGesture", config.isOpenGesture()));
        config.setSmallOpenGesture(moduleContext.optBoolean("isSmallOpenGesture", config.isSmallOpenGesture()));
        config.setSmallShowQxd(moduleContext.optBoolean("isSmallShowQxd", config.isSmallShowQxd()));
        config.setShowSpeed(moduleContext.optBoolean("isShowSpeed", config.isShowSpeed()));
        // defaultSpeed and speedDatas are stored as given, and are null when absent.
        config.setDefaultSpeed(moduleContext.optJSONObject("defaultSpeed"));
        config.setSpeedDatas(moduleContext.optJSONArray("speedDatas"));
        config.setLongShowCtrol(moduleContext.optBoolean("isLongShowCtrol", config.isLongShowCtrol()));
        config.setOpenDanmu(moduleContext.optBoolean("isOpenDanmu", config.isOpenDanmu()));
        config.setShowLock(moduleContext.optBoolean("isShowLock", config.isShowLock()));
        config.setShowMore(moduleContext.optBoolean("isShowMore", config.isShowMore()));
        config.setShowTouping(moduleContext.optBoolean("isShowTouping", config.isShowTouping()));
        config.setShowFenxiang(moduleContext.optBoolean("isShowFenxiang", config.isShowFenxiang()));
        config.setShowDanmu(moduleContext.optBoolean("isShowDanmu", config.isShowDanmu()));
        config.setShowXuanji(moduleContext.optBoolean("isShowXuanji", config.isShowXuanji()));
        config.setShowNext(moduleContext.optBoolean("isShowNext", config.isShowNext()));
        config.setShowPre(moduleContext.optBoolean("isShowPre", config.isShowPre()));
        config.setLongShowBackBtn(moduleContext.optBoolean("isLongShowBackBtn", config.isLongShowBackBtn()));
        config.setSmallShowFenxiang(moduleContext.optBoolean("isSmallShowFenxiang", config.isSmallShowFenxiang()));
        config.setSmallShowSpeed(moduleContext.optBoolean("isSmallShowSpeed", config.isSmallShowSpeed()));
        config.setSmallShowMore(moduleContext.optBoolean("isSmallShowMore", config.isSmallShowMore()));
        config.setPlaceholderText(moduleContext.optString("placeholderText", config.getPlaceholderText()));
        // realPath gives null for an absent or empty key, so no background is set in that case.
        config.setBackgroundPath(realPath(moduleContext, "backgroundPath"));
        config.setLogoStyle(moduleContext.optJSONObject("logoStyle"));
        config.setPlayMusic(moduleContext.optBoolean("isPlayMusic", config.isPlayMusic()));
        config.setEnableFull(moduleContext.optBoolean("enableFull", config.isEnableFull()));
        config.setEnableFullAutoClose(moduleContext.optBoolean("enableFullAutoClose", config.isEnableFullAutoClose()));
        config.setStatusBar(moduleContext.optBoolean("isStatusBar", config.isStatusBar()));
        config.setFullscreenMode(moduleContext.optString("fullscreenMode", config.getFullscreenMode()));
        config.setSmallImmerse(moduleContext.optBoolean("isSmallImmerse", config.isSmallImmerse()));

        // These six paths are static and shared by every slot. Each open overwrites them, with
        // null when a key is absent, and players already open see the new values.
        PlayerPublicData.logoleft1 = realPath(moduleContext, "logoleft1");
        PlayerPublicData.logoleft2 = realPath(moduleContext, "logoleft2");
        PlayerPublicData.logoRight1 = realPath(moduleContext, "logoRight1");
        PlayerPublicData.logoRight2 = realPath(moduleContext, "logoRight2");
        PlayerPublicData.mLoadingPath = realPath(moduleContext, "loadingPath");
        PlayerPublicData.ttf = realPath(moduleContext, "ttf");

        PlayerviceInterface player;
        // An audio player gets context() and no view. A video player is built on the activity and
        // inserted into the window at its rect, never full screen at first.
        if (config.isPlayMusic()) {
            player = new IjkMusicService(xh, config, context());
        } else {
            IjkPlayerService playerView = new IjkPlayerService(xh, config, activity());
            insertViewToCurWindow(playerView, rectParams(config.getRectUtils(), false));
            player = playerView;
        }
        // The registry and callbacks are filled before videoViewInit, so any event the player
        // raises during init finds its slot and the open call.
        PlayerPublicData data = PlayerPublicData.obtain();
        data.getXhList().add(xh);
        data.getViewArray().put(xh, player);
        callbacks.put(xh, moduleContext);
        // index chooses the starting entry of urls and is 0 when absent. This module is passed as
        // the receiver of the slot's events.
        player.videoViewInit(moduleContext.optString("title"), urls, moduleContext.optInt("index", 0), this);
    }

    /**
     * The slot is checked before urls. An empty slot therefore replies "no player in this slot"
     * even when urls is empty too.
     */
    public void jsmethod_playUrl(UZModuleContext moduleContext) {
        PlayerviceInterface player = player(moduleContext);
        JSONArray urls = moduleContext.optJSONArray("urls");
        if (player == null) {
            return;
        }
        if (urls == null || urls.length() == 0) {
            replyError(moduleContext, "urls is empty");
            return;
        }
        player.playUrl(moduleContext.optString("title"), urls, moduleContext.optInt("index", 0), this);
        replyStatus(moduleContext, true);
    }

    public void jsmethod_updateUrlDatas(UZModuleContext moduleContext) {
        PlayerviceInterface player = player(moduleContext);
        JSONArray urls = moduleContext.optJSONArray("urls");
        if (player == null) {
            return;
        }
        if (urls == null || urls.length() == 0) {
            replyError(moduleContext, "urls is empty");
            return;
        }
        // status carries the boolean the player returns, not a fixed true.
        replyStatus(moduleContext, player.updateUrlDatas(urls));
    }

    /**
     * Once the slot holds a player, status is always true; start() itself returns nothing to
     * report.
     */
    public void jsmethod_play(UZModuleContext moduleContext) {
        PlayerviceInterface player = player(moduleContext);
        if (player != null) {
            player.start();
            replyStatus(moduleContext, true);
        }
    }

    public void jsmethod_pause(UZModuleContext moduleContext) {
        PlayerviceInterface player = player(moduleContext);
        if (player != null) {
            player.pause();
            replyStatus(moduleContext, true);
        }
    }

    public void jsmethod_seekTo(UZModuleContext moduleContext) {
        PlayerviceInterface player = player(moduleContext);
        if (player != null) {
            player.seekTo(moduleContext.optInt("process"));
            replyStatus(moduleContext, true);
        }
    }

    public void jsmethod_setSpeed(UZModuleContext moduleContext) {
        PlayerviceInterface player = player(moduleContext);
        if (player != null) {
            // speed defaults to 1.0, and the JSON double is narrowed to float.
            player.setSpeed((float) moduleContext.optDouble("speed", 1.0));
            replyStatus(moduleContext, true);
        }
    }

    /**
     * Replies {status: true, position: n}. The getters below have the same shape, each under its
     * own key.
     */
    public void jsmethod_getCurrentPosition(UZModuleContext moduleContext) {
        PlayerviceInterface player = player(moduleContext);
        if (player != null) {
            replyValue(moduleContext, "position", player.getCurrentPosition());
        }
    }

    public void jsmethod_getDuration(UZModuleContext moduleContext) {
        PlayerviceInterface player = player(moduleContext);
        if (player != null) {
            replyValue(moduleContext, "duration", player.getDuration());
        }
    }

    public void jsmethod_getBufferPosition(UZModuleContext moduleContext) {
        PlayerviceInterface player = player(moduleContext);
        if (player != null) {
            replyValue(moduleContext, "bufferPosition", player.getBufferPosition());
        }
    }

    public void jsmethod_getCurrentSpeed(UZModuleContext moduleContext) {
        PlayerviceInterface player = player(moduleContext);
        if (player != null) {
            replyValue(moduleContext, "speed", (double) player.getCurrentSpeed());
        }
    }

    public void jsmethod_full(UZModuleContext moduleContext) {
        PlayerviceInterface player = player(moduleContext);
        if (player != null) {
            // isFull defaults to true. setFull looks the player up again by the same xh that
            // player() has just checked.
            setFull(moduleContext.optInt("xh", 0), moduleContext.optBoolean("isFull", true));
            replyStatus(moduleContext, true);
        }
    }

    /**
     * Each list entry becomes a map of strings, with color defaulting to #FFFFFF and textSize to
     * "16". An absent list sends an empty list, and the player still receives the isCleanCache and
     * isLoop flags.
     */
    public void jsmethod_sendDanmu(UZModuleContext moduleContext) {
        PlayerviceInterface player = player(moduleContext);
        if (player == null) {
            return;
        }
        List<HashMap<String, String>> items = new ArrayList<>();
        JSONArray list = moduleContext.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            HashMap<String, String> map = new HashMap<>();
            map.put("text", item.optString("text"));
            map.put("color", item.optString("color", "#FFFFFF"));
            map.put("textSize", item.optString("textSize", "16"));
            items.add(map);
        }
        player.sendDanmu(moduleContext.optBoolean("isCleanCache", false), moduleContext.optBoolean("isLoop", false), items);
        replyStatus(moduleContext, true);
    }

    public void jsmethod_sendDanmuText(UZModuleContext moduleContext) {
        PlayerviceInterface player = player(moduleContext);
        if (player != null) {
            // Here textSize is read as a number and narrowed to float, unlike the string textSize
            // of sendDanmu.
            player.sendDanmu(moduleContext.optString("text"), moduleContext.optString("color", "#FFFFFF"),
                    (float) moduleContext.optDouble("textSize", 16));
            replyStatus(moduleContext, true);
        }
    }

    public void jsmethod_getMediaMetaInfo(UZModuleContext moduleContext) {
        PlayerviceInterface player = player(moduleContext);
        if (player == null) {
            return;
        }
        // A null bundle gets an error reply. Otherwise toJSON converts it, including nested
        // bundles and lists.
        Bundle meta = player.getMediaMetaInfo();
        if (meta == null) {
            replyError(moduleContext, "no media info");
            return;
        }
        replyValue(moduleContext, "mediaInfo", toJSON(meta));
    }

    public void jsmethod_getAudioTrack(UZModuleContext moduleContext) {
        PlayerviceInterface player = player(moduleContext);
        if (player != null) {
            replyValue(moduleContext, "audioTrack", player.getAudioTrack());
        }
    }

    public void jsmethod_setAudioTrack(UZModuleContext moduleContext) {
        PlayerviceInterface player = player(moduleContext);
        if (player != null) {
            // Both ids default to 0 when absent. status is the boolean the player returns.
            replyStatus(moduleContext, player.setAudioTrack(moduleContext.optInt("audioTrack"), moduleContext.optInt("trackUID")));
        }
    }

    public void jsmethod_setMute(UZModuleContext moduleContext) {
        PlayerviceInterface player = player(moduleContext);
        if (player != null) {
            // isMuteOff defaults to true.
            player.setIsMuteOff(moduleContext.optBoolean("isMuteOff", true));
            replyStatus(moduleContext, true);
        }
    }

    /** Saves the frame now shown as a JPEG under fs://ijkplayer/ and replies its path. */
    public void jsmethod_snapshot(final UZModuleContext moduleContext) {
        PlayerviceInterface player = player(moduleContext);
        if (player == null) {
            return;
        }
        // An audio player is turned away before any file name is made.
        if (player.getConfig().isPlayMusic()) {
            replyError(moduleContext, "an audio player has no picture");
            return;
        }
        final File file = new File(makeRealPath("fs://ijkplayer/snapshot_" + System.currentTimeMillis() + ".jpg"));
        // The reply is sent from the listener, so this call is answered only when the player
        // delivers its result. A null bitmap becomes an error reply.
        player.takeSnapshot(new IjkSnapshotListener() {
            @Override
            public void onSnapshot(Bitmap bitmap) {
                if (bitmap == null) {
                    replyError(moduleContext, "no frame to save");
                    return;
                }
                // Creates the directory on first use. Its result is not checked, because opening
                // the stream below fails if the directory is missing.
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // JPEG at quality 90. An IOException from opening, writing or closing the
                    // stream replies the error and skips the path reply.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    replyError(moduleContext, e.getMessage());
                    return;
                }
                replyValue(moduleContext, "path", file.getAbsolutePath());
            }
        });
    }

    public void jsmethod_close(UZModuleContext moduleContext) {
        // Replies only when the slot held a player. closePlayer also drops the open call, so no
        // further events reach it.
        if (player(moduleContext) != null) {
            closePlayer(moduleContext.optInt("xh", 0));
            replyStatus(moduleContext, true);
        }
    }

    public void jsmethod_closeAll(UZModuleContext moduleContext) {
        // Clearing of the players is left to cleanViewList. Once callbacks is cleared, sendEvent
        // finds no call for any slot. status is true even when nothing was open.
        PlayerPublicData.obtain().cleanViewList();
        callbacks.clear();
        replyStatus(moduleContext, true);
    }

    /** The player of the call's slot, or null after an error reply when the slot is empty. */
    private PlayerviceInterface player(UZModuleContext moduleContext) {
        PlayerviceInterface player = PlayerPublicData.obtain().getViewArray().get(moduleContext.optInt("xh", 0));
        if (player == null) {
            replyError(moduleContext, "no player in this slot");
        }
        return player;
    }

    private void closePlayer(int xh) {
        PlayerPublicData data = PlayerPublicData.obtain();
        PlayerviceInterface player = data.getViewArray().get(xh);
        // An empty slot is left alone, which lets jsmethod_open call this unconditionally.
        if (player == null) {
            return;
        }
        // Only a video player has a view in the window to remove, and it is removed before
        // onDestroy.
        if (!player.getConfig().isPlayMusic()) {
            removeViewFromCurWindow(player.getRootView());
        }
        player.onDestroy();
        data.getViewArray().remove(xh);
        // Integer.valueOf makes this remove the element equal to xh, not the element at index xh.
        data.getXhList().remove(Integer.valueOf(xh));
        // The callback is dropped last, so an event the player sends synchronously during
        // onDestroy still reaches the open call.
        callbacks.remove(xh);
    }

    /**
     * Enlarges the player to the whole window, turned as fullscreenMode says, or returns it to
     * its rect in portrait.
     */
    private void setFull(int xh, boolean isFull) {
        PlayerviceInterface player = PlayerPublicData.obtain().getViewArray().get(xh);
        PlayUIConfig config = player.getConfig();
        if (!config.isPlayMusic()) {
            View view = player.getRootView();
            // In full screen the view uses MATCH_PARENT in both directions, and bringToFront
            // raises it above its siblings, such as other slots' views. Leaving full screen
            // restores the rect's size and margins.
            view.setLayoutParams(rectParams(config.getRectUtils(), isFull));
            if (isFull) {
                view.bringToFront();
            }
        }
        // Orientation is set for audio players too. Only a fullscreenMode of exactly "PORTRAIT"
        // keeps full screen upright; any other value, null included, turns the screen to
        // landscape.
        if (!isFull) {
            activity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ("PORTRAIT".equals(config.getFullscreenMode())) {
            activity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // The player is told the new state last, after its layout and the orientation have
        // changed.
        player.syncScreenFullState(isFull, true);
    }

    private RelativeLayout.LayoutParams rectParams(RectUtils rect, boolean isFull) {
        if (isFull) {
            return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rect.getWidth(), rect.getHeight());
        // The rect's x and y become the left and top margins of the view within the
        // RelativeLayout.
        params.leftMargin = rect.getX();
        params.topMargin = rect.getY();
        return params;
    }

    private static int dip(JSONObject rect, String key, int defaultValue) {
        // An absent key returns the default unconverted. A present key that is not numeric reads
        // as 0 through optInt and converts to 0.
        return rect.has(key) ? UZUtility.dipToPix(rect.optInt(key)) : defaultValue;
    }

    private String realPath(UZModuleContext moduleContext, String key) {
        String path = moduleContext.optString(key);
        // An absent or empty key gives null instead of a resolved path.
        return TextUtils.isEmpty(path) ? null : makeRealPath(path);
    }

    private void showImage(ImageView imageView, String path) {
        // An empty path leaves the image view unchanged.
        if (!TextUtils.isEmpty(path)) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }

    /**
     * Recurses through Bundles and Lists. Any other value goes through JSONObject.wrap, which can
     * return null; a null under a Bundle key is then skipped by setJSONObject.
     */
    private static Object toJSON(Object value) {
        if (value instanceof Bundle) {
            Bundle bundle = (Bundle) value;
            JSONObject json = new JSONObject();
            for (String key : bundle.keySet()) {
                setJSONObject(json, key, toJSON(bundle.get(key)));
            }
            return json;
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                array.put(toJSON(item));
            }
            return array;
        }
        return JSONObject.wrap(value);
    }

    /************************* IControlPLayer: events of a slot to its open callback *************************/

    @Override
    public void onPrepared(int xh) {
        sendEvent(xh, "prepared", null, null);
    }

    @Override
    public void playerCompletion(int xh) {
        sendEvent(xh, "completion", null, null);
    }

    @Override
    public void playerErrorEnd(int xh, int code) {
        // Unlike sendEvent, this uses error() with status false and err {code}, but still with the
        // delete flag false, so the open call keeps receiving events after an error.
        UZModuleContext moduleContext = callbacks.get(xh);
        if (moduleContext != null) {
            JSONObject ret = event(xh, "error");
            setJSONObject(ret, "status", false);
            JSONObject err = new JSONObject();
            setJSONObject(err, "code", code);
            moduleContext.error(ret, err, false);
        }
    }

    @Override
    public void bufferingStart(int xh) {
        sendEvent(xh, "bufferingStart", null, null);
    }

    @Override
    public void bufferingEnd(int xh) {
        sendEvent(xh, "bufferingEnd", null, null);
    }

    @Override
    public void clickPlayBtn(int xh) {
        sendEvent(xh, "play", null, null);
    }

    @Override
    public void clickPauseBtn(int xh) {
        sendEvent(xh, "pause", null, null);
    }

    /** Back in full screen first returns the player to its rect. */
    @Override
    public void clickBackBtn(int xh, boolean isScreenFull) {
        if (isScreenFull) {
            setFull(xh, false);
        }
        // isFull reports the state from before the player left full screen.
        sendEvent(xh, "back", "isFull", isScreenFull);
    }

    @Override
    public void clickFullBtn(int xh, boolean isScreenFull) {
        // The UI's new state is applied through setFull before the script is told about it.
        setFull(xh, isScreenFull);
        sendEvent(xh, "full", "isFull", isScreenFull);
    }

    @Override
    public void clickPreBtn(int xh) {
        sendEvent(xh, "pre", null, null);
    }

    @Override
    public void clickNextBtn(int xh) {
        sendEvent(xh, "next", null, null);
    }

    @Override
    public void clickToupingBtn(int xh) {
        sendEvent(xh, "touping", null, null);
    }

    @Override
    public void clickFenxiangBtn(int xh) {
        sendEvent(xh, "share", null, null);
    }

    @Override
    public void clickMoreBtn(int xh) {
        sendEvent(xh, "more", null, null);
    }

    @Override
    public void clickXuanJiBtn(int xh) {
        sendEvent(xh, "xuanji", null, null);
    }

    @Override
    public void onSingleTapUp(int xh) {
        sendEvent(xh, "singleTap", null, null);
    }

    @Override
    public void onDoubleTap(int xh) {
        sendEvent(xh, "doubleTap", null, null);
    }

    @Override
    public void danmuBtnClick(int xh, boolean isOpen) {
        sendEvent(xh, "danmuBtn", "isOpen", isOpen);
    }

    /** The text carries no slot: it goes to each slot that shows danmu. */
    @Override
    public void sendDanmuMessage(String text) {
        SparseArray<PlayerviceInterface> players = PlayerPublicData.obtain().getViewArray();
        for (int i = 0; i < players.size(); i++) {
            // A slot with no kept open call is skipped inside sendEvent.
            if (players.valueAt(i).getConfig().isShowDanmu()) {
                sendEvent(players.keyAt(i), "danmuMessage", "text", text);
            }
        }
    }

    @Override
    public void onSelectQingxidu(int xh, int key) {
        // The player switches to the chosen quality first, with this module as receiver, and then
        // the script gets the index.
        PlayerPublicData.obtain().getViewArray().get(xh).selectVrView(key, this);
        sendEvent(xh, "quality", "index", key);
    }

    @Override
    public void isShowControlView(int xh, boolean isShow) {
        sendEvent(xh, "controlPanel", "isShow", isShow);
    }

    @Override
    public void onShowTopButton(int xh) {
        sendEvent(xh, "topButton", "isShow", true);
    }

    @Override
    public void onHideTopButton(int xh) {
        sendEvent(xh, "topButton", "isShow", false);
    }

    @Override
    public void landscapeLeft() {
        activity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void landscapeRight() {
        activity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    }

    @Override
    public void keepScreenOn(boolean keepOn) {
        if (keepOn) {
            // The flag is set on the activity's window, so it applies to every slot at once.
            activity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void showActionBar() {
        Window window = activity().getWindow();
        // Clearing FLAG_FULLSCREEN brings the status bar back. The action bar is shown only if the
        // activity has one.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (activity().getActionBar() != null) {
            activity().getActionBar().show();
        }
    }

    @Override
    public void hideActionBar() {
        Window window = activity().getWindow();
        // The reverse of showActionBar: the window goes full screen and the action bar, if any, is
        // hidden.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (activity().getActionBar() != null) {
            activity().getActionBar().hide();
        }
    }

    /** Applies the configured font; a layout without this view hands in null. */
    @Override
    public void setTextStyle(TextView textView) {
        if (textView != null && !TextUtils.isEmpty(PlayerPublicData.ttf)) {
            // Typeface.createFromFile reads the font file again on each call.
            textView.setTypeface(Typeface.createFromFile(PlayerPublicData.ttf));
        }
    }

    @Override
    public void onShowLogo(ImageView imageView, String path) {
        showImage(imageView, path);
    }

    @Override
    public void onShowThumbnail(GifImageView imageView, PlayUIConfig config) {
        showImage(imageView, config.getBackgroundPath());
    }

    @Override
    public void onShowLoading(TCVideoLoaddingLayout loadingLayout) {
        showImage(loadingLayout.getLoadingImage(), PlayerPublicData.mLoadingPath);
    }

    /**
     * Builds the base of every event: status true, eventType and xh.
     */
    private JSONObject event(int xh, String eventType) {
        JSONObject ret = new JSONObject();
        setJSONObject(ret, "status", true);
        setJSONObject(ret, "eventType", eventType);
        setJSONObject(ret, "xh", xh);
        return ret;
    }

    private void sendEvent(int xh, String eventType, String key, Object value) {
        // With no kept open call (slot closed or never opened), the event is dropped silently. For
        // example, sendEvent(1, "full", "isFull", true) sends {status: true, eventType: "full",
        // xh: 1, isFull: true}.
        UZModuleContext moduleContext = callbacks.get(xh);
        if (moduleContext != null) {
            JSONObject ret = event(xh, eventType);
            if (key != null) {
                setJSONObject(ret, key, value);
            }
            moduleContext.success(ret, false);
        }
    }

    private void replyStatus(UZModuleContext moduleContext, boolean status) {
        JSONObject ret = new JSONObject();
        setJSONObject(ret, "status", status);
        // Direct replies pass true as the last argument, which ends the call; event replies pass
        // false.
        moduleContext.success(ret, true);
    }

    private void replyValue(UZModuleContext moduleContext, String key, Object value) {
        JSONObject ret = new JSONObject();
        setJSONObject(ret, "status", true);
        setJSONObject(ret, key, value);
        moduleContext.success(ret, true);
    }

    /**
     * Sends {status: false} together with err {msg}, and ends the call.
     */
    private void replyError(UZModuleContext moduleContext, String msg) {
        JSONObject ret = new JSONObject();
        JSONObject err = new JSONObject();
        setJSONObject(ret, "status", false);
        setJSONObject(err, "msg", msg);
        moduleContext.error(ret, err, true);
    }

    private static void setJSONObject(JSONObject ret, String key, Object value) {
        // Empty keys and null values are skipped, so the key is left out instead of holding JSON
        // null. put throws here only for non-finite numbers; that exception is printed and the
        // value dropped.
        if (!TextUtils.isEmpty(key) && value != null) {
            try {
                ret.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
