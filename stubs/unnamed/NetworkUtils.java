// Stand-in for a helper of the maker's licence library encryptlib (not served by a registry). It
// lives in package unnamed because unnamed/KeyFetchThread and KeyResponseCallback (encryptlib classes
// that the first commit keeps in unnamed) name it unqualified; as outside library code it sits in stubs/.
// Whether the device has a connected network.
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
