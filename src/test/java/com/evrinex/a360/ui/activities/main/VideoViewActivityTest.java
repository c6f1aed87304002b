package com.evrinex.a360.ui.activities.main;

import static org.junit.Assert.assertEquals;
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
import host.ProgramHost;

/** J23: a downloaded video opens in the in-app player, which plays the local file. */
@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {

    @Test
    public void downloadedVideoPlays() throws Exception {
        ProgramHost.installProviders();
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
}
