// Stand-in for a helper of the maker's licence library encryptlib (not served by a registry). It
// lives in package unnamed because unnamed/KeyFetchThread and KeyResponseCallback (encryptlib classes
// that the first commit keeps in unnamed) name it unqualified; as outside library code it sits in stubs/.
// The device id the key pair is asked for: Android's ANDROID_ID.
package unnamed;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdUtil {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
