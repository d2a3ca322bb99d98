/*
 * Dialog button handler that starts the update download through its UpdateManager when clicked.
 */
package com.yo.voicetranslate.update;

import android.content.DialogInterface;

class DownloadClickListener implements DialogInterface.OnClickListener {
    final UpdateManager manager;

    DownloadClickListener(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        manager.startDownload();
    }

}
