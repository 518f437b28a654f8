/*
 * Stand-in for the school's web API server, which can't be had here. It serves the five calls of
 * APIInterface as ../shared/API.md describes, from the plain data file school.properties beside it,
 * read again on each call. Tokens and changed passwords live in memory. Not part of the app.
 *
 * Run from the project root: java stubs/server/SchoolServer.java [port] [data file]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.UUID;

public class SchoolServer {

    /** A call that the server refuses, with its HTTP status and reason. */
    static class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    // The HttpServer's one thread handles every call, so plain maps are enough.
    static final Map<String, String> parentByToken = new HashMap<>();
    static final Map<String, String> changedPasswords = new HashMap<>();
    static Path dataFile;
    static Properties data;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        dataFile = Path.of(args.length > 1 ? args[1] : "stubs/server/school.properties");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", SchoolServer::handle);
        server.start();
        System.out.println("School API stand-in on http://localhost:" + port + "/ with " + dataFile);
    }

    static void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String message;
        try {
            data = new Properties();
            try (Reader reader = Files.newBufferedReader(dataFile)) {
                data.load(reader);
            }
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
            }
            String path = exchange.getRequestURI().getPath();
            boolean auth = path.startsWith("/Auth/");
            if (!data.getProperty("api_key").equals(exchange.getRequestHeaders().getFirst(auth ? "SCHOOL-API-KEY" : "X-SCHOOL-API-KEY"))) {
                throw new Refusal(403, "Invalid API key");
            }
            String parent = auth ? null : parentByToken.get(String.valueOf(exchange.getRequestHeaders().getFirst("X-AUTH-TOKEN")));
            if (!auth && parent == null) {
                throw new Refusal(401, "Invalid or missing auth token");
            }
            switch (path) {
                case "/Auth/login":
                    parent = parentByEmail(form.get("email"));
                    if (parent == null || !password(parent).equals(form.get("password"))) {
                        throw new Refusal(401, "Wrong email or password");
                    }
                    String token = UUID.randomUUID().toString();
                    parentByToken.put(token, parent);
                    message = obj(List.of(member("token", str(token))));
                    break;
                case "/Auth/forgot_password":
                    if (parentByEmail(form.get("user_email")) == null) {
                        throw new Refusal(404, "No account with the email " + form.get("user_email"));
                    }
                    message = str("A password reset mail was sent to " + form.get("user_email"));
                    break;
                case "/v1/profile":
                    List<String> students = new ArrayList<>();
                    for (String id : ids("student.")) {
                        if (parent.equals(data.getProperty("student." + id + ".parent"))) {
                            List<String> student = fields("student." + id + ".", "student_name", "class_name");
                            student.add(0, member("student_id", str(id)));
                            students.add(obj(student));
                        }
                    }
                    List<String> profile = fields("parent." + parent + ".", "name", "email", "phone");
                    profile.add(member("students", "[" + String.join(", ", students) + "]"));
                    message = obj(profile);
                    break;
                case "/v1/get_bus_location":
                    String student = "student." + form.get("student_id") + ".";
                    if (!parent.equals(data.getProperty(student + "parent"))) {
                        throw new Refusal(404, "No student with id " + form.get("student_id"));
                    }
                    String bus = "bus." + data.getProperty(student + "bus") + ".";
                    message = obj(List.of(
                            member("bus_detail", obj(fields(bus, "bus_no", "latitude", "longitude", "last_update", "bus_location", "speed_limit", "current_speed", "bus_mode"))),
                            member("driver_detail", obj(fields(bus, "driver_id", "driver_name", "driver_phone"))),
                            member("attender_detail", obj(fields(bus, "attender_id", "attender_name", "attender_phone"))),
                            member("attendance_detail", "{}")));
                    break;
                case "/V1/change_password":
                    if (!password(parent).equals(form.get("old_password"))) {
                        throw new Refusal(400, "The old password is wrong");
                    }
                    String newPassword = form.get("new_password");
                    if (newPassword == null || newPassword.isEmpty() || !newPassword.equals(form.get("conf_password"))) {
                        throw new Refusal(400, "The new password and its confirmation differ");
                    }
                    changedPasswords.put(parent, newPassword);
                    message = str("Password changed");
                    break;
                default:
                    throw new Refusal(404, "Unknown call " + path);
            }
        } catch (Refusal refusal) {
            code = refusal.code;
            message = str(refusal.getMessage());
        }
        byte[] answer = obj(List.of(member("status", str(code == 200 ? "success" : "failed")), member("message", message))).getBytes(StandardCharsets.UTF_8);
        System.out.println(exchange.getRequestURI().getPath() + " -> " + code);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** The id of the parent with that email, or null. */
    static String parentByEmail(String email) {
        for (String id : ids("parent.")) {
            if (data.getProperty("parent." + id + ".email").equalsIgnoreCase(String.valueOf(email))) {
                return id;
            }
        }
        return null;
    }

    static String password(String parent) {
        return changedPasswords.getOrDefault(parent, data.getProperty("parent." + parent + ".password"));
    }

    /** The ids under a prefix such as "student.", in order. */
    static TreeSet<String> ids(String prefix) {
        TreeSet<String> ids = new TreeSet<>();
        for (String key : data.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                ids.add(key.substring(prefix.length(), key.indexOf('.', prefix.length())));
            }
        }
        return ids;
    }

    /** The members "name": value of the data file's values under prefix + name, for each name. */
    static List<String> fields(String prefix, String... names) {
        List<String> members = new ArrayList<>();
        for (String name : names) {
            members.add(member(name, str(data.getProperty(prefix + name))));
        }
        return members;
    }

    static String member(String name, String json) {
        return str(name) + ": " + json;
    }

    static String obj(List<String> members) {
        return "{" + String.join(", ", members) + "}";
    }

    /** A JSON string. */
    static String str(String value) {
        StringBuilder json = new StringBuilder("\"");
        for (char c : value.toCharArray()) {
            json.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return json.append('"').toString();
    }
}
