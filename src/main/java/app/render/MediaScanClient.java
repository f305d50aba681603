/*
 * Scans one file through a MediaScannerConnection. Both connection and file must be set before
 * connecting: the scan starts when the connection reports ready, and completion disconnects it.
 */
package app.render;

import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
    public MediaScannerConnection connection;
    public File file;

    @Override // android.media.MediaScannerConnection.MediaScannerConnectionClient
    public final void onMediaScannerConnected() {
        // A null MIME type lets the scanner infer the type from the file extension.
        this.connection.scanFile(this.file.getAbsolutePath(), null);
    }

    @Override // android.media.MediaScannerConnection.MediaScannerConnectionClient
    public final void onScanCompleted(String path, Uri uri) {
        // Disconnects after the single scan, so this client handles one file per connection.
        this.connection.disconnect();
    }
}
