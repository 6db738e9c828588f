// Stand-in for the app's web API at https://cctv-api.example/ (a server that can't be had): a small
// HTTP server on 127.0.0.1. POST quarilor/getData.php answers the TURN address and credentials it was
// started with as {"turn", "id", "pw"}; POST quarilor/sendMessage.php with the form fields message
// and token pushes {"message": message} through the FirebaseMessaging stand-in and answers
// {"success": true}, or HTTP 400 with {"success": false, "error": ...} when the token is not this
// install's.
package cctvapi;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CctvApiServer {
    private final String turnUri;
    private final String turnId;
    private final String turnPw;
    private HttpServer server;

    public CctvApiServer(String turnUri, String turnId, String turnPw) {
        this.turnUri = turnUri;
        this.turnId = turnId;
        this.turnPw = turnPw;
    }

    /** Listens on 127.0.0.1 at a free port. */
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/quarilor/getData.php", this::getData);
        server.createContext("/quarilor/sendMessage.php", this::sendMessage);
        server.start();
    }

    /** "http://127.0.0.1:<port>/", for ApiClient.baseUrl. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void getData(HttpExchange exchange) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("turn", turnUri);
        json.addProperty("id", turnId);
        json.addProperty("pw", turnPw);
        respond(exchange, 200, json);
    }

    private void sendMessage(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange);
        JsonObject json = new JsonObject();
        if (FirebaseMessaging.getInstance().send(form.get("token"), Collections.singletonMap("message", form.get("message")))) {
            json.addProperty("success", true);
            respond(exchange, 200, json);
        } else {
            json.addProperty("success", false);
            json.addProperty("error", "unknown token");
            respond(exchange, 400, json);
        }
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void respond(HttpExchange exchange, int status, JsonObject json) throws IOException {
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
