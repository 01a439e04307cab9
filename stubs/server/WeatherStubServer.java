// Stand-in for the servers the app reaches and that can't be had here: the weather API's
// /data/2.5/forecast, the app's own server (/add.php and /images/<icon>.png) and the icon host
// (/images/<icon>.png). It listens on loopback and serves by path, whatever the host, so the app
// reaches it through the JVM's proxy setting (http.proxyHost, http.proxyPort). Forecasts come from
// cities.txt beside this file, icons from images/. Run alone: java stubs/server/WeatherStubServer.java [port]
package com.ralvitor.user.worldweather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeatherStubServer {

    static final Path DIR = Paths.get("stubs", "server");

    private final HttpServer server;
    private final List<String[]> cities = new ArrayList<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private int adLoads;

    public WeatherStubServer(int port) throws IOException {
        for (String line : Files.readAllLines(DIR.resolve("cities.txt"), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                cities.add(line.split(";"));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            URI uri = exchange.getRequestURI();
            requests.add(uri.getRawQuery() == null ? uri.getRawPath() : uri.getRawPath() + "?" + uri.getRawQuery());
            if (uri.getPath().equals("/data/2.5/forecast")) {
                forecast(exchange);
            } else if (uri.getPath().equals("/add.php")) {
                addLoad(exchange);
            } else if (uri.getPath().startsWith("/images/")) {
                image(exchange);
            } else {
                send(exchange, 404, "not found");
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The paths with query of every request served, in order. */
    public List<String> requests() {
        return requests;
    }

    public synchronized int adLoads() {
        return adLoads;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Any APPID is accepted here, unlike the OpenWeatherMap API, which answers 401 when the key is
     * missing or invalid.
     */
    private void forecast(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String q = query.get("q");
        if (q == null || q.trim().isEmpty()) {
            send(exchange, 400, "{\"cod\":\"400\",\"message\":\"Nothing to geocode\"}");
            return;
        }
        String[] parts = q.split(",");
        String city = parts[0].trim();
        String country = parts.length > 1 ? parts[1].trim() : "";
        for (String[] entry : cities) {
            if (entry[0].equalsIgnoreCase(city) && (country.isEmpty() || entry[1].equalsIgnoreCase(country))) {
                int steps = entry.length - 2;
                if (query.containsKey("cnt")) {
                    steps = Math.min(steps, Integer.parseInt(query.get("cnt")));
                }
                StringBuilder list = new StringBuilder();
                for (int i = 0; i < steps; i++) {
                    String[] step = entry[i + 2].split(",");
                    // Each list entry carries only main.temp and one weather item with a
                    // description and an icon, unlike the real forecast, which also gives each
                    // step's time and more fields.
                    list.append(i == 0 ? "" : ",")
                            .append("{\"main\":{\"temp\":").append(temperature(Double.parseDouble(step[0]), query.get("units")))
                            .append("},\"weather\":[{\"description\":").append(quote(step[1]))
                            .append(",\"icon\":").append(quote(step[2])).append("}]}");
                }
                send(exchange, 200, "{\"cod\":\"200\",\"cnt\":" + steps + ",\"list\":[" + list
                        + "],\"city\":{\"name\":" + quote(entry[0]) + ",\"country\":" + quote(entry[1]) + "}}");
                return;
            }
        }
        send(exchange, 404, "{\"cod\":\"404\",\"message\":\"city not found\"}");
    }

    private static double temperature(double kelvin, String units) {
        double value = kelvin;
        if ("metric".equals(units)) {
            value = kelvin - 273.15;
        } else if ("imperial".equals(units)) {
            value = (kelvin - 273.15) * 9 / 5 + 32;
        }
        return Math.round(value * 100) / 100.0;
    }

    private void addLoad(HttpExchange exchange) throws IOException {
        int count;
        synchronized (this) {
            count = ++adLoads;
        }
        send(exchange, 200, String.valueOf(count));
    }

    private void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/images/".length());
        Path file = DIR.resolve("images").resolve(name);
        if (name.isEmpty() || name.contains("/") || !Files.isRegularFile(file)) {
            send(exchange, 404, "not found");
            return;
        }
        send(exchange, 200, "image/png", Files.readAllBytes(file));
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        WeatherStubServer server = new WeatherStubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stand-in server on 127.0.0.1:" + server.port());
    }
}
