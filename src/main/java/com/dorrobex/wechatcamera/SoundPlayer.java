/*
 * Keeps one shared MediaActionSound with the shutter sound preloaded; init creates it only once.
 * playSound plays the shutter for id 1 and ignores every other id, and init must run before it.
 */
package com.dorrobex.wechatcamera;

import android.content.Context;
import android.media.MediaActionSound;

/**
 * Plays the platform's camera sounds; sound 1 is the shutter.
 */
public class SoundPlayer {

    private static MediaActionSound sound;

    public static void init(Context context) {
        if (sound == null) {
            sound = new MediaActionSound();
            sound.load(MediaActionSound.SHUTTER_CLICK);
        }
    }

    public static void playSound(int soundId) {
        if (soundId == 1) {
            sound.play(MediaActionSound.SHUTTER_CLICK);
        }
    }
}
