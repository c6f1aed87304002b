package com.evrinex.sdk.controller.service.content.DownloadFile;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;

/**
 * Hands every download that DownloadManager reports complete to DownloadFileService's
 * finishDownload step, which records the sheet or file as downloaded or failed, and reports it
 * to the shared download callback (the info panel's offline package).
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            Intent finish = new Intent(BroadcastingService.getAction(context, R.string.Action_DownloadFileService_finishDownload, DownloadFileService.class));
            finish.putExtra(DownloadFileService.downloadIdExtra, downloadId);
            BroadcastingService.start(context, finish);
            DownloadFileService.reportDownloadStatus(context, downloadId);
        }
    }
}
