/*
 * Places a zip at the expansion file path the launcher reads, creates the launcher, and checks the
 * zip's entry was written under the sample designs folder. The stored version and the file name
 * must agree for the file to match.
 */
package com.evrinex.a360.ui.activities.launcher;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Environment;

import com.evrinex.a360.A360Application;
import com.evrinex.fusion.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import util.AppUtils;

/** The sample designs expansion file already on the device (the Play download stays refused) is unzipped at start. */
@RunWith(RobolectricTestRunner.class)
public class ExpansionFileTest {
    @Test
    public void expansionFileIsUnzippedIntoSampleDesigns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // External storage is marked mounted before anything is written under its directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ((A360Application) app).getPrefs().saveInt(R.string.expansion_pack_main_version, 3);
        File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + app.getPackageName() + "/main.3." + app.getPackageName() + ".obb");
        obb.getParentFile().mkdirs();
        // Closing the stream writes the zip's central directory, so the archive is complete before
        // the launcher opens it.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            zip.putNextEntry(new ZipEntry("Gear/gear.f3d"));
            zip.write("gear model".getBytes(StandardCharsets.UTF_8));
        }
        // Only create() runs and the read follows at once, so the entry must be extracted by the
        // time create() returns.
        Robolectric.buildActivity(A360LauncherActivity.class).create();
        // The entry keeps its Gear folder under the sample designs path.
        assertEquals("gear model", Files.readString(new File(AppUtils.getSampleDesignsPath(app), "Gear/gear.f3d").toPath()));
    }
}
