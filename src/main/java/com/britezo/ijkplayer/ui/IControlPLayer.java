/*
 * Lets several player slots share one controller: each playback event and button click carries the
 * slot number xh so the controller can tell which player sent it. Besides events, players call
 * back for window work such as orientation, keeping the screen on and the action bar. They also
 * call back so the controller can style or fill their text, logo, thumbnail and loading views.
 */
package com.britezo.ijkplayer.ui;

import android.widget.ImageView;
import android.widget.TextView;

import pl.droidsonroids.gif.GifImageView;

/** The controller that the players report their events to and ask for window work; xh is the slot. */
public interface IControlPLayer {

    void onPrepared(int xh);

    void playerCompletion(int xh);

    void playerErrorEnd(int xh, int code);

    void bufferingStart(int xh);

    void bufferingEnd(int xh);

    void clickPlayBtn(int xh);

    void clickPauseBtn(int xh);

    void clickBackBtn(int xh, boolean isScreenFull);

    void clickFullBtn(int xh, boolean isScreenFull);

    void clickPreBtn(int xh);

    void clickNextBtn(int xh);

    void clickToupingBtn(int xh);

    void clickFenxiangBtn(int xh);

    void clickMoreBtn(int xh);

    void clickXuanJiBtn(int xh);

    void onSingleTapUp(int xh);

    void onDoubleTap(int xh);

    void danmuBtnClick(int xh, boolean isOpen);

    /**
     * Unlike the other player events, this one carries no slot number, only the text.
     */
    void sendDanmuMessage(String text);

    void onSelectQingxidu(int xh, int key);

    void isShowControlView(int xh, boolean isShow);

    void onShowTopButton(int xh);

    void onHideTopButton(int xh);

    void landscapeLeft();

    void landscapeRight();

    void keepScreenOn(boolean keepOn);

    void showActionBar();

    void hideActionBar();

    void setTextStyle(TextView textView);

    void onShowLogo(ImageView imageView, String path);

    void onShowThumbnail(GifImageView imageView, PlayUIConfig config);

    void onShowLoading(TCVideoLoaddingLayout loadingLayout);
}
