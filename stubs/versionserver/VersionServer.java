// Stand-in for the app's version server (it can't be had here), on the JDK's own HTTP server on loopback.
// It holds one newest version and the APK file it serves:
// POST /hegee/sys/version.v2 {versionType, versionCode} answers that version when the posted code is lower, else data null;
// GET /apk/<file name> serves the file's bytes with their length, 404 for a file it hasn't got.
package versionserver;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class VersionServer {
    private final int versionCode;
    private final String versionName;
    private final String versionDes;
    private final int forceUpdate;
    private final String apkName;
    private final File apk;
    private HttpServer server;

    public VersionServer(int versionCode, String versionName, String versionDes, int forceUpdate, String apkName, File apk) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.versionDes = versionDes;
        this.forceUpdate = forceUpdate;
        this.apkName = apkName;
        this.apk = apk;
    }

    /** Starts on a free loopback port and answers the address to point the app at. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/hegee/sys/version.v2", this::version);
        server.createContext("/apk/", this::apk);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void version(HttpExchange exchange) throws IOException {
        JsonObject posted = JsonParser.parseReader(
                new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        if (posted.get("versionCode").getAsInt() < versionCode) {
            JsonObject data = new JsonObject();
            data.addProperty("versionName", versionName);
            data.addProperty("versionDes", versionDes);
            data.addProperty("apkName", apkName);
            data.addProperty("apkUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/apk/" + apk.getName());
            data.addProperty("forceUpdate", forceUpdate);
            answer.add("data", data);
        } else {
            answer.add("data", JsonNull.INSTANCE);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void apk(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/apk/".length());
        if (name.equals(apk.getName()) && apk.isFile()) {
            send(exchange, 200, Files.readAllBytes(apk.toPath()));
        } else {
            send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
