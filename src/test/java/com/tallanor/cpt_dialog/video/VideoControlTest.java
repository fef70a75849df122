package com.tallanor.cpt_dialog.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.SPUtils;
import com.tallanor.cpt_background.BackGroundMainActivity;
import com.tallanor.cpt_background.fragment.AdFragment;
import com.tallanor.start.HostedApp;
import com.tallanor.start.StartApp;
import com.tallanor.tcnstand.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApp.class, qualifiers = "w1080dp-h1920dp")
public class VideoControlTest {
    private static final String UI_SLOT = "{\"is10Screen\":false,\"isGoodsCar\":false,\"isFullScreen\":false,"
            + "\"isGoodsCodeShow\":false}";
    private File video;
    private File image;
    private File right;

    /** The advert folder holds a video and an image, the right-image folder one image. */
    @Before
    public void advertFiles() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), "TcnFolder");
        video = write(new File(folder, "Advert/a.mp4"));
        image = write(new File(folder, "Advert/b.png"));
        right = write(new File(folder, "ImageRight/r.png"));
    }

    @Test
    public void theAdvertsPlayInTurnAndTheRightImageShows() throws Exception {
        Activity screen = StartApp.launch(UI_SLOT, 3);
        assertTrue(glideModel(screen.findViewById(R.id.main_advert_right)).contains(right.getPath()));
        // The default interval: 5 s.
        assertTheImageShowsBetweenVideos(screen, 5);
    }

    @Test
    public void anImageShowsForTheIntervalSetOnTheAdPage() throws Exception {
        SPUtils.getInstance().put("UIConfigJson", UI_SLOT);
        BackGroundMainActivity office = Robolectric.buildActivity(BackGroundMainActivity.class).setup().get();
        office.findViewById(com.tallanor.cpt_background.R.id.rbtn_adv).performClick();
        View page = null;
        for (Fragment fragment : office.getSupportFragmentManager().getFragments()) {
            page = fragment instanceof AdFragment ? fragment.getView() : page;
        }
        page.findViewById(com.tallanor.cpt_background.R.id.more_ad_show_time_layout).performClick();
        AlertDialog intervals = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(intervals).clickOnItem(2);
        intervals.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        // The commit restarts the app (2117) into the shop screen; its images now stay 15 s.
        page.findViewById(com.tallanor.cpt_background.R.id.config_commit_btn).performClick();
        assertTheImageShowsBetweenVideos(StartApp.follow(null, 3), 15);
    }

    /** The video plays; when it ends the image shows the seconds given, then the video again. */
    private void assertTheImageShowsBetweenVideos(Activity screen, int seconds) {
        EmptyControlVideo player = screen.findViewById(R.id.videoPlayer);
        ImageView imagePlayer = screen.findViewById(R.id.imagePlayer);
        assertPlaying(player, imagePlayer);
        shadowOf(videoView(player)).getOnCompletionListener().onCompletion(null);
        idle(600);
        assertShowing(player, imagePlayer);
        idle(seconds * 1000 - 600);
        assertShowing(player, imagePlayer);
        idle(1000);
        assertPlaying(player, imagePlayer);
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
        return (VideoView) player.getChildAt(0);
    }

    private static File write(File file) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }

    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }
}
