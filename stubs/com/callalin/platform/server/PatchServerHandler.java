package com.callalin.platform.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Stands in for the patch server (build check, patch manifest, patch data, bdiff lists and the
 * files), which can't be had here. It serves, under /patch, what a data directory holds at the
 * time of each request, and works out sizes, hashes and versions from the files:
 *
 *   sdk_config.json                              the SDK strings (GET /patch/sdk_config)
 *   builds/<build version>                       the builds it knows (any content)
 *   patches/<N>/resources/<path>                 patch version N's files; a file in a first-level
 *                                                directory belongs to that group, others to "default"
 *   patches/<N>/bdiff/<from>/<path>.xd3          binary diffs that bring <path> from version <from>
 *
 * GET /patch/build?version=V: 404 for a build it doesn't know; else build_status 1 (the newest
 * build) or 2 (an older one), the newest patch version N, resource_path and one bdiff_path per
 * <from>. GET /patch/N/resources.json, /patch/N/bdiff/<from>/bdiff.json: the lists; any other GET
 * /patch/N/... is a file, with Range support for resumed downloads.
 */
public class PatchServerHandler implements HttpHandler {
    public static final String CONTEXT = "/patch";

    private final File root;

    public PatchServerHandler(File root) {
        this.root = root;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(CONTEXT.length());
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + CONTEXT;
            if (path.equals("/sdk_config")) {
                sendFile(exchange, new File(root, "sdk_config.json"));
            } else if (path.equals("/build")) {
                buildCheck(exchange, base);
            } else if (path.matches("/\\d+/resources\\.json")) {
                sendJson(exchange, resources(path.split("/")[1]));
            } else if (path.matches("/\\d+/bdiff/\\d+/bdiff\\.json")) {
                String[] parts = path.split("/");
                sendJson(exchange, bdiffs(parts[1], parts[3]));
            } else if (path.matches("/\\d+/bdiff/\\d+/.+")) {
                sendFile(exchange, new File(root, "patches" + path));
            } else if (path.matches("/\\d+/.+")) {
                int slash = path.indexOf('/', 1);
                sendFile(exchange, new File(patchDir(path.substring(1, slash)), "resources" + path.substring(slash)));
            } else {
                send(exchange, 404, new byte[0]);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private File patchDir(String version) {
        return new File(new File(root, "patches"), version);
    }

    private void buildCheck(HttpExchange exchange, String base) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String version = query != null && query.startsWith("version=") ? query.substring("version=".length()) : "";
        TreeSet<String> builds = new TreeSet<>(this::compareVersions);
        String[] names = new File(root, "builds").list();
        if (names != null) {
            builds.addAll(Arrays.asList(names));
        }
        if (!builds.contains(version)) {
            send(exchange, 404, new byte[0]);
            return;
        }

        JsonObject answer = new JsonObject();
        answer.addProperty("build_status", version.equals(builds.last()) ? 1 : 2);
        int newest = -1;
        String[] versions = new File(root, "patches").list();
        for (String name : versions != null ? versions : new String[0]) {
            if (name.matches("\\d+")) {
                newest = Math.max(newest, Integer.parseInt(name));
            }
        }
        if (newest >= 0) {
            answer.addProperty("patch_version", newest);
            answer.addProperty("resource_path", base + "/" + newest + "/resources.json");
            JsonArray bdiffPaths = new JsonArray();
            String[] froms = new File(patchDir(String.valueOf(newest)), "bdiff").list();
            for (String from : froms != null ? froms : new String[0]) {
                JsonObject entry = new JsonObject();
                entry.addProperty(from, base + "/" + newest + "/bdiff/" + from + "/bdiff.json");
                bdiffPaths.add(entry);
            }
            answer.add("bdiff_path", bdiffPaths);
        }
        sendJson(exchange, answer);
    }

    private JsonObject resources(String version) {
        File dir = new File(patchDir(version), "resources");
        JsonArray list = new JsonArray();
        TreeSet<String> groups = new TreeSet<>();
        for (Map.Entry<String, File> file : files(dir).entrySet()) {
            JsonObject entry = describe(file.getKey(), file.getValue());
            int slash = file.getKey().indexOf('/');
            if (slash > 0) {
                String group = file.getKey().substring(0, slash);
                entry.addProperty("group", group);
                groups.add(group);
            }
            list.add(entry);
        }
        JsonArray groupList = new JsonArray();
        groups.forEach(groupList::add);
        JsonObject category = new JsonObject();
        category.add("group", groupList);

        JsonObject answer = new JsonObject();
        answer.addProperty("patch_version", version);
        answer.add("resources", list);
        answer.add("category", category);
        return answer;
    }

    private JsonObject bdiffs(String version, String from) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, File> file : files(new File(new File(patchDir(version), "bdiff"), from)).entrySet()) {
            list.add(describe(file.getKey(), file.getValue()));
        }
        JsonObject answer = new JsonObject();
        answer.add("resources", list);
        return answer;
    }

    private static JsonObject describe(String path, File file) {
        JsonObject entry = new JsonObject();
        entry.addProperty("resource_path", path);
        entry.addProperty("size", file.length());
        entry.addProperty("hash", md5(file));
        return entry;
    }

    /** The files under dir by their path relative to it, in path order. */
    private static Map<String, File> files(File dir) {
        Map<String, File> found = new TreeMap<>();
        List<File> pending = new ArrayList<>();
        pending.add(dir);
        while (!pending.isEmpty()) {
            File[] children = pending.remove(pending.size() - 1).listFiles();
            for (File child : children != null ? children : new File[0]) {
                if (child.isDirectory()) {
                    pending.add(child);
                } else {
                    found.put(dir.toPath().relativize(child.toPath()).toString().replace(File.separatorChar, '/'), child);
                }
            }
        }
        return found;
    }

    private static String md5(File file) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Dotted versions compared part by part, numerically where both parts are numbers. */
    private int compareVersions(String a, String b) {
        String[] left = a.split("\\."), right = b.split("\\.");
        for (int i = 0; i < Math.min(left.length, right.length); i++) {
            int order = left[i].matches("\\d+") && right[i].matches("\\d+")
                    ? Long.compare(Long.parseLong(left[i]), Long.parseLong(right[i]))
                    : left[i].compareTo(right[i]);
            if (order != 0) {
                return order;
            }
        }
        return Integer.compare(left.length, right.length);
    }

    private static void sendJson(HttpExchange exchange, JsonObject answer) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The file, or from the offset that a "Range: bytes=<offset>-" header asks for. */
    private static void sendFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, new byte[0]);
            return;
        }
        long offset = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-")) {
            offset = Long.parseLong(range.substring("bytes=".length(), range.length() - 1));
        }
        if (offset > 0 && offset >= file.length()) {
            send(exchange, 416, new byte[0]);
            return;
        }
        byte[] body = new byte[(int) (file.length() - offset)];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(offset);
            in.readFully(body);
        }
        if (offset > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + offset + "-" + (file.length() - 1) + "/" + file.length());
        }
        send(exchange, offset > 0 ? 206 : 200, body);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
