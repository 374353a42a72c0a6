/*
 * Robolectric tests of WeChatCameraModule. record() opens the camera overlay through
 * jsmethod_record with a context whose callback collects every reply and every error message. The
 * tests then drive the record button with taps and long presses dispatched directly to it,
 * advancing the main looper's clock by hand. Results are checked as files in the miniqupai folder
 * under the app's files dir, as view visibility and as the fields of the last reply.
 * ShadowMediaPlayer reports every source as 2500 ms long unless a test installs its own provider,
 * and the audio recording permission is granted unless a test denies it.
 */
package com.dorrobex.wechatcamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaActionSound;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.miracles.camera.CameraView;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaActionSound;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Native graphics mode gives real bitmap encoding, which the saved photo and video thumbnail need
 * in order to have content.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class WeChatCameraModuleTest {

    private final List<JSONObject> replies = new ArrayList<>();
    /**
     * Only the msg of error replies, with "" when the error has none. The reply itself also goes
     * into replies.
     */
    private final List<String> errors = new ArrayList<>();
    private Activity activity;
    private UZWebView webView;
    private WeChatCameraModule module;
    private File folder;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new UZWebView(activity);
        module = new WeChatCameraModule(webView);
        // The folder where the tests look for photos and videos and whose size the cache methods
        // measure.
        folder = new File(activity.getFilesDir(), "miniqupai");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Every source reports 2500 ms with no preparation delay, which is the duration the video
        // test expects in its reply.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2500, 0));
    }

    private UZModuleContext call(String params) throws Exception {
        return new UZModuleContext(new JSONObject(params), (ret, err, delete) -> {
            replies.add(ret);
            if (err != null) {
                errors.add(err.optString("msg"));
            }
        });
    }

    private void record(String params) throws Exception {
        module.jsmethod_record(call(params));
        // 400 ms lets the overlay open and its open reply arrive.
        idle(400);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private static void touch(View view, int action, long downTime) {
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 1, 1, 0));
    }

    private void tap() {
        long down = SystemClock.uptimeMillis();
        touch(view(R.id.record_controller), MotionEvent.ACTION_DOWN, down);
        touch(view(R.id.record_controller), MotionEvent.ACTION_UP, down);
        // DOWN and UP share a down time and come with no clock time between them, so the press
        // stays far shorter than the long-press timeout.
        idle(100);
    }

    /** Holds the record button past the long-press timeout, then for recordMs more. */
    private void hold(long recordMs) {
        long down = SystemClock.uptimeMillis();
        touch(view(R.id.record_controller), MotionEvent.ACTION_DOWN, down);
        idle(ViewConfiguration.getLongPressTimeout());
        // The delay is computed from the down time, so release lands exactly recordMs after the
        // timeout. For example, with a timeout T and recordMs 1001, UP arrives at down + T + 1001.
        idle(down + ViewConfiguration.getLongPressTimeout() + recordMs - SystemClock.uptimeMillis());
        touch(view(R.id.record_controller), MotionEvent.ACTION_UP, down);
        idle(300);
    }

    private List<String> files() {
        // list() returns null when the folder is missing and sorting that throws, so files() needs
        // the folder to exist. Sorting makes get(0) stable.
        String[] names = folder.list();
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    private JSONObject last() {
        return replies.get(replies.size() - 1);
    }

    @Test
    public void tapTakesPhotoThatSendReturns() throws Exception {
        record("{}");
        assertEquals("open", last().getString("evenType"));
        tap();
        // One shutter sound for the single tap.
        assertEquals(1, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK));
        assertEquals(View.VISIBLE, view(R.id.ll_player).getVisibility());
        view(R.id.player_send).performClick();
        idle(400);
        assertEquals("capture", last().getString("evenType"));
        File photo = new File(last().getString("capturePath"));
        // Only the sent photo remains in the folder, and the overlay has left the web view's
        // window.
        assertEquals(Collections.singletonList(photo.getName()), files());
        assertTrue(photo.getName().endsWith(".jpg") && photo.length() > 0);
        assertEquals(0, webView.getWindow().getChildCount());
    }

    @Test
    public void longPressRecordsVideoThatSendReturns() throws Exception {
        // With minDuration 1, a hold of 1001 ms after the timeout is long enough. With the
        // defaults, a 2000 ms hold is rejected in the test below.
        record("{\"minDuration\":1}");
        hold(1001);
        assertEquals(View.VISIBLE, view(R.id.ll_player).getVisibility());
        File video = new File(folder, files().get(0));
        assertTrue(video.getName().endsWith(".mp4") && video.length() > 0);
        // Registers a 9x16 frame for the recorded path so that making a thumbnail has an image to
        // read.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0, Bitmap.createBitmap(9, 16, Bitmap.Config.ARGB_8888));
        view(R.id.player_send).performClick();
        // Real sleeps and looper idling alternate so both background work and the callbacks it
        // posts can finish. The loop stops at the second reply or after about 1 s.
        for (int i = 0; i < 100 && replies.size() < 2; i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertEquals("video", last().getString("evenType"));
        JSONObject data = last().getJSONObject("data");
        assertEquals(video.getPath(), data.getString("videoPath"));
        assertTrue(new File(data.getString("thumbnailPath")).length() > 0);
        // The 2500 comes from the media info provider, not from the 1001 ms hold.
        assertEquals(2500, data.getInt("duration"));
        assertEquals(0, webView.getWindow().getChildCount());
    }

    @Test
    public void recordingOfExactlyMinDurationIsTooShortAndDeleted() throws Exception {
        record("{}");
        hold(2000);
        // Exactly one error, no file left, and the recorder view and back button visible again.
        assertEquals(Collections.singletonList("录制视频时长太短!"), errors);
        assertEquals(0, files().size());
        assertEquals(View.VISIBLE, view(R.id.ll_recorder).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.recode_back).getVisibility());
    }

    @Test
    public void previewPlayerIsRebuiltAtMostFourTimesOnErrors() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(2500, 0);
            // Each source raises a MediaPlayer error with what 1 and extra 0 once playback reaches
            // 100 ms.
            info.scheduleErrorAtOffset(100, 1, 0);
            return info;
        });
        record("{}");
        hold(2500);
        ViewGroup frame = (ViewGroup) view(R.id.frameLayout);
        Set<View> players = new HashSet<>();
        // Samples the frame's first child every 50 ms for 2 s. Five distinct views means the first
        // player plus four rebuilds.
        for (int i = 0; i < 40; i++) {
            players.add(frame.getChildAt(0));
            idle(50);
        }
        assertEquals(5, players.size());
    }

    @Test
    public void recordingStopsAtMaxDurationAndReleaseThenTakesNoPhoto() throws Exception {
        record("{\"maxDuration\":3}");
        View button = view(R.id.record_controller);
        long down = SystemClock.uptimeMillis();
        touch(button, MotionEvent.ACTION_DOWN, down);
        // The hold covers the timeout, the 3000 ms maximum and a 300 ms margin, so the preview
        // shows while the button is still down. The later release must add neither a photo nor a
        // reply.
        idle(ViewConfiguration.getLongPressTimeout() + 3000 + 300);
        assertEquals(View.VISIBLE, view(R.id.ll_player).getVisibility());
        touch(button, MotionEvent.ACTION_UP, down);
        idle(300);
        assertEquals(1, files().size());
        assertEquals(1, replies.size());
    }

    @Test
    public void disabledCaptureAndRecordIgnoreTapAndLongPress() throws Exception {
        record("{\"isOpenCapture\":false,\"isOpenRecord\":false}");
        tap();
        hold(3000);
        assertEquals(0, files().size());
        // The only reply is the open from record().
        assertEquals(1, replies.size());
        assertEquals(View.GONE, view(R.id.ll_player).getVisibility());
    }

    @Test
    public void longPressWithoutAudioPermissionRepliesErrorAndAsksForIt() throws Exception {
        // Overrides the grant made in setUp for this test.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        record("{}");
        hold(3000);
        assertEquals(Collections.singletonList("没有开启音频录制权限!"), errors);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(0, files().size());
        assertEquals(View.VISIBLE, view(R.id.recode_back).getVisibility());
    }

    @Test
    public void backInPreviewDiscardsFileAndShowsCamera() throws Exception {
        record("{}");
        tap();
        view(R.id.player_back).performClick();
        idle(100);
        assertEquals(0, files().size());
        assertEquals(View.VISIBLE, view(R.id.ll_recorder).getVisibility());
        assertEquals(View.GONE, view(R.id.ll_player).getVisibility());
        assertEquals(1, replies.size());
    }

    @Test
    public void cameraSwitchFlipsFacing() throws Exception {
        record("{\"isBackCamera\":false}");
        CameraView camera = (CameraView) view(R.id.cameraView);
        // isBackCamera false gives facing 0, and each switcher click toggles between 0 and 1.
        assertEquals(0, camera.getFacing());
        view(R.id.record_camera_switcher).performClick();
        assertEquals(1, camera.getFacing());
        view(R.id.record_camera_switcher).performClick();
        assertEquals(0, camera.getFacing());
    }

    @Test
    public void backButtonClosesOverlay() throws Exception {
        record("{}");
        view(R.id.recode_back).performClick();
        idle(400);
        assertEquals("close", last().getString("evenType"));
        assertEquals(0, webView.getWindow().getChildCount());
    }

    @Test
    public void secondRecordReplacesOpenOverlay() throws Exception {
        record("{}");
        record("{}");
        // The second record leaves a single overlay in the window and sends a second open reply.
        assertEquals(1, webView.getWindow().getChildCount());
        assertEquals(2, replies.size());
    }

    @Test
    public void getCacheSizeGivesMegabytesOfAllFilesWithTwoDecimals() throws Exception {
        module.jsmethod_getCacheSize(call("{}"));
        assertEquals("0.00", last().getString("cacheSize"));
        new File(folder, "sub").mkdirs();
        // 1048576 + 534528 = 1583104 bytes, divided by 1048576 gives 1.5098, shown as "1.51". The
        // file in the subfolder counts too.
        new RandomAccessFile(new File(folder, "a.jpg"), "rw").setLength(1024 * 1024);
        new RandomAccessFile(new File(folder, "sub/b.mp4"), "rw").setLength(522 * 1024);
        module.jsmethod_getCacheSize(call("{}"));
        assertEquals("1.51", last().getString("cacheSize"));
    }

    @Test
    public void clearCacheDeletesFolderAndAllUnderIt() throws Exception {
        new File(folder, "sub").mkdirs();
        // clearCache is expected to remove the folder even though it holds a non-empty subfolder.
        new RandomAccessFile(new File(folder, "sub/b.mp4"), "rw").setLength(10);
        module.jsmethod_clearCache(call("{}"));
        assertTrue(last().getBoolean("status"));
        assertFalse(folder.exists());
    }
}
