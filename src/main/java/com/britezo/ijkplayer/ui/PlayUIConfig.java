/*
 * Holds the settings of one player instance: many show/hide and behaviour flags for the small and
 * full-screen layouts, the kernel settings, the trial limit, speed choices, placeholder and logo
 * styling, the screen rectangle and the UZModule the view belongs to. Each field is a plain
 * get/set pair that stores what it is given without checks. Fields without an initializer start as
 * false or null, as Java fields do. Within these files, IjkMusicService reads getKernelConfig when
 * it builds a kernel and getFreeProcess to enforce the trial limit. PlayerPublicData.cleanViewList
 * reads isPlayMusic and getModule to decide whether a player's view is removed and from where.
 */
package com.britezo.ijkplayer.ui;

import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.britezo.ijkplayer.kernel.KernelConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**播放器皮肤配置*/
public class PlayUIConfig {
    /**
     * Handed to each new IjkMusicKernel by IjkMusicService.viewPublic; null until set.
     */
    private KernelConfig kernelConfig;//视频内核控制
    /**
     * A value of 0 or less turns the limit off; a positive value is compared with seek targets and
     * progress values in the units the kernel reports.
     */
    private int freeProcess = 0;// 试看时间
    private boolean isTopView = false;//此view是否置顶
    /**
     * Starts false like any unassigned boolean, unlike the flags below that set false explicitly.
     */
    private boolean defaultBtn;//是否全屏 默认
    private boolean isNoDefaultBtnTouch = false;//返回是否全屏 默认

    private boolean isBackBtn = false;//是否显示返回按钮 默认

    private boolean isShowTimeLable = false;//是否显示时间进度 默认
    private boolean isShowProcessView = false;//是否显示播放暂停视图 默认
    private boolean isFullBtn;//竖屏时的全屏对象视频或直播
    private boolean isSmallShowTouping;
    private boolean isUiLive = false;

    private boolean isNetworkSpeed = false;
    private boolean isOpenGesture = false;
    private boolean isSmallOpenGesture = false;
    private boolean isSmallShowQxd = false;
    private boolean isShowSpeed = false;
    /**
     * Both speed fields are null until set, and the setters keep the given JSON objects rather
     * than copies.
     */
    private JSONObject defaultSpeed;
    private JSONArray speedDatas;

    private boolean isLongShowCtrol;
    private boolean isOpenDanmu = false;

    private boolean isShowLock;
    private boolean isShowMore;
    private boolean isShowTouping;
    private boolean isShowFenxiang;
    private boolean isShowDanmu;
    private boolean isShowXuanji;
    private boolean isShowNext = false;
    private boolean isShowPre = false;
    private boolean isLongShowBackBtn;
    private boolean isSmallShowFenxiang;
    private boolean isSmallShowSpeed;

    private boolean isSmallShowMore;

    /**
     * Placeholder text, background path, logo style and rectangle are all null until set.
     */
    private String placeholderText;
    private String backgroundPath;
    private JSONObject logoStyle;
    private RectUtils rectUtils;

    /**
     * cleanViewList calls removeViewFromCurWindow on this module for every player not marked as
     * music, so it must be set for those players before cleanup.
     */
    private UZModule module;

    /**
     * When true, cleanViewList skips view removal for the player and only destroys it.
     */
    private boolean isPlayMusic = false;

    private boolean enableFull;
    private boolean enableFullAutoClose = false;

    private boolean isStatusBar = false;

    /**
     * Starts as "LANDSCAPE"; the setter accepts any string without checking it.
     */
    private String fullscreenMode = "LANDSCAPE";

    public String getFullscreenMode() {
        return fullscreenMode;
    }

    public void setFullscreenMode(String fullscreenMode) {
        this.fullscreenMode = fullscreenMode;
    }

    public RectUtils getRectUtils() {
        return rectUtils;
    }

    public void setRectUtils(RectUtils rectUtils) {
        this.rectUtils = rectUtils;
    }

    public boolean isEnableFull() {
        return enableFull;
    }

    public void setEnableFull(boolean enableFull) {
        this.enableFull = enableFull;
    }

    public boolean isEnableFullAutoClose() {
        return enableFullAutoClose;
    }

    public void setEnableFullAutoClose(boolean enableFullAutoClose) {
        this.enableFullAutoClose = enableFullAutoClose;
    }

    public boolean isPlayMusic() {
        return isPlayMusic;
    }

    /**
     * cleanViewList reads this at cleanup time, so the value then in place decides whether the
     * module is asked to remove the view.
     */
    public void setPlayMusic(boolean playMusic) {
        isPlayMusic = playMusic;
    }

    public boolean isStatusBar() {
        return isStatusBar;
    }

    public void setStatusBar(boolean statusBar) {
        isStatusBar = statusBar;
    }

    public UZModule getModule() {
        return module;
    }

    /**
     * Replacing the module after a view was added means cleanViewList asks the new module to
     * remove it.
     */
    public void setModule(UZModule module) {
        this.module = module;
    }

    /**
     * Declared among the accessors but starts false like the other flags.
     */
    private boolean isSmallImmerse;
    public boolean isSmallImmerse() {
        return isSmallImmerse;
    }

    public void setSmallImmerse(boolean smallImmerse) {
        isSmallImmerse = smallImmerse;
    }

    public String getPlaceholderText() {
        return placeholderText;
    }

    public void setPlaceholderText(String placeholderText) {
        this.placeholderText = placeholderText;
    }

    public String getBackgroundPath() {
        return backgroundPath;
    }

    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
    }

    public JSONObject getLogoStyle() {
        return logoStyle;
    }

    public void setLogoStyle(JSONObject logoStyle) {
        this.logoStyle = logoStyle;
    }

    public boolean isSmallShowQxd() {
        return isSmallShowQxd;
    }

    public void setSmallShowQxd(boolean smallShowQxd) {
        isSmallShowQxd = smallShowQxd;
    }

    public boolean isSmallShowSpeed() {
        return isSmallShowSpeed;
    }

    public void setSmallShowSpeed(boolean smallShowSpeed) {
        isSmallShowSpeed = smallShowSpeed;
    }

    public boolean isDefaultBtn() {
        return defaultBtn;
    }

    public void setDefaultBtn(boolean defaultBtn) {
        this.defaultBtn = defaultBtn;
    }

    public boolean isTopView() {
        return isTopView;
    }

    public void setTopView(boolean topView) {
        isTopView = topView;
    }

    public boolean isFullBtn() {
        return isFullBtn;
    }

    public void setFullBtn(boolean fullBtn) {
        isFullBtn = fullBtn;
    }

    public boolean isShowProcessView() {
        return isShowProcessView;
    }

    public void setShowProcessView(boolean showProcessView) {
        isShowProcessView = showProcessView;
    }

    public boolean isShowTimeLable() {
        return isShowTimeLable;
    }

    public void setShowTimeLable(boolean showTimeLable) {
        isShowTimeLable = showTimeLable;
    }

    public boolean isBackBtn() {
        return isBackBtn;
    }

    public void setBackBtn(boolean backBtn) {
        isBackBtn = backBtn;
    }

    public boolean isUiLive() {
        return isUiLive;
    }

    public void setUiLive(boolean uiLive) {
        isUiLive = uiLive;
    }

    public boolean isOpenGesture() {
        return isOpenGesture;
    }

    public void setOpenGesture(boolean openGesture) {
        isOpenGesture = openGesture;
    }

    public boolean isSmallOpenGesture() {
        return isSmallOpenGesture;
    }

    public void setSmallOpenGesture(boolean smallOpenGesture) {
        isSmallOpenGesture = smallOpenGesture;
    }

    public boolean isShowSpeed() {
        return isShowSpeed;
    }

    public void setShowSpeed(boolean showSpeed) {
        isShowSpeed = showSpeed;
    }

    public JSONObject getDefaultSpeed() {
        return defaultSpeed;
    }

    public void setDefaultSpeed(JSONObject defaultSpeed) {
        this.defaultSpeed = defaultSpeed;
    }

    public JSONArray getSpeedDatas() {
        return speedDatas;
    }

    public void setSpeedDatas(JSONArray speedDatas) {
        this.speedDatas = speedDatas;
    }

    public boolean isNoDefaultBtnTouch() {
        return isNoDefaultBtnTouch;
    }

    public void setNoDefaultBtnTouch(boolean noDefaultBtnTouch) {
        isNoDefaultBtnTouch = noDefaultBtnTouch;
    }

    public boolean isShowDanmu() {
        return isShowDanmu;
    }

    public void setShowDanmu(boolean showDanmu) {
        isShowDanmu = showDanmu;
    }

    public boolean isLongShowCtrol() {
        return isLongShowCtrol;
    }

    public void setLongShowCtrol(boolean longShowCtrol) {
        isLongShowCtrol = longShowCtrol;
    }

    public boolean isShowFenxiang() {
        return isShowFenxiang;
    }

    public void setShowFenxiang(boolean showFenxiang) {
        isShowFenxiang = showFenxiang;
    }

    public boolean isShowMore() {
        return isShowMore;
    }

    public void setShowMore(boolean showMore) {
        isShowMore = showMore;
    }

    public boolean isShowTouping() {
        return isShowTouping;
    }

    public void setShowTouping(boolean showTouping) {
        isShowTouping = showTouping;
    }

    public boolean isShowXuanji() {
        return isShowXuanji;
    }

    public void setShowXuanji(boolean showXuanji) {
        isShowXuanji = showXuanji;
    }

    public boolean isShowNext() {
        return isShowNext;
    }

    public void setShowNext(boolean showNext) {
        isShowNext = showNext;
    }

    public boolean isShowPre() {
        return isShowPre;
    }

    public void setShowPre(boolean showPre) {
        isShowPre = showPre;
    }

    public boolean isLongShowBackBtn() {
        return isLongShowBackBtn;
    }

    public void setLongShowBackBtn(boolean longShowBackBtn) {
        isLongShowBackBtn = longShowBackBtn;
    }

    public boolean isSmallShowMore() {
        return isSmallShowMore;
    }

    public void setSmallShowMore(boolean smallShowMore) {
        isSmallShowMore = smallShowMore;
    }

    public boolean isSmallShowFenxiang() {
        return isSmallShowFenxiang;
    }

    public void setSmallShowFenxiang(boolean smallShowFenxiang) {
        isSmallShowFenxiang = smallShowFenxiang;
    }

    public boolean isSmallShowTouping() {
        return isSmallShowTouping;
    }

    public void setSmallShowTouping(boolean smallShowTouping) {
        isSmallShowTouping = smallShowTouping;
    }

    public boolean isOpenDanmu() {
        return isOpenDanmu;
    }

    public void setOpenDanmu(boolean openDanmu) {
        isOpenDanmu = openDanmu;
    }

    public boolean isShowLock() {
        return isShowLock;
    }

    public void setShowLock(boolean showLock) {
        isShowLock = showLock;
    }

    public boolean isNetworkSpeed() {
        return isNetworkSpeed;
    }

    public void setNetworkSpeed(boolean networkSpeed) {
        isNetworkSpeed = networkSpeed;
    }

    public KernelConfig getKernelConfig() {
        return kernelConfig;
    }

    /**
     * IjkMusicService copies this into a kernel only when it builds one, so a change reaches
     * playback only after the next playUrl or videoViewInit.
     */
    public void setKernelConfig(KernelConfig kernelConfig) {
        this.kernelConfig = kernelConfig;
    }

    /**
     * IjkMusicService reads this on every seek and progress callback, so a new value applies
     * without rebuilding the kernel.
     */
    public int getFreeProcess() {
        return freeProcess;
    }

    /**
     * Setting 0 lifts the limit for later seeks and progress, but it does not clear a trial flag
     * that a service has already set.
     */
    public void setFreeProcess(int freeProcess) {
        this.freeProcess = freeProcess;
    }
}
