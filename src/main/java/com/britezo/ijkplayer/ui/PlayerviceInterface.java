/*
 * Each player slot implements this contract, whether it holds video or audio. Setup calls
 * (videoViewInit, playUrl, selectVrView) take the slot key and the IControlPLayer that will
 * receive its events. The remaining calls cover playback control, position and speed queries,
 * audio tracks, muting, danmu, snapshots and teardown through onDestroy.
 */
package com.britezo.ijkplayer.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.britezo.ijkplayer.kernel.IjkSnapshotListener;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/** One player slot, video or audio, as PlayerPublicData keeps it. */
public interface PlayerviceInterface {

    boolean isScreenFull();

    PlayUIConfig getConfig();

    void setConfig(PlayUIConfig config);

    void selectVrView(int key, IControlPLayer control);

    void playUrl(String title, JSONArray urlDatas, int key, IControlPLayer control);

    boolean updateUrlDatas(JSONArray urlDatas);

    void videoViewInit(String title, JSONArray urlDatas, int key, IControlPLayer control);

    void pause();

    void start();

    void syncScreenFullState(boolean isfull, boolean hideKeyboard);

    /**
     * The list form takes cache-clearing and loop flags; the other overload adds a single item
     * with its own color and size.
     */
    void sendDanmu(boolean isCleanCache, boolean isLoop, List<HashMap<String, String>> data);

    void sendDanmu(String content, String color, float textSize);

    Bundle getMediaMetaInfo();

    int getAudioTrack();

    boolean setAudioTrack(int audioTrack, int trackUID);

    void seekTo(int process);

    void setSpeed(float speed);

    int getBufferPosition();

    int getCurrentPosition();

    int getDuration();

    void onDestroy();

    int getCurrentTime();

    FrameLayout getRootView();

    void setIsMuteOff(boolean isMuteOff);

    void takeSnapshot(IjkSnapshotListener listener);

    float getCurrentSpeed();
}
