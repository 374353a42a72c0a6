/*
 * Robolectric tests drive IjkPlayerModule the way the script host does. call() invokes each
 * jsmethod_ by reflection and keeps the reply, while open() keeps the callback of an opened player
 * and records every event it later sends. ShadowMediaPlayer supplies fake media of known length,
 * and the main looper's clock moves only through idle(), so playback positions advance exactly as
 * far as the test lets time run. Views are reached through the player held in slot 0 of
 * PlayerPublicData, and touches are dispatched straight to it. After every test, closeAll closes
 * the players it opened.
 */
package com.britezo.ijkplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.britezo.ijkplayer.ui.IjkPlayerService;
import com.britezo.ijkplayer.ui.PlayerPublicData;
import com.britezo.ijkplayer.ui.PlayerviceInterface;
import com.britezo.ijkplayer.ui.R;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.util.DataSource;

/**
 * Native graphics mode gives real pixel drawing, which the danmaku bitmap comparison and the
 * snapshot decode rely on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class IjkPlayerModuleTest {

    private static final String HD = "/sdcard/hd.mp4";
    private static final String SD = "/sdcard/sd.mp4";
    private static final String SONG = "/sdcard/song.mp3";
    /**
     * org.json accepts this relaxed syntax of unquoted keys and single quotes. Entry 0 is HD and
     * entry 1 is SD, and the tests use those indexes and labels.
     */
    private static final String URLS = "[{name:'HD',url:'" + HD + "'},{name:'SD',url:'" + SD + "'}]";

    /**
     * Holds every reply from the open callbacks in arrival order. The tests clear it together with
     * types so both lists stay aligned.
     */
    private final List<JSONObject> events = new ArrayList<>();
    /** The event types of the open callbacks, an error's code appended. */
    private final List<String> types = new ArrayList<>();
    /**
     * Overwritten by whichever reply arrives last through a call() context.
     */
    private JSONObject reply;
    private Activity activity;
    private IjkPlayerModule module;

    @Before
    public void setUp() {
        // Videos last 60000 ms and the song 30000 ms, all with no preparation delay, so
        // preparation ends within the first idle after open.
        media(HD, 60000, 0);
        media(SD, 60000, 0);
        media(SONG, 30000, 0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = new IjkPlayerModule(new UZWebView(activity));
    }

    @After
    public void tearDown() throws Exception {
        call("closeAll", "{}");
    }

    private static void media(String path, int duration, int preparationDelay) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
                new ShadowMediaPlayer.MediaInfo(duration, preparationDelay));
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every task that falls due,
        // including the shadow player's progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Calls a script method as the host does and returns its reply. */
    private JSONObject call(String method, String params) throws Exception {
        // Cleared first so that a method which sends no reply during the call yields null, and a
        // test that reads from it fails.
        reply = null;
        // getMethod finds only public methods, so a misspelled name throws NoSuchMethodException
        // instead of silently doing nothing.
        Method jsmethod = IjkPlayerModule.class.getMethod("jsmethod_" + method, UZModuleContext.class);
        // The reply is read as soon as invoke returns, so only a reply sent during the call is
        // returned. A later reply still lands in the field, but after this method has returned.
        jsmethod.invoke(module, new UZModuleContext(new JSONObject(params), (ret, err, delete) -> reply = ret));
        return reply;
    }

    private void open(String params) throws Exception {
        JSONObject json = new JSONObject(params);
        // Tests that pass their own urls, even an empty array, keep them; the others get the HD/SD
        // pair.
        if (!json.has("urls")) {
            json.put("urls", new JSONArray(URLS));
        }
        // The rect is always 300x200 at the origin, which is why the full-screen test expects a
        // width of 300 after leaving full screen.
        json.put("rect", new JSONObject("{x:0,y:0,w:300,h:200}"));
        // Calls jsmethod_open directly so that its callback stays attached and keeps feeding
        // events for the rest of the test. reply is not touched.
        module.jsmethod_open(new UZModuleContext(json, (ret, err, delete) -> {
            events.add(ret);
            // A reply without an error adds only its eventType. An error appends its code's
            // digits, sign included, directly after it, which is how the tests' "error5721" and
            // "error-1004" are formed.
            types.add(ret.optString("eventType") + (err == null ? "" : err.optInt("code")));
        }));
        // 100 ms is enough for a zero-delay preparation to finish and its prepared event to
        // arrive.
        idle(100);
    }

    private List<String> eventTypes() {
        return types;
    }

    private int position(int xh) throws Exception {
        return call("getCurrentPosition", "{xh:" + xh + "}").getInt("position");
    }

    private IjkPlayerService player() {
        // Always slot 0, so find, touch and tap reach only the player opened with xh 0.
        return (IjkPlayerService) PlayerPublicData.obtain().getViewArray().get(0);
    }

    private <T extends View> T find(int id) {
        return player().findViewById(id);
    }

    private void touch(int action, float x, float y, long downTime) {
        // Every event of one gesture shares downTime, so the view treats them as a single gesture.
        player().dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private void tap() {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, 100, 100, down);
        touch(MotionEvent.ACTION_UP, 100, 100, down);
        // The wait lets tasks posted by the tap run before the test inspects the panel.
        idle(400);
    }

    private void drag(float x1, float y1, float x2, float y2) {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x1, y1, down);
        // Ten MOVE events 10 ms apart along a straight line. For example, drag(50,100,200,100)
        // steps x by 15 each time.
        for (int i = 1; i <= 10; i++) {
            idle(10);
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, down);
        }
        touch(MotionEvent.ACTION_UP, x2, y2, down);
        idle(100);
    }

    private int windowChildren() {
        // Counts the children of the first view under the content frame, and gives 0 when that
        // frame is empty. In these tests each open video adds one child and audio players add
        // none.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() == 0 ? 0
                : ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildCount();
    }

    @Test
    public void openVideoPlaysAndPausesInItsSlot() throws Exception {
        open("{xh:0, defaultBtn:true, title:'Clip'}");
        assertEquals(1, windowChildren());
        assertTrue(eventTypes().contains("prepared"));
        assertEquals(60000, call("getDuration", "{xh:0}").getInt("duration"));
        assertEquals(60000, call("getBufferPosition", "{xh:0}").getInt("bufferPosition"));
        assertEquals("Clip", ((TextView) find(R.id.app_video_title)).getText().toString());

        call("play", "{xh:0}");
        idle(3000);
        // The 100 ms tolerance absorbs timing slack between the looper clock and the reported
        // position.
        assertEquals(3000, position(0), 100);
        call("pause", "{xh:0}");
        idle(2000);
        // After pausing, two more seconds pass without moving the position.
        assertEquals(3000, position(0), 100);
        assertTrue(eventTypes().containsAll(List.of("play", "pause")));
    }

    @Test
    public void openAudioPlaysWithoutAViewToItsEnd() throws Exception {
        open("{xh:1, isPlayMusic:true, urls:[{name:'Song',url:'" + SONG + "'}]}");
        assertEquals(0, windowChildren());
        // The speed is set before play. The test still expects the position to follow the looper
        // clock, reaching about 10000 ms after 10 s, while getCurrentSpeed reports 2.
        call("setSpeed", "{xh:1, speed:2}");
        call("play", "{xh:1}");
        idle(10000);
        assertEquals(10000, position(1), 600);
        assertEquals(2.0, call("getCurrentSpeed", "{xh:1}").getDouble("speed"), 0.001);
        // Seeking to 25000 in a 30000 ms song and idling 6 s runs past the end. The event list
        // must then be exactly prepared, play and completion, so neither seek nor speed changes
        // send an event.
        call("seekTo", "{xh:1, process:25000}");
        idle(6000);
        assertEquals(List.of("prepared", "play", "completion"), eventTypes());
    }

    @Test
    public void callsWithoutUrlsOrPlayerAreAnsweredWithErrors() throws Exception {
        // open through call() without urls replies status false and leaves slot 0 empty, and play
        // on that empty slot also fails.
        assertFalse(call("open", "{xh:0}").getBoolean("status"));
        assertNull(PlayerPublicData.obtain().getViewArray().get(0));
        assertFalse(call("play", "{xh:0}").getBoolean("status"));
        open("{xh:0}");
        assertFalse(call("playUrl", "{xh:0, urls:[]}").getBoolean("status"));
    }

    @Test
    public void unplayableSourceIsReportedAsAnError() throws Exception {
        // addException makes preparing this path throw. The test expects the last event to carry
        // error code -1004.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/broken.mp4"), new java.io.IOException("broken"));
        open("{xh:0, defaultBtn:true, urls:[{name:'HD',url:'/sdcard/broken.mp4'}]}");
        assertEquals(List.of("error-1004"), eventTypes().subList(eventTypes().size() - 1, eventTypes().size()));
    }

    @Test
    public void seekWrapsPastTheEndAndSpeedIsKept() throws Exception {
        open("{xh:0, defaultBtn:true}");
        call("seekTo", "{xh:0, process:20000}");
        idle(100);
        assertEquals(20000, position(0));
        // 70000 lies past the 60000 ms end, and the test expects the position to wrap to 0.
        call("seekTo", "{xh:0, process:70000}");
        idle(100);
        assertEquals(0, position(0));
        call("setSpeed", "{xh:0, speed:1.5}");
        assertEquals(1.5, call("getCurrentSpeed", "{xh:0}").getDouble("speed"), 0.001);
    }

    @Test
    public void playAfterCompletionStartsOverFromTheFirstUrl() throws Exception {
        // index 1 starts on SD. After the 61 s idle playback has passed the 60000 ms end, and play
        // is expected to prepare again from entry 0, labelled HD.
        open("{xh:0, defaultBtn:true, index:1}");
        call("play", "{xh:0}");
        idle(61000);
        assertTrue(eventTypes().contains("completion"));
        events.clear();
        types.clear();
        call("play", "{xh:0}");
        idle(100);
        assertTrue(eventTypes().contains("prepared"));
        assertEquals("HD", ((TextView) find(R.id.app_video_qingxidu)).getText().toString());
    }

    @Test
    public void savedTimeGivesWayToASeekOrANewSource() throws Exception {
        open("{xh:1, isPlayMusic:true, urls:[{name:'Song',url:'" + SONG + "'}]}");
        // Slot 1 holds the audio player and is read through its interface to check the saved time
        // directly.
        PlayerviceInterface music = PlayerPublicData.obtain().getViewArray().get(1);
        call("play", "{xh:1}");
        idle(5000);
        call("pause", "{xh:1}");
        assertEquals(5000, music.getCurrentTime(), 100);
        call("seekTo", "{xh:1, process:20000}");
        call("play", "{xh:1}");
        idle(1000);
        // The seek to 20000 plus 1 s of play gives about 21000, so the seek wins over the 5000 ms
        // time saved at pause.
        assertEquals(21000, position(1), 300);
        // The result is ignored. The next steps check that a fresh playUrl of the same song then
        // starts from zero, not from the time read here.
        music.getCurrentTime();
        call("playUrl", "{xh:1, urls:[{name:'Song',url:'" + SONG + "'}]}");
        idle(100);
        call("play", "{xh:1}");
        idle(1000);
        assertEquals(1000, position(1), 300);

        open("{xh:0, defaultBtn:true}");
        call("play", "{xh:0}");
        idle(5000);
        find(R.id.app_video_qingxidu).performClick();
        // menu_item1 switches to SD at about 5 s. The playUrl that follows is expected to start at
        // 0, not at the position kept across the quality switch.
        find(R.id.menu_item1).performClick();
        call("playUrl", "{xh:0, urls:" + URLS + "}");
        idle(100);
        call("play", "{xh:0}");
        idle(1000);
        assertEquals(1000, position(0), 300);
    }

    @Test
    public void freePreviewStopsVideoAtItsLimitUntilSeekedBack() throws Exception {
        // freeProcess sets a 10000 ms preview limit. Passing it is expected to send error 5721 and
        // stop before 11000.
        open("{xh:0, defaultBtn:true, freeProcess:10000}");
        call("play", "{xh:0}");
        idle(12000);
        assertTrue(eventTypes().contains("error5721"));
        int stopped = position(0);
        assertTrue(stopped < 11000);
        events.clear();
        types.clear();
        // Playing again while at the limit only repeats error 5721 and leaves the position where
        // it stopped.
        call("play", "{xh:0}");
        idle(2000);
        assertEquals(List.of("error5721"), eventTypes());
        assertEquals(stopped, position(0));

        // A seek beyond the limit is not applied. A seek back to 2000 followed by 1 s of play
        // reaches about 3000.
        call("seekTo", "{xh:0, process:20000}");
        call("play", "{xh:0}");
        idle(1000);
        assertEquals(stopped, position(0));
        call("seekTo", "{xh:0, process:2000}");
        call("play", "{xh:0}");
        idle(1000);
        assertEquals(3000, position(0), 600);
    }

    @Test
    public void freePreviewPausesAudioAtItsLimit() throws Exception {
        open("{xh:1, isPlayMusic:true, freeProcess:5000, urls:[{name:'Song',url:'" + SONG + "'}]}");
        call("play", "{xh:1}");
        idle(8000);
        // For audio the limit sends error 5721 followed by pause, with no completion.
        assertEquals(List.of("prepared", "play", "error5721", "pause"), eventTypes());
        assertTrue(position(1) < 6000);
    }

    @Test
    public void qualityAndSpeedMenusSwitchThePlayer() throws Exception {
        open("{xh:0, defaultBtn:true, isShowSpeed:true}");
        call("play", "{xh:0}");
        idle(5000);
        find(R.id.app_video_qingxidu).performClick();
        assertEquals(View.VISIBLE, find(R.id.qingxud_box).getVisibility());
        View sd = find(R.id.menu_item1);
        assertEquals("SD", ((TextView) sd).getText().toString());
        sd.performClick();
        idle(1000);
        assertTrue(eventTypes().contains("quality"));
        assertEquals("SD", ((TextView) find(R.id.app_video_qingxidu)).getText().toString());
        // 5000 ms on HD plus 1000 ms after the switch gives about 6000, so the quality switch
        // keeps the position.
        assertEquals(6000, position(0), 300);

        find(R.id.app_video_speed).performClick();
        // Choosing speed_item2 sets 1.5, relabels the button "X1.5" and leaves the quality box
        // hidden.
        find(R.id.speed_item2).performClick();
        assertEquals(1.5, call("getCurrentSpeed", "{xh:0}").getDouble("speed"), 0.001);
        assertEquals("X1.5", ((TextView) find(R.id.app_video_speed)).getText().toString());
        assertEquals(View.GONE, find(R.id.qingxud_box).getVisibility());
    }

    @Test
    public void playUrlOpensANewSourceAndUpdateUrlDatasKeepsIt() throws Exception {
        open("{xh:0, defaultBtn:true}");
        events.clear();
        types.clear();
        call("playUrl", "{xh:0, title:'Next', index:1, urls:" + URLS + "}");
        idle(100);
        assertEquals(List.of("prepared"), eventTypes().subList(eventTypes().size() - 1, eventTypes().size()));
        assertEquals("Next", ((TextView) find(R.id.app_video_title)).getText().toString());
        assertEquals("SD", ((TextView) find(R.id.app_video_qingxidu)).getText().toString());
        // updateUrlDatas relabels the quality menu. Reopening the menu shows "Only" as its first
        // item.
        assertTrue(call("updateUrlDatas", "{xh:0, urls:[{name:'Only',url:'" + HD + "'}]}").getBoolean("status"));
        find(R.id.app_video_qingxidu).performClick();
        assertEquals("Only", ((TextView) find(R.id.menu_item0)).getText().toString());
    }

    @Test
    public void fullScreenByButtonSensorBackAndScript() throws Exception {
        ShadowSensorManager sensors = shadowOf(activity.getSystemService(SensorManager.class));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // An accelerometer must be registered so that the sensor event below has a listener. An x
        // of -9.8 is expected to flip the screen to reverse landscape.
        sensors.addSensor(accelerometer);
        open("{xh:0, defaultBtn:true}");
        find(R.id.app_video_full).performClick();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player().getLayoutParams().width);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(player().isScreenFull());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{-9.8f, 0, 0}).build());
        idle(10);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());

        // The finish button leaves full screen, restores the 300 px rect width and portrait
        // orientation, and sends a back event.
        find(R.id.app_video_finish).performClick();
        assertEquals(300, player().getLayoutParams().width);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(player().isScreenFull());
        assertTrue(eventTypes().containsAll(List.of("full", "back")));

        call("full", "{xh:0, isFull:true}");
        assertTrue(player().isScreenFull());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player().getLayoutParams().width);
    }

    @Test
    public void controlPanelShowsOnTapAndHidesItself() throws Exception {
        open("{xh:0, defaultBtn:true}");
        View bottomBar = find(R.id.ll_bottom_bar);
        // The bottom bar starts hidden. A tap shows it and sends singleTap, and about 6 s later it
        // hides again with a last event whose isShow is false.
        assertEquals(View.GONE, bottomBar.getVisibility());
        tap();
        assertEquals(View.VISIBLE, bottomBar.getVisibility());
        assertTrue(eventTypes().contains("singleTap"));
        find(R.id.app_video_play).performClick();
        idle(1000);
        assertEquals(1000, position(0), 100);
        idle(5000);
        assertEquals(View.GONE, bottomBar.getVisibility());
        assertEquals(false, events.get(events.size() - 1).getBoolean("isShow"));
    }

    @Test
    public void lockKeepsTheControlsAndGesturesAway() throws Exception {
        open("{xh:0, defaultBtn:true, isShowLock:true, isOpenGesture:true}");
        find(R.id.app_video_full).performClick();
        // Locking in full screen hides the bottom bar. A tap then hides the lock icon too without
        // showing the bar, and a vertical drag leaves brightness unchanged.
        find(R.id.app_video_lock).performClick();
        assertEquals(View.VISIBLE, find(R.id.app_video_lock).getVisibility());
        assertEquals(View.GONE, find(R.id.ll_bottom_bar).getVisibility());
        tap();
        assertEquals(View.INVISIBLE, find(R.id.app_video_lock).getVisibility());
        assertEquals(View.GONE, find(R.id.ll_bottom_bar).getVisibility());
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        drag(50, 180, 50, 40);
        assertEquals(brightness, activity.getWindow().getAttributes().screenBrightness, 0.001);
    }

    @Test
    public void gesturesSeekAndChangeBrightnessAndVolume() throws Exception {
        open("{xh:0, defaultBtn:true, isSmallOpenGesture:true}");
        // A 150 px rightward drag on the 300 px view is expected to seek to about 50000 ms from 0.
        drag(50, 100, 200, 100);
        assertEquals(50000, position(0), 1000);

        // A drag at x 50 lies in the left part of the view and is expected to raise brightness.
        // The one at x 250 below lies in the right part and is expected to raise the music volume.
        drag(50, 180, 50, 60);
        assertTrue(activity.getWindow().getAttributes().screenBrightness > 0.9f);

        android.media.AudioManager audio = activity.getSystemService(android.media.AudioManager.class);
        int volume = audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC);
        drag(250, 180, 250, 60);
        assertTrue(audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC) > volume);
    }

    @Test
    public void gesturesAreOffUnlessAskedFor() throws Exception {
        open("{xh:0, defaultBtn:true}");
        // Without a gesture option the same kind of drag leaves the position at 0.
        drag(50, 100, 230, 100);
        assertEquals(0, position(0));
    }

    @Test
    public void layoutsWithoutControlsPlayAndTheTouchOneSeeks() throws Exception {
        open("{xh:0}");
        call("play", "{xh:0}");
        idle(1000);
        assertEquals(1000, position(0), 100);
        call("close", "{xh:0}");

        // isNoDefaultBtnTouch together with isSmallOpenGesture still lets a horizontal drag seek.
        open("{xh:0, isNoDefaultBtnTouch:true, isSmallOpenGesture:true}");
        drag(50, 100, 200, 100);
        assertEquals(50000, position(0), 1000);
    }

    @Test
    public void danmuButtonListAndInput() throws Exception {
        open("{xh:0, defaultBtn:true, isShowDanmu:true}");
        find(R.id.app_video_danmu).performClick();
        JSONObject last = events.get(events.size() - 1);
        assertTrue(eventTypes().contains("danmuBtn"));

        View danmu = find(R.id.danmakuView);
        // before is never drawn into and stays fully transparent, so the check is that drawing the
        // view after 3 s of danmaku produces some pixel.
        Bitmap before = Bitmap.createBitmap(danmu.getWidth(), danmu.getHeight(), Bitmap.Config.ARGB_8888);
        assertTrue(call("sendDanmu", "{xh:0, list:[{text:'first',color:'#FF0000'},{text:'second'}]}").getBoolean("status"));
        assertTrue(call("sendDanmuText", "{xh:0, text:'third'}").getBoolean("status"));
        idle(3000);
        Bitmap after = Bitmap.createBitmap(danmu.getWidth(), danmu.getHeight(), Bitmap.Config.ARGB_8888);
        danmu.draw(new android.graphics.Canvas(after));
        assertFalse(after.sameAs(before));

        TextView input = find(R.id.app_video_texterae_unfull);
        input.setText("hello");
        // The send action reports the typed text and clears the field. A second send with an empty
        // field adds no event.
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        assertEquals("hello", events.get(events.size() - 1).getString("text"));
        assertEquals("", input.getText().toString());
        int count = events.size();
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        assertEquals(count, events.size());
    }

    @Test
    public void muteSnapshotAndMediaInfo() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of each MediaPlayer as it is created, so players.get(0) is the first
        // one the module makes.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Bitmap frame = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xFF3366CC);
        // The 16x9 frame at time 0 of HD is what the snapshot is expected to save.
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(HD, 0, frame);
        open("{xh:0, defaultBtn:true}");

        call("setMute", "{xh:0, isMuteOff:true}");
        assertEquals(0f, players.get(0).getLeftVolume(), 0);
        call("setMute", "{xh:0, isMuteOff:false}");
        assertEquals(1f, players.get(0).getLeftVolume(), 0);

        String path = call("snapshot", "{xh:0}").getString("path");
        Bitmap saved = android.graphics.BitmapFactory.decodeFile(path);
        assertEquals(16, saved.getWidth());
    }

    @Test
    public void audioTracksSwitchOnlyWithinTheirCount() throws Exception {
        DataSource source = DataSource.toDataSource(HD);
        // One video track and two audio tracks. getAudioTrack is expected to report 2, and
        // setAudioTrack to reject 0 and 3 but accept 2.
        ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat("video/avc", 640, 360), new byte[0]);
        ShadowMediaExtractor.addTrack(source, MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), new byte[0]);
        ShadowMediaExtractor.addTrack(source, MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 2), new byte[0]);
        open("{xh:0, defaultBtn:true}");
        JSONObject info = call("getMediaMetaInfo", "{xh:0}").getJSONObject("mediaInfo");
        // 60000000 µs is the 60000 ms duration times 1000.
        assertEquals(60000000L, info.getLong("duration_us"));
        assertEquals(640, info.getJSONArray("streams").getJSONObject(0).getInt("width"));
        assertEquals(2, call("getAudioTrack", "{xh:0}").getInt("audioTrack"));

        call("play", "{xh:0}");
        idle(1000);
        assertFalse(call("setAudioTrack", "{xh:0, audioTrack:0}").getBoolean("status"));
        assertFalse(call("setAudioTrack", "{xh:0, audioTrack:3}").getBoolean("status"));
        assertTrue(call("setAudioTrack", "{xh:0, audioTrack:2}").getBoolean("status"));
        idle(300);
        // Right after the switch the position holds for about 300 ms, and it is then expected to
        // advance again with the clock.
        assertEquals(1000, position(0), 100);
        idle(1100);
        assertEquals(2000, position(0), 100);
    }

    @Test
    public void networkSpeedShowsOnTheLoadingOverlay() throws Exception {
        // A 3000 ms preparation delay keeps the loading overlay on screen long enough to read the
        // speed.
        media("/sdcard/slow.mp4", 60000, 3000);
        org.robolectric.shadows.ShadowTrafficStats.setTotalRxBytes(0);
        open("{xh:0, defaultBtn:true, isNetworkSpeed:true, urls:[{name:'HD',url:'/sdcard/slow.mp4'}]}");
        // The traffic counter jumps by 100000 bytes after open. After 500 ms the overlay is
        // expected to read "200.0 KB/s", and it is gone once preparation ends.
        org.robolectric.shadows.ShadowTrafficStats.setTotalRxBytes(100000);
        idle(500);
        ViewGroup loading = find(R.id.app_video_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals("200.0 KB/s", ((TextView) loading.getChildAt(1)).getText().toString());
        idle(3000);
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void logosAndThumbnailShowTheConfiguredImages() throws Exception {
        Bitmap logo = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new java.io.File(activity.getFilesDir(), "logo.png"))) {
            logo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        open("{xh:0, defaultBtn:true, logoleft1:'fs://logo.png', backgroundPath:'fs://logo.png'}");
        ImageView left = find(R.id.app_video_logoimage_left1);
        ImageView thumbnail = find(R.id.app_video_iv_trumb);
        assertEquals(7, ((BitmapDrawable) left.getDrawable()).getBitmap().getWidth());
        assertEquals(7, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
        // No right logo is configured, so its drawable differs from the left one.
        assertNotEquals(left.getDrawable(), ((ImageView) find(R.id.app_video_logoimage_right1)).getDrawable());
    }

    @Test
    public void closeOneThenCloseAll() throws Exception {
        open("{xh:0, defaultBtn:true}");
        open("{xh:1, defaultBtn:true}");
        open("{xh:2, isPlayMusic:true, urls:[{name:'Song',url:'" + SONG + "'}]}");
        // Two video players add two window children. The audio player adds none.
        assertEquals(2, windowChildren());
        assertTrue(call("close", "{xh:0}").getBoolean("status"));
        assertEquals(1, windowChildren());
        // A closed slot answers status false.
        assertFalse(call("getDuration", "{xh:0}").getBoolean("status"));
        assertTrue(call("closeAll", "{}").getBoolean("status"));
        assertEquals(0, windowChildren());
        assertFalse(call("getDuration", "{xh:2}").getBoolean("status"));
    }
}
