// Stand-in for the promo-code server, which is not to be had here: HTTPS on 127.0.0.1:443, reached
// as promo.example through stubs/hosts; GET /driver_configs/driver_configs.php?log_in_promo=1&
// promo_code=C. Codes come from stubs/promo.txt. Its key store (CN and SAN promo.example) is made
// by the build with keytool and named by the system property promo.keystore.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PromoServer {

    private final Map<String, String[]> codes = new HashMap<>();
    private HttpsServer server;

    public PromoServer(File data) throws IOException {
        for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            String[] code = line.split("\\|", -1);
            codes.put(code[0], code);
        }
    }

    public void start() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(System.getProperty("promo.keystore", "target/promo.jks"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/driver_configs/driver_configs.php", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null)
            server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : (query == null ? "" : query).split("&"))
            if (pair.indexOf('=') > 0)
                q.put(pair.substring(0, pair.indexOf('=')),
                        URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
        String[] c = codes.get(q.get("promo_code"));
        String answer;
        if (!"1".equals(q.get("log_in_promo")))
            answer = error(2, "unknown request");
        else if (c == null)
            answer = error(1, "unknown promo code");
        else
            answer = "{\"driver_config\":{\"ip1\":" + json(c[1]) + ",\"key1\":" + json(c[2]) + ",\"ip2\":" + json(c[3])
                    + ",\"key2\":" + json(c[4]) + ",\"login\":" + json(c[5]) + ",\"pass\":" + json(c[6]) + "}}";
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String error(int code, String message) {
        return "{\"error\":{\"code\":\"" + code + "\",\"message\":" + json(message) + "}}";
    }

    private static String json(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
