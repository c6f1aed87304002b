package com.evrinex.a360.ui.activities.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.os.Looper;

import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.HubEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import app.fileopen.FileOpener;
import host.ProgramHost;

/** J22: a downloaded image opens in the image viewer, which shows the local file. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerActivityTest {

    @Test
    public void downloadedImageIsShown() throws Exception {
        ProgramHost.installProviders();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        HubEntity hub = new HubEntity();
        hub.id = "hub-1";
        hub.name = "Team";
        resolver.insert(HubEntity.CONTENT_URI, hub.toContentValues());
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FileEntity entity = new FileEntity();
        entity.id = "image-1";
        entity.name = "photo.png";
        entity.mimeTypeRaw = "image/png";
        entity.localLocation = png.getPath();
        entity.sheetsJson = "[{\"sheetId\":\"photo.png\",\"downloadStatus\":8}]";
        resolver.insert(FileEntity.CONTENT_URI, entity.toContentValues());
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();

        FileOpener.openFile(entity, list);
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 200 && viewer.imageView.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals("photo.png", viewer.getSupportActionBar().getTitle());
        assertNotNull(viewer.imageView.getDrawable());
    }
}
