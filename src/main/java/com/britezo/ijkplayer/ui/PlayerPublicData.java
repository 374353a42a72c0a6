/*
 * Process-wide player registry: obtain returns one lazily created instance holding a list of
 * integers and a SparseArray of player services by key. Static fields carry strings and flags
 * shared across players. cleanViewList tears down every registered service and empties both
 * collections.
 */
package com.britezo.ijkplayer.ui;

import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**播放器公共数据*/
public class PlayerPublicData {
    /**
     * Created by the first obtain call and then reused for the life of the process.
     */
    private static PlayerPublicData instance;
    private List<Integer> xhList = new ArrayList<>();
    SparseArray<PlayerviceInterface> viewArray = new SparseArray<>();

    public static String logoleft1;
    public static String logoleft2;
    public static String logoRight1;
    public static String logoRight2;

    public static String mBackgroundPath;
    public static String mLoadingPath;
    public static String ttf;

    public static boolean mIsShowBottomBtn = false;
    /**
     * 是否多窗口模式
     */
    public static boolean mIsMultiWindow = false;

    public static PlayerPublicData obtain() {

        if (null == instance) {
            instance = new PlayerPublicData();
        }

        return instance;
    }

    public List<Integer> getXhList() {
        return xhList;
    }

    public SparseArray<PlayerviceInterface> getViewArray() {
        return viewArray;
    }

    /**
     * Each service's config must be non-null, and for non-music players so must its module;
     * getRootView is called even when the view is not removed.
     */
    public void cleanViewList() {

        for (int i = 0; i < viewArray.size(); i++) {
            int key = viewArray.keyAt(i);
            PlayerviceInterface playerService = viewArray.get(key);
            PlayUIConfig playUIConfig = playerService.getConfig();
            View playView = playerService.getRootView();

            //音频播放没有添加视图，无需移除
            if (!playUIConfig.isPlayMusic()){
                playUIConfig.getModule().removeViewFromCurWindow(playView);
            }

            playerService.onDestroy();
        }

        xhList.clear();
        // Both collections are emptied only after every service has been destroyed.
        viewArray.clear();

        try {
            // Blocks the calling thread for 200 ms; an interruption is printed and not rethrown.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
