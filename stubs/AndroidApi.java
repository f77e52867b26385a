// Stand-in for the panel's API server (androidApi.php), which can't be had here, for running and testing
// the app: `java stubs/AndroidApi.java <port> [data file]` (port 0: a free one, printed) serves the panel
// address, accounts and entries of stubs/api.tsv, or of the given file, on 127.0.0.1.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public class AndroidApi {

    public static void main(String[] args) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(Path.of(args.length > 1 ? args[1] : "stubs/api.tsv")))
            if (!line.isBlank() && !line.startsWith("#"))
                rows.add(line.split("\t"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> reply(exchange, rows));
        server.start();
        System.out.println("AndroidApi stand-in listening on port " + server.getAddress().getPort());
    }

    static void reply(HttpExchange exchange, List<String[]> rows) throws IOException {
        boolean api = exchange.getRequestURI().getPath().endsWith("androidApi.php");
        byte[] body = (api ? answer(rows, query(exchange.getRequestURI().getRawQuery())) : "").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(api ? 200 : 404, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    /** The JSON answer: none without user_info for another panel, user_info, or the mode's entries. */
    static String answer(List<String[]> rows, Map<String, String> q) {
        String[] account = null;
        String host = null;
        for (String[] r : rows) {
            if (r[0].equals("host"))
                host = r[1];
            if (r[0].equals("account") && r[1].equals(q.get("username")) && r[2].equals(q.get("password")))
                account = r;
        }
        if (!q.getOrDefault("url", "").equals(host))
            return "{\"error\":\"unknown host\"}";
        String mode = q.getOrDefault("mode", "");
        if (mode.equals("user_info"))
            return account == null ? "{\"user_info\":{\"auth\":\"0\"}}"
                    : "{\"user_info\":{\"auth\":\"1\",\"username\":" + str(account[1]) + ",\"status\":" + str(account[3])
                    + ",\"exp_date\":" + account[4] + ",\"is_trial\":" + str(account[5]) + ",\"max_connections\":" + str(account[6]) + "}}";
        StringJoiner entries = new StringJoiner(",", "{" + str(mode) + ":[", "]}");
        for (String[] r : rows)
            if (account != null && r[0].equals(mode))
                entries.add("{\"name\":" + str(r[1]) + ",\"url\":" + str(r[2]) + (r.length > 3 ? ",\"start\":" + r[3] : "") + "}");
        return entries.toString();
    }

    static String str(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
