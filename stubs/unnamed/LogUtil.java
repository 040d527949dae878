// Stand-in for a helper of the maker's licence library encryptlib (not served by a registry). It
// lives in package unnamed because unnamed/KeyFetchThread and KeyResponseCallback (encryptlib classes
// that the first commit keeps in unnamed) name it unqualified; as outside library code it sits in stubs/.
// Debug log line.
package unnamed;

import android.util.Log;

public class LogUtil {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
