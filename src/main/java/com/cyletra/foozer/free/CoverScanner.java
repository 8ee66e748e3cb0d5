package com.cyletra.foozer.free;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.cyletra.foozer.free.album.MediaItem;

public class CoverScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    private Uri lastUri;
    private MediaScannerConnection scanner;
    private MediaItem target;

    public CoverScanner(MediaItem media) {
        this.target = media;
        scanner = new MediaScannerConnection(BaseApp.getInstance(), this);
        scanner.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        if (target.getFile().exists()) {
            scanner.scanFile(target.getFile().getAbsolutePath(), null);
        } else {
            scanner.disconnect();
        }
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Each instance scans one file, so the connection closes on the first result.
        scanner.disconnect();
        try {
            // The last uri segment is the media store id, so ".../media/42" gives 42. A failed
            // scan (null uri) or a non-numeric segment leaves the position unchanged.
            target.setPosition(Integer.parseInt(uri.getLastPathSegment()));
        } catch (Exception e) {}
        lastUri = uri;
    }
}
