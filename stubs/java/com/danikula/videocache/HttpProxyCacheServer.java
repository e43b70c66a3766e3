// Stand-in for AndroidVideoCache (com.danikula.videocache, not on Maven Central), not the real library.
package com.danikula.videocache;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Stand-in for AndroidVideoCache's HttpProxyCacheServer (danikula, not on Maven Central): a small
 * working caching proxy on 127.0.0.1. A proxy URL carries the original URL; the first request for
 * it fetches the original once into the app's cache dir (video-cache/), and every request is then
 * served from that file. A URL counts as cached only once the whole file is stored.
 */
public class HttpProxyCacheServer {

    private static final String TAG = "HttpProxyCacheServer";

    private final File cacheDir;
    private final ServerSocket serverSocket;

    public HttpProxyCacheServer(Context context) {
        cacheDir = new File(context.getCacheDir(), "video-cache");
        cacheDir.mkdirs();
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("proxy cannot listen", e);
        }
        Thread acceptor = new Thread(this::acceptLoop, "video-cache-proxy");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** http://127.0.0.1:port/ followed by the url-encoded original URL. */
    public String getProxyUrl(String url) {
        // Always answers a proxy URL, even for a fully cached file, unlike AndroidVideoCache,
        // whose one-argument getProxyUrl gives a file URI once a URL is fully cached.
        return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(url, StandardCharsets.UTF_8);
    }

    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    private File cacheFile(String url) {
        try {
            StringBuilder name = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8))) {
                name.append(String.format("%02x", b));
            }
            return new File(cacheDir, name.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void acceptLoop() {
        while (true) {
            try {
                final Socket socket = serverSocket.accept();
                Thread worker = new Thread(() -> serve(socket), "video-cache-request");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                Log.e(TAG, "accept failed: " + e);
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            String requestLine = readLine(in);
            // Headers, Range among them, are read and dropped, so every answer is the whole file
            // with status 200, where AndroidVideoCache answers a range request with partial
            // content.
            while (!readLine(in).isEmpty()) {
                // 跳过请求头
            }
            String[] parts = requestLine.split(" ");
            OutputStream out = s.getOutputStream();
            File file;
            try {
                // The whole original is downloaded here before any byte reaches the player, while
                // AndroidVideoCache streams to the player as it caches.
                file = fetch(URLDecoder.decode(parts[1].substring(1), StandardCharsets.UTF_8));
            } catch (Exception e) {
                Log.e(TAG, "fetch failed: " + requestLine + " " + e);
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: video/mp4\r\nContent-Length: " + file.length()
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            try (InputStream data = new FileInputStream(file)) {
                copy(data, out);
            }
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "serve failed: " + e);
        }
    }

    /** The cached file of a URL; fetches the whole original first when it is not cached yet. */
    private synchronized File fetch(String url) throws IOException {
        File file = cacheFile(url);
        if (file.exists()) {
            return file;
        }
        File part = new File(cacheDir, file.getName() + ".download");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream data = conn.getInputStream(); OutputStream store = new FileOutputStream(part)) {
            long length = conn.getContentLengthLong();
            long stored = copy(data, store);
            if (length >= 0 && stored != length) {
                throw new IOException("incomplete: " + stored + " of " + length);
            }
        } catch (IOException e) {
            part.delete();
            throw e;
        } finally {
            conn.disconnect();
        }
        if (!part.renameTo(file)) {
            throw new IOException("cannot store " + file);
        }
        return file;
    }

    private static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
            total += n;
        }
        return total;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.US_ASCII.name());
    }
}
