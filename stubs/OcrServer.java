// Stand-in for Alibaba Cloud's OCR service, action RecognizeEduPaperStructed; no real OCR is done.
// The picture's bytes are read as the page's text (UTF-8). Blank lines separate questions; a line starting
// with a capital letter and a dot ("A.") is an options element (type 1), any other line a stem element (type 0).
// Run alone with `java stubs/OcrServer.java`; the tests start it in their own JVM.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class OcrServer {

    public static void main(String[] args) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new FileInputStream("stubs/ocr.p12"), password);
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", OcrServer::handle);
        server.start();
        System.out.println("OCR stand-in on https://127.0.0.1:443");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String url = "";
        String query = exchange.getRequestURI().getRawQuery();
        // Only the Url query parameter is read, and every other parameter, including the request
        // signature, is ignored, whereas Alibaba Cloud's service rejects a request whose signature
        // does not verify.
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("Url=")) {
                url = URLDecoder.decode(pair.substring(4), StandardCharsets.UTF_8);
            }
        }
        byte[] picture = exchange.getRequestBody().readAllBytes();
        String head = "{\"RequestId\":" + quote(UUID.randomUUID().toString());
        if (!url.isEmpty()) {
            try (InputStream in = new URL(url).openStream()) {
                picture = in.readAllBytes();
            } catch (IOException e) {
                reply(exchange, 400, head + ",\"Code\":\"IllegalImageUrl\",\"Message\":" + quote("Cannot fetch " + url) + "}");
                return;
            }
        } else if (picture.length == 0) {
            reply(exchange, 400, head + ",\"Code\":\"MissingImageUrl\",\"Message\":\"No picture given\"}");
            return;
        }
        reply(exchange, 200, head + ",\"Data\":" + quote(recognize(new String(picture, StandardCharsets.UTF_8))) + "}");
    }

    private static String recognize(String page) {
        StringBuilder subjects = new StringBuilder();
        int index = 0;
        for (String question : page.trim().split("\\R\\s*\\R")) {
            StringBuilder elements = new StringBuilder();
            boolean hasOptions = false;
            for (String line : question.trim().split("\\R")) {
                boolean option = line.matches("[A-Z]\\..*");
                hasOptions |= option;
                elements.append(elements.length() == 0 ? "" : ",").append("{\"type\":").append(option ? 1 : 0)
                        .append(",\"text\":").append(quote(line.trim())).append('}');
            }
            subjects.append(index == 0 ? "" : ",").append("{\"index\":").append(index++).append(",\"type\":")
                    .append(hasOptions ? 0 : 1).append(",\"element_list\":[").append(elements).append("]}");
        }
        return "{\"part_info\":[{\"subject_list\":[" + subjects + "]}]}";
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return out.append('"').toString();
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
