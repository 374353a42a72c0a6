package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Does the host engine's part, under Robolectric: an Activity and a UZWebView, the module named
 * by -Dmodule, and the calls of the JSON file named by -Dcalls, each to its jsmethod_, with the
 * main looper run for "wait" milliseconds after it. The file's "media" ({path: duration in ms})
 * is registered with the platform player first. Every reply is printed as it comes.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    @Test
    public void run() throws Exception {
        // The file is read as UTF-8 JSON. A missing -Dcalls property or an unreadable file fails
        // the test before any module is built.
        JSONObject file = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("calls"))),
                StandardCharsets.UTF_8));
        JSONObject media = file.optJSONObject("media");
        // "media" is optional. With none, the iterator stays null and the loop is skipped.
        for (Iterator<String> it = media == null ? null : media.keys(); it != null && it.hasNext(); ) {
            String path = it.next();
            // Each path gets its duration and no preparation delay, so the shadow player prepares
            // that source at once.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
                    new ShadowMediaPlayer.MediaInfo(media.getInt(path), 0));
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The module class must have a public constructor that takes a UZWebView.
        Object module = Class.forName(System.getProperty("module")).getConstructor(UZWebView.class)
                .newInstance(new UZWebView(activity));
        JSONArray calls = file.getJSONArray("calls");
        for (int i = 0; i < calls.length(); i++) {
            JSONObject call = calls.getJSONObject(i);
            final String method = call.getString("method");
            System.out.println("> " + method + " " + call.optJSONObject("params"));
            // A method with no matching jsmethod_ throws and ends the whole run. A reply prints as
            // success when err is null, else as error. The delete flag is ignored, so events sent
            // later to an open call's callback print too.
            module.getClass().getMethod("jsmethod_" + method, UZModuleContext.class).invoke(module,
                    new UZModuleContext(call.optJSONObject("params"), (ret, err, delete) ->
                            System.out.println("< " + method + (err == null ? " success " + ret : " error " + ret + " " + err))));
            // Runs the main looper's tasks due within "wait" milliseconds of simulated time. A
            // call without "wait" runs only the tasks already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(call.optLong("wait", 0)));
        }
    }
}
