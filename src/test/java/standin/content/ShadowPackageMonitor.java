// Host part: the share menu's ShareActionProvider registers a package monitor Robolectric lacks.
// Registered for every test in src/test/resources/robolectric.properties.
package standin.content;

import android.content.Context;
import android.os.Handler;
import android.os.UserHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.android.internal.content.PackageMonitor", isInAndroidSdk = false)
public class ShadowPackageMonitor {
	@Implementation
	protected void register(Context context, UserHandle user, Handler handler) {
	}
}
