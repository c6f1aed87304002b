/*
 * Builds a FileEntity whose local copy is a small file in the cache folder and hands it to
 * FileOpener.openFile from a blank activity. For the .MP4 name, the intent that openFile starts is
 * used to build VideoViewActivity, which must title itself with the name and play the local path.
 * For the .avi name, with activity resolution checked and no player installed, openFile must
 * return false.
 */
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
        FileEntity entity = downloadedVideo("video-1", "Clip.MP4");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(FileOpener.openFile(entity, list));
        // The player is built from the exact intent openFile started, so its extras are what the
        // opener set.
        Intent intent = shadowOf(list).getNextStartedActivity();
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();

        assertEquals("Clip.MP4", player.getSupportActionBar().getTitle());
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
        // The player's URI is the cache file's path, not a remote address.
        assertEquals(new File(RuntimeEnvironment.getApplication().getCacheDir(), "Clip.MP4").getPath(), video.getVideoURIString());
        // START means playback was begun during setup.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    /** A video for an outside player, with no app installed to play it, is refused without a crash. */
    @Test
    public void videoWithNoPlayerIsRefused() throws Exception {
        FileEntity entity = downloadedVideo("video-2", "Clip.avi");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // With checks on, Robolectric throws ActivityNotFoundException when no installed activity
        // resolves a started intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        assertFalse(FileOpener.openFile(entity, list));
    }

    /** A stored video file entity whose local copy is in the cache folder. */
    private static FileEntity downloadedVideo(String id, String name) throws Exception {
        Cloud.createProviders();
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // These bytes are not a playable video; the tests only check the path and the player's
        // state.
        Files.write(clip.toPath(), new byte[] {0, 0, 0, 24});
        FileEntity entity = new FileEntity();
        entity.id = id;
        entity.name = name;
        // The MIME type is the same in both tests, so only the file's extension, .MP4 or .avi,
        // separates the in-app player from the refused case.
        entity.mimeTypeRaw = "application/video";
        entity.localLocation = clip.getPath();
        return entity;
    }
}
