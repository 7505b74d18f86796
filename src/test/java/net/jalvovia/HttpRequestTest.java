/*
 * Starts an HTTPS server on a free loopback port, using one key store resource for both the
 * server's key and the client's trust, and checks HttpRequest against it. The handler echoes the
 * raw query and the X-Token header, so the test sees what was sent: parameters added to an
 * existing query, a custom header, the status and body, and an error status turned into an
 * exception.
 */
package net.jalvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import org.junit.Test;

public class HttpRequestTest {

    @Test
    public void getsWithParamsAndHeadersAndThrowsOnErrorStatus() throws Exception {
        char[] pass = "testpass".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = getClass().getResourceAsStream("localhost.p12")) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("PKIX");
        kmf.init(ks, pass);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
        tmf.init(ks);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ctx));
        server.createContext("/", ex -> {
            byte[] out = (ex.getRequestURI().getRawQuery() + "|" + ex.getRequestHeaders().getFirst("X-Token")).getBytes("UTF-8");
            // Only /missing gets 404; every path echoes in the same way.
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/missing") ? 404 : 200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        // The default factory is JVM-wide, so it is saved here and restored in finally for other
        // tests.
        SSLSocketFactory saved = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
        try {
            String base = "https://127.0.0.1:" + server.getAddress().getPort();
            Map<String, String> params = new LinkedHashMap<>();
            params.put("q", "a b");
            params.put("empty", null);
            HttpResponse response = new HttpRequest(base + "/find?page=2", params).addHeader("X-Token", "t1").execute();
            assertEquals(200, response.getStatus());
            // New parameters follow page=2 with &, the space is encoded as +, a null value becomes
            // empty= with nothing after it, and the header reached the server.
            assertEquals("page=2&q=a+b&empty=|t1", response.getBody());

            // FileNotFoundException is what HttpURLConnection.getInputStream throws for a 404.
            assertThrows(FileNotFoundException.class, () -> new HttpRequest(base + "/missing", params).execute());
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(saved);
            server.stop(0);
        }
    }
}
