/*
 * Routes network calls made by the com.parse library through logging. Each method logs the call,
 * passes the URL, body stream and headers to CreativeInfoManager under the library name
 * "com.parse", and then performs or returns the real operation. urlConnectionGetInputStream
 * returns whatever stream CreativeInfoManager.a gives back. For HTTP connections whose stream is
 * an f_2, it also records that stream in NetworkBridge.a keyed by connection.
 * httpUrlConnectionDisconnect removes that entry before disconnecting, so the entry is only
 * released when both calls are made for the same connection.
 */
package com.safedk.android.internal.partials;

import android.webkit.WebView;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.SafeDKWebAppInterface;
import com.safedk.android.internal.f_2;
import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class ParseNetworkBridge {
    public static InputStream urlConnectionGetInputStream(URLConnection urlConnection) throws IOException {
        Logger.d("ParseNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/ParseNetworkBridge;->urlConnectionGetInputStream(Ljava/net/URLConnection;)Ljava/io/InputStream;");

        String url = urlConnection.getURL().toString();
        Logger.d("SafeDKNetwork", "urlConnectionGetInputStream : " + url);

        // Headers are read before the body is opened; on an HTTP connection this call already
        // sends the request.
        Map<String, List<String>> headers = urlConnection.getHeaderFields();
        InputStream in = null;
        // If this throws, the error is logged and thrown on to the caller.
        try {
            in = urlConnection.getInputStream();
        } catch(Throwable t){
            Logger.d("SafeDKNetwork", "Exception in urlConnectionGetInputStream : " + t.getMessage());
            throw t;
        }
        // The caller receives this returned stream rather than the raw one, so all later reads go
        // through it.
        InputStream stream = CreativeInfoManager.a("com.parse", url, in, headers);
        // Only an HTTP connection paired with an f_2 stream is recorded, which is what lets
        // httpUrlConnectionDisconnect find it later.
        if(urlConnection instanceof HttpURLConnection && stream instanceof f_2) {
            Logger.d("SafeDKNetwork", "following HttpURLConnection:" + urlConnection + " and stream: " + stream);
            f_2 partialStream = (f_2)stream;
            HttpURLConnection conn = (HttpURLConnection) urlConnection;
            NetworkBridge.a.put(conn, partialStream);
            partialStream.a(conn);
        }

        return stream;
    }

    public static int httpUrlConnectionGetResponseCode(HttpURLConnection httpUrlConnection) throws IOException {
        Logger.d("ParseNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/ParseNetworkBridge;->httpUrlConnectionGetResponseCode(Ljava/net/HttpURLConnection;)I");
        int responseCode = httpUrlConnection.getResponseCode();

        // Only 2xx responses are passed on; a 404 or 304, for example, returns at once without
        // opening the body.
        if(responseCode < 200 || responseCode >= 300){
            return responseCode;
        }

        String url = httpUrlConnection.getURL().toString();
        Logger.d("SafeDKNetwork", "httpUrlConnectionGetResponseCode url=" + url);

        // The stream returned here is discarded; the call is made only for the handover.
        CreativeInfoManager.a("com.parse", url, httpUrlConnection.getInputStream(), httpUrlConnection.getHeaderFields());

        return responseCode;
    }

    public static void httpUrlConnectionDisconnect(HttpURLConnection httpUrlConnection) {
        Logger.d("ParseNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/ParseNetworkBridge;->httpUrlConnectionDisconnect(Ljava/net/HttpURLConnection;)V");
        // Any error while releasing the recorded entry is swallowed, so the real disconnect below
        // always runs.
        try {
            Logger.d("SafeDKNetwork", "httpUrlConnectionDisconnect");
            // Yields null for connections whose stream was never recorded, in which case nothing
            // is released.
            f_2 removed = NetworkBridge.a.remove(httpUrlConnection);
            if(removed != null){
                removed.a();
            }
        } catch(Throwable t){
        }
        httpUrlConnection.disconnect();
    }

    public static void webviewLoadUrl(WebView webView, String url) {
        Logger.d("ParseNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/ParseNetworkBridge;->webviewLoadUrl(Landroid/webkit/WebView;Ljava/lang/String;)V");
        Logger.d("SafeDKNetwork", "webviewLoadUrl. url: " + url + ", WebView address : " + webView.toString());
        String libraryName = "com.parse";
        // Both notifications run before loadUrl, and the page load itself always happens
        // afterwards.
        NetworkBridge.logWebviewLoadURLRequest(libraryName, webView, url);
        SafeDKWebAppInterface.a(libraryName, webView, url);
        webView.loadUrl(url);
    }
}
