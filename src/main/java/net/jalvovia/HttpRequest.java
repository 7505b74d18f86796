/*
 * Sends an HTTPS GET request. execute appends the URL-encoded params to the base URL and logs the
 * final URL. It opens an HttpsURLConnection with 10-second connect and read timeouts and every
 * header added through addHeader. It then reads the body as UTF-8 and returns it with the status
 * code. The stream and connection are closed on success and on failure, and any failure is
 * rethrown.
 */
package net.jalvovia;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Minimal HTTPS GET request helper.
 */
public class HttpRequest {

    private final String url;
    private final Map params;
    private final Map headers;

    public HttpRequest(String url, Map params) {
        this.url = url;
        this.params = params;
        this.headers = new HashMap<String, String>();
    }

    /**
     * Joins entries as key=value with &, in the map's iteration order. Keys go in raw, and values
     * are URL-encoded as UTF-8, with a null value left empty, so {q="a b", x=null} gives q=a+b&x=.
     * An empty map gives the empty string.
     */
    private String encodeParams(Map params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        Iterator it = params.entrySet().iterator();
        if (!it.hasNext()) {
            return "";
        }
        Map.Entry first = (Map.Entry) it.next();
        sb.append((String) first.getKey())
          .append("=")
          .append(first.getValue() != null
                  ? URLEncoder.encode((String) first.getValue(), "UTF-8")
                  : "");
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            sb.append("&")
              .append((String) entry.getKey())
              .append("=")
              .append(entry.getValue() != null
                      ? URLEncoder.encode((String) entry.getValue(), "UTF-8")
                      : "");
        }
        return sb.toString();
    }

    private String appendParams(String url, Map params) throws UnsupportedEncodingException {
        String encoded = encodeParams(params);
        if (encoded.isEmpty()) {
            return url;
        }
        if (url.contains("?")) {
            if (!url.endsWith("&")) {
                url += "&";
            }
            return url + encoded;
        }
        return url + "?" + encoded;
    }

    /**
     * Reads 8192 chars at a time until the reader returns -1.
     */
    private String readStream(InputStream stream) throws IOException {
        Reader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
        char[] buffer = new char[8192];
        StringBuilder sb = new StringBuilder();
        int n;
        while ((n = reader.read(buffer)) != -1) {
            sb.append(buffer, 0, n);
        }
        return sb.toString();
    }

    public HttpResponse execute() throws IOException {
        String body = null;
        InputStream stream = null;
        HttpsURLConnection connection = null;

        int status;
        try {
            String urlString = appendParams(url, params);
            Logger.getLogger().i("GET Request URL: " + urlString);

            URL httpUrl = new URL(urlString);
            // A URL whose connection is not HTTPS fails this cast, and the exception passes
            // through the catch below.
            connection = (HttpsURLConnection) httpUrl.openConnection();
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("GET");

            Iterator headerIt = headers.entrySet().iterator();
            while (headerIt.hasNext()) {
                Map.Entry header = (Map.Entry) headerIt.next();
                connection.addRequestProperty((String) header.getKey(), (String) header.getValue());
            }

            connection.connect();
            status = connection.getResponseCode();
            // For an error status HttpURLConnection throws here, so such responses reach the
            // caller as an exception rather than as an HttpResponse.
            stream = connection.getInputStream();

            if (stream != null) {
                body = readStream(stream);
            }
        } catch (Throwable e) {
            if (stream != null) {
                stream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
            throw e;
        }
        if (stream != null) {
            stream.close();
        }
        // connection is set here, since any failure before it was assigned went to the catch.
        connection.disconnect();
        return new HttpResponse(status, body);
    }

    /**
     * Returns this for chaining. A repeated key replaces the earlier value, and headers apply only
     * to later execute calls.
     */
    public HttpRequest addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }
}
