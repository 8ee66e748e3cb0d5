/*
 * Abstract scanner client that connects as soon as it is built. Once connected, it sends each
 * existing video of the album to the media scanner, counts the requests, marks itself finished and
 * disconnects. Scan results reach subclasses through onScanCompleted.
 */
package com.cyletra.foozer.free;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.cyletra.foozer.free.album.Album2;
import com.cyletra.foozer.free.album.MediaItem;

/**
 * Requests a media scan of the album's videos and counts the files sent
 * to the scanner. Subclasses handle the scan results.
 */
public abstract class MediaScannerClient implements MediaScannerConnection.MediaScannerConnectionClient {

    private MediaScannerConnection scanner;
    private Album2 album;
    /**
     * Counts only the videos that existed when requests were sent, not the scans that have
     * completed.
     */
    private int scannedCount;
    private boolean finished;

    public MediaScannerClient(Album2 album) {
        this.album = album;
        this.scanner = new MediaScannerConnection(BaseApp.getInstance(), this);
        this.scanner.connect();
    }

    public int getScannedCount() {
        return scannedCount;
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public void onMediaScannerConnected() {
        // Each existing video gets both a direct scan request and an
        // ACTION_MEDIA_SCANNER_SCAN_FILE broadcast.
        for (MediaItem video : album.getVideos()) {
            if (video.exists()) {
                scanner.scanFile(video.getAbsolutePath(), null);
                BaseApp.getInstance().sendBroadcast(
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(video.getFile())));
                scannedCount++;
            }
        }
        // Set once all requests have been issued. It does not mean the scans themselves are done.
        finished = true;
        scanner.disconnect();
    }
}
