package com.cyletra.foozer.free;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.cyletra.foozer.free.album.Album2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Requests a media scan of the album's files and updates the album items
 * with the uris reported by the scanner:
 * <ol>
 *  <li>Once the scanner is connected, a scan is requested for each pending
 *  file that exists, unless the album is already scanned. The connection is
 *  then closed.</li>
 *  <li>The onScanCompleted method is called for each scanned file and passes
 *  the new uri to Album2.updateItemFromUri().</li>
 * </ol>
 */
public class AlbumRefresher implements MediaScannerConnection.MediaScannerConnectionClient {

    private MediaScannerConnection scanner;
    private List<File> pendingFiles = new ArrayList<File>();
    private Album2 album;

    public AlbumRefresher(Album2 album) {
        this.scanner = new MediaScannerConnection(BaseApp.getInstance(), this);
        this.album = album;
        // The file list is captured once, here. Files added to the album later are not scanned by
        // this instance.
        this.pendingFiles.addAll(album.listMediaFiles());
    }

    public void connect() {
        scanner.connect();
    }

    public void disconnect() {
        scanner.disconnect();
    }

    @Override
    public void onMediaScannerConnected() {
        // An album that is already scanned only connects and disconnects.
        if (!album.isScanned()) {
            for (File file : pendingFiles) {
                if (file.exists()) {
                    // Both the direct scan and the broadcast are issued. Only the direct scan
                    // reports back through onScanCompleted.
                    scanner.scanFile(file.getAbsolutePath(), null);
                    BaseApp.getInstance().sendBroadcast(
                            new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                }
            }
        }
        disconnect();
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Called once per scanned file; the uri may be null if that scan failed.
        album.updateItemFromUri(new File(path), uri);
    }
}
