package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Replacement for the app's server (BaseServlet.SERVER_ADDRESSS, base path /yixiu), which can't
 * be had here. It serves the three POST calls of the servlets from data.json beside this file,
 * filtering and paging for real, and under /yixiu/files the files that the items name (files/).
 * It listens on 127.0.0.1 on a free port.
 */
public class StubServer {
    private static String address;
    private static JsonObject data;

    /** Starts the server once; returns its address, to be set as BaseServlet.SERVER_ADDRESSS. */
    public static synchronized String start() throws IOException {
        if (address != null) {
            return address;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        address = "http://127.0.0.1:" + server.getAddress().getPort() + "/yixiu";
        String json = new String(read("data.json"), StandardCharsets.UTF_8).replace("{files}", address + "/files");
        data = JsonParser.parseString(json).getAsJsonObject();
        server.createContext("/yixiu/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath().substring("/yixiu".length());
                byte[] body = read(exchange.getRequestBody());
                JsonElement reply = null;
                if (path.equals("/client/channel/getChannelList")) {
                    reply = channelList();
                } else if (path.equals("/client/information/getInformationList")) {
                    reply = informationList(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
                } else if (path.equals("/client/information/getInformationInfo")) {
                    reply = informationInfo(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
                } else if (path.startsWith("/files/") && !path.contains("..")) {
                    InputStream file = StubServer.class.getResourceAsStream("files/" + path.substring("/files/".length()));
                    if (file != null) {
                        send(exchange, 200, read(file));
                        return;
                    }
                }
                if (reply == null) {
                    send(exchange, 404, "{\"message\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        server.start();
        return address;
    }

    private static JsonElement channelList() {
        JsonObject reply = new JsonObject();
        reply.add("category", data.get("category"));
        return reply;
    }

    /** Items of the channel ("0": the recommended ones, none sent: all) whose name holds the keywords, one page of them. */
    private static JsonElement informationList(JsonObject request) {
        String channelId = string(request, "channelId");
        String keywords = string(request, "keywords");
        JsonArray matching = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("information")) {
            JsonObject item = element.getAsJsonObject();
            boolean inChannel = channelId == null
                    || ("0".equals(channelId) ? "1".equals(string(item, "isRecommend"))
                    : item.getAsJsonArray("channels").contains(request.get("channelId")));
            if (inChannel && (keywords == null || string(item, "informationName").contains(keywords))) {
                matching.add(item);
            }
        }
        JsonObject page = request.getAsJsonObject("page");
        int size = page.get("size").getAsInt();
        int from = (page.get("page").getAsInt() - 1) * size;
        JsonArray information = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + size, matching.size()); i++) {
            information.add(matching.get(i));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("message", "success");
        reply.addProperty("count", matching.size());
        reply.add("information", information);
        return reply;
    }

    private static JsonElement informationInfo(JsonObject request) {
        for (JsonElement item : data.getAsJsonArray("information")) {
            if (item.getAsJsonObject().get("informationId").equals(request.get("informationId"))) {
                return item;
            }
        }
        return null;
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static byte[] read(String resource) throws IOException {
        return read(StubServer.class.getResourceAsStream(resource));
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
