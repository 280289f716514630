// Stand-in for the game's server (a game's server is not rebuilt here): a small HTTP server on the JDK
// that signs users in and serves the games and tasks of the data files in a folder.
// Start: java stubs/server/GameServer.java <port> <data folder>
package server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameServer {

    private static final Pattern GAME_TASKS = Pattern.compile("/api/games/(\\d+)/tasks\\.json");
    private static final Pattern TASK = Pattern.compile("/api/tasks/(\\d+)\\.json");

    private final List<String[]> users;
    private final List<String[]> games;
    private final List<String[]> tasks;
    /** token given by a login, to the id header and value it was given for, as "Email:..." or "Uid:..." */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final HttpServer http;

    public static void main(String[] args) throws IOException {
        GameServer server = new GameServer(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("game server stand-in at http://127.0.0.1:" + server.port());
    }

    /** Starts the server on the loopback address; port 0 takes a free one. */
    public GameServer(int port, Path data) throws IOException {
        users = read(data.resolve("users.txt"));
        games = read(data.resolve("games.txt"));
        tasks = read(data.resolve("tasks.txt"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    private static List<String[]> read(Path file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.split("\\|", -1));
            }
        }
        return rows;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Headers headers = exchange.getRequestHeaders();
        if (path.equals("/api/sessions") && exchange.getRequestMethod().equals("POST")) {
            String identity = signIn(headers);
            if (identity == null) {
                reply(exchange, 401, "");
            } else {
                String token = UUID.randomUUID().toString();
                sessions.put(token, identity);
                reply(exchange, 201, token);
            }
            return;
        }
        String identity = sessions.get(String.valueOf(headers.getFirst("Authorization")));
        if (identity == null || !(identity.equals("Email:" + headers.getFirst("Email"))
                || identity.equals("Uid:" + headers.getFirst("Uid")))) {
            reply(exchange, 401, "");
            return;
        }
        Matcher gameTasks = GAME_TASKS.matcher(path);
        Matcher task = TASK.matcher(path);
        if (path.equals("/api/games.json")) {
            List<String> list = new ArrayList<>();
            for (String[] game : games) {
                list.add("{\"id\":" + game[0] + ",\"name\":" + quote(game[1]) + "}");
            }
            reply(exchange, 200, "[" + String.join(",", list) + "]");
        } else if (gameTasks.matches() && find(games, 0, gameTasks.group(1)) != null) {
            List<String> list = new ArrayList<>();
            for (String[] row : tasks) {
                if (row[1].equals(gameTasks.group(1))) {
                    list.add("{\"id\":" + row[0] + "}");
                }
            }
            reply(exchange, 200, "[" + String.join(",", list) + "]");
        } else if (task.matches() && find(tasks, 0, task.group(1)) != null) {
            reply(exchange, 200, taskJson(find(tasks, 0, task.group(1))));
        } else {
            reply(exchange, 404, "");
        }
    }

    /** The identity that the login headers prove, or null. */
    private String signIn(Headers headers) {
        boolean facebook = "facebook".equals(headers.getFirst("Provider"));
        String id = headers.getFirst(facebook ? "Uid" : "Email");
        String secret = headers.getFirst(facebook ? "Token" : "Password");
        for (String[] user : users) {
            if (user[0].equals(facebook ? "facebook" : "email") && user[1].equals(id) && user[2].equals(secret)) {
                return (facebook ? "Uid:" : "Email:") + id;
            }
        }
        return null;
    }

    private static String[] find(List<String[]> rows, int column, String value) {
        for (String[] row : rows) {
            if (row[column].equals(value)) {
                return row;
            }
        }
        return null;
    }

    private static String taskJson(String[] task) {
        String json = "{\"id\":" + task[0] + ",\"type\":" + quote(task[2]);
        if (task[2].equals("question")) {
            json += ",\"question\":" + quote(task[3]) + ",\"answer\":" + quote(task[4]);
        } else {
            json += ",\"latitude\":" + task[3] + ",\"longitude\":" + task[4] + ",\"radius\":" + task[5];
        }
        return json + "}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 201 ? "text/plain" : "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
