// Test-side part of the media scanner stand-in (the device's part, which Robolectric lacks). The
// framework's MediaScannerConnection.scanFile reads its provider client later on a background thread,
// so a caller that disconnects right after scanFile gets no result; a device's scanner service takes
// the request at once. This shadow scans the file into the "media" provider (MediaProviderStandIn) at
// the call and reports the uri to the client through the main looper.
// Registered for every test in src/test/resources/robolectric.properties, with MediaProviderStandIn registered.
package standin.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@Implements(MediaScannerConnection.class)
public class ShadowMediaScannerConnectionStandIn {

	@RealObject
	private MediaScannerConnection real;

	@Implementation
	protected void scanFile(String path, String mimeType) {
		if (!real.isConnected())
			throw new IllegalStateException("not connected to MediaScannerService");
		Context context = ReflectionHelpers.getField(real, "mContext");
		MediaScannerConnection.MediaScannerConnectionClient client = ReflectionHelpers.getField(real, "mClient");
		Uri uri = MediaProviderStandIn.scan(context, new File(path));
		if (client != null)
			new Handler(Looper.getMainLooper()).post(() -> client.onScanCompleted(path, uri));
	}
}
