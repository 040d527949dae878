/*
 * Runs a TCP listener that takes one WiFi configuration line per client and answers "accepted" or
 * "reject". On acceptance it hands the three parsed fields to WifiConnector with the caller's
 * callback. start launches a background thread that binds to the device's IPv4 address or a fixed
 * fallback. The thread loops until a valid line arrives, stop is called, or binding fails
 * maxAttempts times. The thread shares done, running and the server socket with stop, which closes
 * the socket to break a blocking accept.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.solvotra.libs.android.connectivity.ConnectionStatusCallback;
import com.solvotra.libs.android.connectivity.wifi.ap.WifiConnector;
import com.solvotra.libs.android.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.BindException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

public class WifiConfigServer
{
    // 注意，当连接能够被accept时，该类会被自动停止
    private static Thread serverThread = null;
    /**
     * Fallback bind address, used when no local IPv4 address turns up.
     */
    private static String defaultHost = "192.168.43.1";

    private ConnectionStatusCallback callback;
    private Context context;

    private String[] wifiConfig;
    private ServerSocket serverSocket;
    private AtomicBoolean running;
    private AtomicBoolean done;

    /**
     * Counts only bind failures; other errors retry without using it up.
     */
    int maxAttempts = 10;

    public WifiConfigServer(Context context)
    {
        this.context = context;
        running = new AtomicBoolean(false);
        done = new AtomicBoolean(false);

        // 该数组用于存储客户端发来的三项WiFi配置
        wifiConfig = new String[3];
    }

    /**
     * Positions 0 to 2 map to themselves; anything else logs a warning and yields -1.
     */
    private int indexFor(int argIndex)
    {
        int ret = -1;

        switch (argIndex)
        {
            case 0:
                ret = 0;
                break;
            case 1:
                ret = 1;
                break;
            case 2:
                ret = 2;
                break;
            default:
                Logger.w("Unexpected sequence received: " + argIndex);
        }

        return ret;
    }

    /**
     * Accepts only a line wrapped in the fixed prefix and suffix whose body splits into exactly
     * three fields. Example: body a\:b:c:d splits at its two unescaped colons into a\:b, c and d,
     * and removing backslashes gives a:b, c and d. split drops trailing empty strings, so a:b:
     * yields two fields and is rejected.
     */
    private boolean parseConfig(String msg)
    {
        final int PREFIX_LEN = "TURING_".length();
        final int POSTFIX_LEN = "_TURING".length();

        if (TextUtils.isEmpty(msg) || !msg.startsWith("TURING_") || !msg.endsWith("_TURING"))
        {
            return false;
        }

        int end = msg.length() - POSTFIX_LEN;
        // Rejects a line whose prefix and suffix overlap or leave an empty body between them.
        if (PREFIX_LEN >= end)
        {
            return false;
        }

        msg = msg.substring(PREFIX_LEN, end);
        // 以未转义的 ':' 分隔各项
        String[] args = msg.split("(?<!\\\\)" + Pattern.quote(":"));
        if (args.length != wifiConfig.length)
        {
            Logger.e("ERROR: arguments length is " + args.length + ", expected: " + wifiConfig.length);
            return false;
        }

        // wifiConfig is written only after the count check passes, so a rejected line leaves the
        // previous values intact.
        for (int i = 0; i < wifiConfig.length; i++)
        {
            wifiConfig[indexFor(i)] = args[i].replace("\\", "");
        }

        return true;
    }

    private synchronized void startServer(final int port, final int backlog)
    {
        // A second start is ignored while running is set. running is cleared again at the end of
        // each accept pass.
        if (running.get())
        {
            return;
        }

        running.set(true);
        done.set(false);

        serverThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // 开始前先等待3秒
                try
                {
                    Thread.sleep(3000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }

                String host = defaultHost;
                int tries = 5;

                int attempts = maxAttempts;

                while(!done.get() && attempts > 0)
                {
                    try
                    {
                        // A system property, if set, overrides the detected address, though
                        // getLocalIpAddress still runs to supply the default. A null address leads
                        // to a 2 s wait and a retry, at most five times, because tries-- runs only
                        // when the address is null. After that the fallback is used.
                        String localHost = System.getProperty("robot.host.wificonfig", getLocalIpAddress());
                        if (localHost == null && tries-- > 0)
                        {
                            Logger.d("waiting for wifi addr ready ...");
                            Thread.sleep(2000);
                            continue;
                        }
                        host = localHost != null ? localHost : defaultHost;
                    }
                    catch (InterruptedException e)
                    {
                        // stop() interrupts: the loop's check of done ends the server
                        e.printStackTrace();
                        continue;
                    }
                    catch (SocketException e)
                    {
                        // On a lookup error, host keeps its previous value, which is initially the
                        // fallback.
                        e.printStackTrace();
                    }

                    InetAddress addr;
                    try
                    {
                        addr = InetAddress.getByName(host);
                        serverSocket = new ServerSocket(port, backlog, addr);

                        Logger.d("server socket created, waiting for incoming connection ...");
                        // accept blocks until a client connects or cancel closes the socket. The
                        // close makes accept throw a SocketException, which the IOException
                        // handler catches.
                        Socket client = serverSocket.accept();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream()));
                        PrintWriter writer = new PrintWriter(client.getOutputStream(), true);

                        Logger.d("client is coming, waiting for data ...");
                        // Only the first line is read. A client that closes without sending gives
                        // null, which parseConfig rejects.
                        String msg = reader.readLine();
                        Logger.d("WiFi AP from client: " + msg);

                        if (parseConfig(msg))
                        {
                            Logger.d("Config data format is correct, accepted");
                            writer.println("accepted");
                            writer.flush();
                            // connect WiFi
                            WifiConnector connector = new WifiConnector(context);
                            connector.connect(wifiConfig, callback);
                            // Setting done ends the loop once the finally block has run, so no
                            // further client is accepted.
                            done.set(true);
                        }
                        else
                        {
                            Logger.d("Config data format is wrong, reject");
                            writer.println("reject");
                            writer.flush();
                            // A rejected line leaves done unset, so the loop binds a new socket
                            // and waits for another client.
                            if (callback != null)
                            {
                                callback.onConnectionCompleted(102);
                            }
                        }

                        client.close();
                    }
                    catch (UnknownHostException e)
                    {
                        e.printStackTrace();
                        if (callback != null)
                        {
                            callback.onConnectionCompleted(106);
                        }
                    }
                    catch (BindException be)
                    {
                        // Only a failed bind uses up an attempt; after maxAttempts of them the
                        // thread gives up.
                        attempts -= 1;
                        be.printStackTrace();
                        if (callback != null)
                        {
                            callback.onConnectionCompleted(107);
                        }
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    finally
                    {
                        running.set(false);
                        // Closing after every pass releases the port, so the next iteration can
                        // bind it again.
                        closeServerSocket();
                    }
                } // end of while

                running.set(false);
            }
        });

        serverThread.start();
    }

    private synchronized void cancel()
    {
        running.set(false);
        // done is set before the socket closes, so the thread sees it and leaves the loop when the
        // accept failure or the interrupt wakes it.
        done.set(true);
        closeServerSocket();
        if (serverThread != null)
        {
            serverThread.interrupt();
            serverThread = null;
        }
    }

    private synchronized void closeServerSocket()
    {
        if (serverSocket != null && !serverSocket.isClosed())
        {
            try
            {
                serverSocket.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    // 返回第一个可用物理网卡上的 IPv4 地址，没有则返回 null
    private String getLocalIpAddress() throws SocketException
    {
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();

        while (interfaces.hasMoreElements())
        {
            NetworkInterface ni = interfaces.nextElement();

            if (ni == null || ni.isLoopback() || ni.isVirtual() ||
                    !ni.isUp() || ni.isPointToPoint() || ni.getHardwareAddress() == null)
            {
                continue;
            }

            Enumeration<InetAddress> addresses = ni.getInetAddresses();
            while (addresses.hasMoreElements())
            {
                InetAddress addr = addresses.nextElement();
                // A 4-byte raw address is IPv4; 16-byte IPv6 addresses are skipped.
                if (addr.getAddress().length == 4)
                {
                    return addr.getHostAddress();
                }
            }
        }

        return null;
    }

    public WifiConfigServer setCallback(ConnectionStatusCallback cb)
    {
        this.callback = cb;
        // Returns this so the call can be chained before start. If no callback is set, every
        // report is skipped.
        return this;
    }

    public void stop()
    {
        cancel();
    }

    public void start(final int port, final int backlog)
    {
        startServer(port, backlog);
    }
}
