/*
 * Downloads a wiki page into the app cache as an HTML file named after the title, wraps the
 * content in header and footer strings, rewrites the file and displays it from disk. onCreate
 * starts a WikiPageDownloadTask with this activity as its callback, and loadLocalPage receives the
 * saved path. fileUri is kept in instance state, so a recreated activity reloads the cached file
 * instead of downloading again.
 */
package com.evrinex.a360.ui.activities.wiki;

import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.evrinex.a360.ui.base.BaseWebPageActivity;
import com.evrinex.a360.utils.WikiPageDownloadTask;
import com.evrinex.fusion.R;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.model.entities.NovaActions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import app.analytics.AnalyticsDispatcher;

public class WikiWebPageActivity extends BaseWebPageActivity {
    public String pageUrl;
    public String fileUri;

    @Override
    @SuppressWarnings("deprecation")
    public final void finish() {
        super.finish();
        // Plays the slide-out-to-right animation whenever the activity closes, including the error
        // paths that call finish.
        overridePendingTransition(R.anim.slide_in_to_right, R.anim.slide_out_to_right);
    }

    /**
     * result is the local path of the downloaded file; null is treated as a failed download and
     * closes the screen with a toast.
     */
    public final void loadLocalPage(String result) {
        if (result != null) {
            // Load the html file and wrap the content into the header and footer
            StringBuilder content = new StringBuilder(getResources().getString(R.string.wiki_web_page_header));
            String newContent = "";
            try {
                File file = new File(Uri.parse(result).getPath());
                BufferedReader br = new BufferedReader(new FileReader(file));
                String aux;
                StringBuilder html = new StringBuilder();
                // readLine strips line endings, so the lines are joined with no separator between
                // them.
                while ((aux = br.readLine()) != null) {
                    html.append(aux);
                }
                br.close();
                newContent = html.toString();
            } catch (IOException e) {
                // If reading fails, the file is rewritten with only the header and footer.
                newContent = "";
            }
            content.append(newContent);
            content.append(getResources().getString(R.string.wiki_web_page_footer));
            newContent = content.toString();
            // Saves back the file
            try {
                // Overwrites the downloaded file in place, so later loads from fileUri show the
                // wrapped page.
                FileWriter fw = new FileWriter(Uri.parse(result).getPath());
                fw.write(newContent);
                fw.close();
            } catch (IOException e) {

            }
            this.fileUri = Uri.fromFile(new File(result)).toString();
            loadPage(fileUri);
        } else {
            Toast.makeText(this, R.string.wiki_failed_to_load_page, Toast.LENGTH_LONG).show();
            this.finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String title = getIntent().getExtras().getString("INTENT_EXTRA_WIKI_TITLE");
        setTitle(title);

        if (savedInstanceState == null) {
            // Set screen info
            AnalyticsDispatcher.dispatchEvent(this, 2, getString(R.string.analytics_event_name_screen_wiki), null);

            SdkAppInfo appInfo = SdkAppInfo.getInstance();
            NovaActions.NovaSingleAction action = (NovaActions.NovaSingleAction) getIntent().getExtras().getSerializable("INTENT_EXTRA_WIKI_ACTION");
            action.validateAndInit();
            // The page URL is the login helper's base URL followed by the action's rel path.
            this.pageUrl = appInfo.loginHelper.baseUrl + action.rel;

            File outputDir = getCacheDir();
            File outputFile = new File(outputDir, title + ".html");
            // Rejects a title that resolves outside the cache directory, such as one containing
            // "../".
            if (!isInsideDirectory(outputDir, outputFile)) {
                Toast.makeText(this, R.string.wiki_failed_to_load_page, Toast.LENGTH_LONG).show();
                this.finish();
                return;
            }
            String destinationUri = Uri.parse(outputFile.getPath()).getPath();
            WikiPageDownloadTask wikiPageDownloadTask = new WikiPageDownloadTask();
            wikiPageDownloadTask.activity = this;
            wikiPageDownloadTask.url = destinationUri;
            wikiPageDownloadTask.callbackActivity = this;
            wikiPageDownloadTask.execute(this.pageUrl);
        } else {
            if (savedInstanceState.containsKey("FILE_URI")) {
                fileUri = savedInstanceState.getString("FILE_URI");
                // Reloads only if the cached file still exists; otherwise the web view stays
                // empty.
                if (fileUri != null && new File(Uri.parse(fileUri).getPath()).exists()) {
                    loadPage(fileUri);
                }
            }

        }
    }

    /**
     * Compares canonical paths, which resolve ".." and links. With dir "/data/cache" the base is
     * "/data/cache/", so "/data/cache/Intro.html" passes while "/data/x.html" and
     * "/data/cache2/x.html" fail; the trailing separator rules out the sibling-prefix case. Any
     * IOException counts as outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putString("FILE_URI", fileUri);
        super.onSaveInstanceState(outState);
    }
}
