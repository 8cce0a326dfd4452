/*
 * Starts the Node test server once per JVM and points the app's ApiConfig URLs at it; control and
 * request send HTTP calls to it and parse the reply as JSON. start records the URL in the
 * test.server.url system property, so later calls reuse the running process and only reassign the
 * URLs.
 */
package com.brasaro.zmclass;

import com.brasaro.zmclass.http.ApiConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * The stand-in server (stubs/server) on a free local port, one per test run; the app's base URLs
 * point at it.
 */
public class TestServer {

    public static String start() throws Exception {
        String url = System.getProperty("test.server.url");
        if (url == null) {
            // Port 0 lets the server pick a free port. Nothing is reachable until it prints
            // "listening on <port>", and any earlier output is echoed.
            Process process = new ProcessBuilder("node", new File("stubs/server/server.js").getAbsolutePath(), "0")
                    .redirectErrorStream(true).start();
            BufferedReader lines = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = lines.readLine()) != null && !line.startsWith("listening on ")) System.out.println("[server] " + line);
            if (line == null) throw new IllegalStateException("stand-in server did not start");
            url = "http://127.0.0.1:" + line.substring("listening on ".length()).trim();
            System.setProperty("test.server.url", url);
            // The rest of the output keeps being read on a daemon thread, so the process never
            // stalls on a full pipe. The shutdown hook kills the process when the JVM exits.
            Thread drain = new Thread(() -> {
                try {
                    String more;
                    while ((more = lines.readLine()) != null) System.out.println("[server] " + more);
                } catch (Exception ignored) {
                }
            });
            drain.setDaemon(true);
            drain.start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        }
        ApiConfig.baseUrl = url;
        ApiConfig.platformUrl = url + "/";
        ApiConfig.apiUrl = url + "/";
        return url;
    }

    /** Calls the server's /control endpoints (teacher actions, SMS codes, stored state). */
    public static JsonElement control(String method, String path, String jsonBody) throws Exception {
        return request(method, path, jsonBody, null);
    }

    /** Calls the server as the app would, with the given Authorization header (or none). */
    public static JsonElement request(String method, String path, String jsonBody, String token) throws Exception {
        // Calling start() for every request also reassigns the three ApiConfig URLs each time.
        HttpURLConnection connection = (HttpURLConnection) new URL(start() + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) connection.setRequestProperty("Authorization", token);
        if (jsonBody != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
            }
        }
        // The \A delimiter reads the whole body as one token, and an empty body parses as JSON
        // null. An error status throws from getInputStream before this line.
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(in.hasNext() ? in.next() : "null");
        }
    }
}
