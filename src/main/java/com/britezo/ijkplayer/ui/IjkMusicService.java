/*
 * Plays audio from one entry of a JSON array of URL objects through an IjkMusicKernel and shows no
 * view of its own. playUrl or videoViewInit picks the entry (an out-of-range key falls back to 0),
 * and viewPublic builds a new kernel for it with this object as listener. Kernel callbacks are
 * then forwarded to the IControlPLayer, tagged with the index given at construction. A trial limit
 * from PlayUIConfig.getFreeProcess is enforced by seekTo and onVideoProcess through isVodFree,
 * which makes start report error 5721 instead of resuming. playSpeed survives kernel rebuilds, and
 * currentPosition carries a position saved by getCurrentTime into the next start.
 */
package com.britezo.ijkplayer.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.britezo.ijkplayer.kernel.IjkKernelListener;
import com.britezo.ijkplayer.kernel.IjkMusicKernel;
import com.britezo.ijkplayer.kernel.IjkSnapshotListener;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**音频播放服务*/
public class IjkMusicService implements PlayerviceInterface, IjkKernelListener{
    /**
     * Null until viewPublic runs, and null again after onDestroy; getAudioTrack, setAudioTrack and
     * getCurrentSpeed dereference it without a check, so they need a kernel to exist.
     */
    private IjkMusicKernel musicKernel = null;
    /**
     * Index of the playing entry in mUrlDatas; viewPublic needs it to name an existing object, so
     * the array must not be empty.
     */
    private Integer mKey = 0;
    private Context mContext;
    private IControlPLayer mControl;
    /**
     * Set once the trial limit is reached and cleared by a seek below it; while set, start refuses
     * to resume.
     */
    private boolean isVodFree = false;
    /**
     * Passed to every controller callback in place of the kernel's xh argument, which the listener
     * methods ignore.
     */
    private int index = 0;
    private JSONArray mUrlDatas;
    /**
     * Kept here so that each kernel built by viewPublic starts at the last speed set, even one set
     * while no kernel existed.
     */
    private float playSpeed = 1;
    private int currentPosition = 0;

    /**
     * Only stores its arguments; no kernel exists until playUrl or videoViewInit calls viewPublic.
     */
    public IjkMusicService(int xh, PlayUIConfig config, Context mContext) {
        this.index = xh;
        this.uiConfig = config;
        this.mContext = mContext;
    }

    @Override
    public boolean isScreenFull() {
        return false;
    }

    private PlayUIConfig uiConfig;
    @Override
    public PlayUIConfig getConfig() {
        return uiConfig;
    }
    @Override
    public void setConfig(PlayUIConfig config) {
        this.uiConfig = config;
    }


    @Override
    public void selectVrView(int key, IControlPLayer mControl) {

    }
    @Override
    public void playUrl(String title, JSONArray urlDatas, int key, IControlPLayer mControl) {

        // For example, key 3 with a two-entry array selects entry 0.
        if (key >= 0 && key < urlDatas.length()){
            mKey = key;
        }else {
            mKey = 0;
        }

        mUrlDatas = urlDatas;
        this.mControl = mControl;
        // A position saved on the previous item does not carry over to the new one.
        currentPosition = 0;

        // The old kernel is stopped before viewPublic replaces the reference, so two kernels never
        // play at once.
        if (musicKernel != null){
            musicKernel.stopPlayback();
            musicKernel = null;
        }

        viewPublic();
    }

    @Override
    public boolean updateUrlDatas(JSONArray urlDatas) {
        return false;
    }

    @Override
    public void videoViewInit(String title, JSONArray urlDatas, int key, IControlPLayer mControl) {
        if (key >= 0 && key < urlDatas.length()){
            mKey = key;
        }else {
            mKey = 0;
        }
        this.mControl = mControl;
        mUrlDatas = urlDatas;

        viewPublic();
    }

    public void viewPublic() {
        // optString yields an empty string when the entry has no "url" key; the kernel is still
        // started with it.
        String videoPath = mUrlDatas.optJSONObject(mKey).optString("url");

        musicKernel = new IjkMusicKernel(mContext);
        // The listener, config and speed are set before startVideo, so callbacks and settings
        // apply from the first frame; playback always begins at 0.
        musicKernel.setCustomListener(this);
        musicKernel.setKernelConfig(getConfig().getKernelConfig());
        musicKernel.setSpeed(playSpeed);
        musicKernel.startVideo(videoPath, 0);
    }

    @Override
    public void pause() {
        // onVideoProcess also calls this when the trial limit is passed.
        if (musicKernel != null){
            musicKernel.pause();
            mControl.clickPauseBtn(index);
        }
    }
    @Override
    public void start() {
        if (musicKernel != null){
            if (isVodFree){
                mControl.playerErrorEnd(index, 5721);
            }else {
                musicKernel.start();
                mControl.clickPlayBtn(index);
                // A position saved by getCurrentTime is restored once after resuming; seekTo clears
                // it, so later starts resume where the kernel stopped.
                if (currentPosition > 0) {
                    // seekTo clears currentPosition and may itself set isVodFree if the saved
                    // position lies past the trial limit.
                    seekTo(currentPosition);
                }

            }
        }

    }
    @Override
    public void syncScreenFullState(boolean isfull, boolean hideKeyboard) {

    }

    @Override
    public void sendDanmu(boolean isCleanCache, boolean isLoop, List<HashMap<String, String>> data) {

    }

    @Override
    public void sendDanmu(String content, String zt, float fontsize) {

    }

    @Override
    public Bundle getMediaMetaInfo() {
        return null;
    }

    @Override
    public int getAudioTrack() {
        return musicKernel.getAudioTrack();
    }

    @Override
    public boolean setAudioTrack(int audioTrack, int lines) {
        boolean changed = false;

        // The kernel's return value is treated as the number of tracks: with 3, requests 1 to 3
        // are applied, while 0 or 4 change nothing and return false.
        int nums = musicKernel.getAudioTrack();

        if (nums > 1 && audioTrack > 0 && audioTrack <= nums) {
            musicKernel.setAudioTrack(audioTrack, lines);
            changed = true;
        }

        return changed;
    }

    @Override
    public void seekTo(int process) {
        if (musicKernel != null){
            // Clearing the saved position here stops a later start from jumping back to it.
            currentPosition = 0;
            // Targets past the end and negative targets both become 0; with duration 100000, a
            // request for 120000 seeks to 0.
            if (process > musicKernel.getDuration()) {
                process = 0;
            }
            if (process <= 0) {
                process = 0;
            }

            if (uiConfig.getFreeProcess() > 0) {
                // With a limit of 30000, a target of 20000 seeks and clears isVodFree, while 40000
                // does not seek and sets it, so the next start reports the error.
                if (process < uiConfig.getFreeProcess()) {
                    musicKernel.seekTo(process);
                    isVodFree = false;
                } else {
                    isVodFree = true;
                }
            } else {
                musicKernel.seekTo(process);
                isVodFree = false;
            }
        }
    }

    @Override
    public void setSpeed(float speed) {
        playSpeed = speed;
        if (musicKernel != null){
            musicKernel.setSpeed(speed);
        }
    }

    @Override
    public int getBufferPosition() {
        return musicKernel == null ? 0 : musicKernel.getBufferPosition();
    }

    @Override
    public int getCurrentPosition() {
        return musicKernel == null ? 0 : musicKernel.getCurrentPosition();
    }
    @Override
    public int getDuration() {
        return musicKernel == null ? 0 : musicKernel.getDuration();
    }
    @Override
    public void onDestroy() {
        if (musicKernel != null){
            musicKernel.stopPlayback();
            musicKernel = null;
        }
    }

    @Override
    public int getCurrentTime() {
        // Besides returning it, the position is saved; if this returns 42000, the next start seeks
        // back to 42000 once.
        currentPosition = getCurrentPosition();
        return currentPosition;
    }

    @Override
    public FrameLayout getRootView() {
        // A fresh, never-attached layout on each call; cleanViewList skips removing it when the
        // config marks music playback.
        return new FrameLayout(mContext);
    }

    @Override
    public void onPrepared(int xh) {
        mControl.onPrepared(index);
    }

    @Override
    public void onCompletion(int xh) {
        mControl.playerCompletion(index);
    }

    @Override
    public void onError(int what, int extra, int xh) {
        mControl.playerErrorEnd(index, what);
    }

    @Override
    public void onRenderingView(int xh) {

    }

    @Override
    public void onBufferStart(int xh) {
        mControl.bufferingStart(index);
    }

    @Override
    public void onBufferEnd(int xh) {
        mControl.bufferingEnd(index);
    }

    @Override
    public void onSeekComplete(int xh) {

    }

    @Override
    public void onVideoProcess(int process, int xh) {
        if (uiConfig.getFreeProcess() > 0) {
            // With a limit of 30000, progress 30500 reports the error and pauses once; !isVodFree
            // stops repeats until a seek below the limit clears the flag.
            if (uiConfig.getFreeProcess() < process && !isVodFree) {
                isVodFree = true;
                mControl.playerErrorEnd(index, 5721);
                pause();
            }
        }
    }

    @Override
    public void setIsMuteOff(boolean isMuteOff) {
        if (musicKernel != null){
            // The flag is passed to setMute unchanged.
            musicKernel.setMute(isMuteOff);
        }
    }

    @Override
    public void takeSnapshot(IjkSnapshotListener listener) {
    }

    @Override
    public float getCurrentSpeed() {
        // Reads the speed from the kernel rather than playSpeed, so it needs a kernel to exist.
        return musicKernel.getSpeed();
    }



}
