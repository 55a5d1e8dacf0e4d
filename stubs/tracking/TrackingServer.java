/*
 * Stand-in for the tracking server that the app's BusService talks to, which can't be had here.
 * It serves exactly BusService's calls from a JSON data file (drivers with their route and bus,
 * students, settings) and keeps in memory what the app changes. Calls other than check/driver
 * need "Authorization: Bearer <token>", the Firebase Auth stand-in's unsigned JWT, whose
 * phone_number names the driver.
 *
 * Start: java tracking.TrackingServer PORT DATA_FILE (port 0 takes a free one).
 */
package tracking;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

/**
 * Serves the app's REST calls as JSON on the loopback address from a data file parsed once into
 * memory, and PUT calls change only that tree, never the file. handle is synchronized, so requests
 * run one at a time. GET /check/driver matches the mobile_number query against the drivers. Every
 * other call first finds the driver whose mobile_number equals the phone_number in the Bearer
 * token's payload, answering 401 when none does, then reads or edits only that driver's route, its
 * bus and the students with the same route_id. An unmatched path or an unknown single student gets
 * 404 with body "{}".
 */
public class TrackingServer {
    private final JsonObject data;
    private final HttpServer server;

    public TrackingServer(int port, String dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        TrackingServer server = new TrackingServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("Tracking server stand-in at " + server.getBaseUrl());
    }

    /**
     * The address to give the app as its base URL.
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        JsonElement body;
        if (method.equals("GET") && path.equals("/check/driver")) {
            String query = exchange.getRequestURI().getQuery();
            body = findDriver(query != null && query.startsWith("mobile_number=") ? query.substring(14) : null);
        } else {
            JsonObject driver = findDriver(phoneNumberOf(exchange.getRequestHeaders().getFirst("Authorization")));
            if (driver == null) {
                respond(exchange, 401, null);
                return;
            }
            JsonObject route = driver.getAsJsonObject("route");
            if (method.equals("GET") && path.equals("/driver")) {
                body = driver;
            } else if (method.equals("GET") && path.equals("/settings")) {
                body = data.get("settings");
            } else if (method.equals("GET") && path.equals("/driver/students")) {
                JsonArray students = new JsonArray();
                for (JsonElement student : data.getAsJsonArray("students")) {
                    if (student.getAsJsonObject().get("route_id").equals(route.get("id"))) {
                        students.add(student);
                    }
                }
                body = students;
            } else if (method.equals("PUT") && path.equals("/driver/bus")) {
                JsonObject bus = route.getAsJsonObject("bus");
                bus.add("current_location", readBody(exchange).get("current_location"));
                body = bus;
            } else if (method.equals("PUT") && path.equals("/driver/students")) {
                JsonObject request = readBody(exchange);
                JsonArray updated = new JsonArray();
                for (JsonElement student : request.getAsJsonArray("students")) {
                    JsonObject saved = updateStudent(route, student.getAsJsonObject().get("id"), request);
                    if (saved != null) {
                        updated.add(saved);
                    }
                }
                body = new JsonObject();
                body.getAsJsonObject().add("students", updated);
            } else if (method.equals("PUT") && path.matches("/driver/students/\\d+")) {
                body = updateStudent(route, JsonParser.parseString(path.substring(17)), readBody(exchange));
            } else {
                body = null;
            }
        }
        respond(exchange, body == null ? 404 : 200, body);
    }

    private JsonObject findDriver(String mobileNumber) {
        for (JsonElement driver : data.getAsJsonArray("drivers")) {
            if (driver.getAsJsonObject().get("mobile_number").getAsString().equals(mobileNumber)) {
                return driver.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The phone_number in the payload of a "Bearer <JWT>" header, or null.
     */
    private static String phoneNumberOf(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        String[] parts = authorization.substring(7).split("\\.");
        try {
            JsonObject payload = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            return payload.get("phone_number").getAsString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Sets current_location and the status (as bus_status) of the route's student with this id.
     */
    private JsonObject updateStudent(JsonObject route, JsonElement id, JsonObject request) {
        for (JsonElement element : data.getAsJsonArray("students")) {
            JsonObject student = element.getAsJsonObject();
            if (student.get("id").equals(id) && student.get("route_id").equals(route.get("id"))) {
                student.add("current_location", request.get("current_location"));
                student.add("bus_status", request.get("status"));
                return student;
            }
        }
        return null;
    }

    private static JsonObject readBody(HttpExchange exchange) {
        return JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void respond(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = (body == null ? "{}" : body.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
