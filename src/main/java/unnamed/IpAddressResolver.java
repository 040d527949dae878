/*
 * Resolves the host of a URL to an IP address text by name lookup, returning an empty string when
 * the URL cannot be parsed or the lookup fails.
 */
package unnamed;

import com.solvotra.libs.android.utils.Logger;

import java.net.InetAddress;
import java.net.URL;

/**
 * Provide ip address search
 */
public class IpAddressResolver {
    public static String resolveIp(String url) {
        String ip = "";
        try {
            URL parsedUrl = new URL(url);
            InetAddress address = InetAddress.getByName(parsedUrl.getHost());
            ip = address.toString();
            ip = ip.substring(ip.indexOf("/") + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.d("IpSearch", "[DA]: getIP with url: " + url + " return ip: " + ip);
        return ip;
    }
}
