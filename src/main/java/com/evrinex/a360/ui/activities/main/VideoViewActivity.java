/*
 * Plays the video at the URI in the "video_path" extra, titled with "video_name", under a media
 * controller. It first checks that the file extension is supported, and an unsupported file gets a
 * dialog instead of playback. Up navigation closes the activity.
 */
package com.evrinex.a360.ui.activities.main;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.evrinex.a360.utils.FileExtensionUtils;
import com.evrinex.fusion.R;

import app.ui.listeners.DismissClickListener;

public class VideoViewActivity extends AppCompatActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // video_path must be present, because the extension step below reads it directly.
        String mFilePath = getIntent().getStringExtra("video_path");
        String fileName = getIntent().getStringExtra("video_name");

        getSupportActionBar().setTitle(fileName);

        setContentView(R.layout.activity_video_view);
        // The extension is the text after the last dot, lowercased before the check, so "clip.MP4"
        // gives "mp4". With no dot, lastIndexOf returns -1, so the whole path is checked.
        String fileExtention = mFilePath.substring(mFilePath.lastIndexOf(".") + 1);
        if (!FileExtensionUtils.isSupportedVideo(fileExtention.toLowerCase()))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.video_player_dialog_content);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.video_player_dialog_ok, new DismissClickListener(2));
            builder.show();
        }
        else
        {
            VideoView videoView = (VideoView) findViewById(R.id.videoView);
            MediaController mediaController = new MediaController(this);
            mediaController.requestFocus();
            // The listeners receive the controller and the view, plus the name on completion. The
            // controller is anchored to the view before being attached, and playback starts
            // straight away.
            videoView.setOnPreparedListener(new VideoPreparedListener(mediaController, videoView));
            videoView.setOnCompletionListener(new VideoCompletionListener(mediaController, fileName));
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);
            videoView.setVideoURI(Uri.parse(mFilePath));
            videoView.start();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        // Inflates the main-page menu. Only Home is handled below; other items go to the
        // superclass.
        inflater.inflate(R.menu.menu_fragment_mainpage, menu);
        return true;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        // Use the custom drawable as the Up affordance for this activity
        Drawable upArrow = getDrawable(R.drawable.ic_arrow_back_white_24dp);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
