package com.evrinex.a360.ui.activities.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.VideoView;

import com.evrinex.fusion.R;
import com.evrinex.sdk.model.entities.FileEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;

import app.fileopen.FileOpener;
import host.Cloud;

/** A downloaded video opens in the in-app player, which plays the local file. */
@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {

    @Test
    public void downloadedVideoPlays() throws Exception {
        Cloud.createProviders();
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Clip.MP4");
        Files.write(clip.toPath(), new byte[] {0, 0, 0, 24});
        FileEntity entity = new FileEntity();
        entity.id = "video-1";
        entity.name = "Clip.MP4";
        entity.mimeTypeRaw = "application/video";
        entity.localLocation = clip.getPath();
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(FileOpener.openFile(entity, list));
        Intent intent = shadowOf(list).getNextStartedActivity();
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();

        assertEquals("Clip.MP4", player.getSupportActionBar().getTitle());
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
        assertEquals(clip.getPath(), video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    /** A video for an outside player, with no app installed to play it, is refused without a crash. */
    @Test
    public void videoWithNoPlayerIsRefused() throws Exception {
        Cloud.createProviders();
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Clip.avi");
        Files.write(clip.toPath(), new byte[] {0, 0, 0, 24});
        FileEntity entity = new FileEntity();
        entity.id = "video-2";
        entity.name = "Clip.avi";
        entity.mimeTypeRaw = "application/video";
        entity.localLocation = clip.getPath();
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        assertFalse(FileOpener.openFile(entity, list));
    }
}
