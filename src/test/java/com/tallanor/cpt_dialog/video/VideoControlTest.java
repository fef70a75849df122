/*
 * Launches the app's screen on top of an advert folder written to mounted external storage, and
 * checks how the adverts take turns. The video plays in the VideoView inside EmptyControlVideo,
 * and the image is loaded by Glide into imagePlayer for the chosen interval. A zero-length file is
 * deleted when its turn comes, and pausing and resuming the activity stops and restarts the video.
 * Time is moved on the main looper's clock, and results are read from Robolectric's shadows and
 * Glide's view tag. The @Before method writes the same three files before each test.
 */
package com.tallanor.cpt_dialog.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.tallanor.cpt_dialog.utils.TcnShareData;
import com.tallanor.start.HostedApp;
import com.tallanor.start.StartApp;
import com.tallanor.tcnstand.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApp.class, qualifiers = "w1080dp-h1920dp")
public class VideoControlTest {
    /**
     * UI config handed to StartApp.launch: not a 10-inch screen, no cart, not full screen, goods
     * not shown by code.
     */
    private static final String UI_SLOT = "{\"is10Screen\":false,\"isGoodsCar\":false,\"isFullScreen\":false,"
            + "\"isGoodsCodeShow\":false}";
    private File video;
    private File image;
    private File right;

    /** The advert folder holds a video and an image, the right-image folder one image. */
    @Before
    public void advertFiles() throws Exception {
        // Files are written under Robolectric's external storage directory, which is marked
        // mounted first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), "TcnFolder");
        // Each file gets three bytes, so none of them is empty; only c_blank.jpg in the first test
        // is zero-length.
        video = write(new File(folder, "Advert/a.mp4"));
        image = write(new File(folder, "Advert/b.png"));
        right = write(new File(folder, "ImageRight/r.png"));
    }

    @Test
    public void theAdvertsPlayInTurnForTheIntervalSetAnEmptyFileIsDroppedAndTheRightImageShows() throws Exception {
        // createNewFile makes a zero-length file in the advert folder, next to a.mp4 and b.png.
        // The test expects its turn to delete it.
        File blank = new File(video.getParentFile(), "c_blank.jpg");
        blank.createNewFile();
        // The interval chosen on the ad page: the third of more_ad_show_time_list, 15 s.
        TcnShareData.getInstance().setAdConfigJson("{\"showIntervalAdTime\":2}");
        // Three seconds of looper time take the app through its start-up to the screen.
        Activity screen = StartApp.launch(UI_SLOT, 3);
        assertTrue(glideModel(screen.findViewById(R.id.main_advert_right)).contains(right.getPath()));

        // The video plays; when it ends the image shows 15 s, then the empty file's turn deletes it.
        EmptyControlVideo player = screen.findViewById(R.id.videoPlayer);
        ImageView imagePlayer = screen.findViewById(R.id.imagePlayer);
        assertPlaying(player, imagePlayer);
        // Fires the completion listener that ShadowVideoView holds, as if the video had reached
        // its end. The MediaPlayer argument is null because none exists here.
        shadowOf(videoView(player)).getOnCompletionListener().onCompletion(null);
        // Trace: 600 ms after the end the image shows. At 15000 ms it still shows, and blank still
        // exists. At 16000 ms the next turn has come and blank is gone.
        idle(600);
        assertShowing(player, imagePlayer);
        idle(15000 - 600);
        assertShowing(player, imagePlayer);
        assertTrue(blank.exists());
        idle(1000);
        assertFalse(blank.exists());
    }

    @Test
    public void aVideoPausedWithTheScreenPlaysOnWhenItResumes() throws Exception {
        TcnShareData.getInstance().setAdConfigJson("{\"showIntervalAdTime\":2}");
        Activity screen = StartApp.launch(UI_SLOT, 3);
        EmptyControlVideo player = screen.findViewById(R.id.videoPlayer);
        // Instrumentation calls onPause and onResume directly, with no other activity covering the
        // screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        assertFalse(videoView(player).isPlaying());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        // A second of looper time lets any playback restart posted on resume run before the
        // checks.
        idle(1000);
        assertPlaying(player, screen.findViewById(R.id.imagePlayer));
        assertTrue(videoView(player).isPlaying());
    }

    private void assertPlaying(EmptyControlVideo player, ImageView imagePlayer) {
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(View.GONE, imagePlayer.getVisibility());
        assertEquals("file://" + video.getPath(), shadowOf(videoView(player)).getVideoURIString());
    }

    private void assertShowing(EmptyControlVideo player, ImageView imagePlayer) {
        assertEquals(View.GONE, player.getVisibility());
        assertEquals(View.VISIBLE, imagePlayer.getVisibility());
        assertTrue(glideModel(imagePlayer).contains(image.getPath()));
    }

    /** The request Glide keeps on the view, which names the file it loads. */
    private static String glideModel(View view) {
        return String.valueOf(view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
    }

    private static VideoView videoView(EmptyControlVideo player) {
        // Assumes the VideoView is EmptyControlVideo's first child; any other first child makes
        // this cast throw.
        return (VideoView) player.getChildAt(0);
    }

    private static File write(File file) throws Exception {
        // mkdirs makes Advert and ImageRight as needed; Files.write then throws if the folder
        // still does not exist.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }

    /**
     * Moves the main looper's clock on by millis and runs each task that falls due on the way.
     */
    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }
}
