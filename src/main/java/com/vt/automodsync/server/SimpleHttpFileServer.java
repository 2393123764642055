/*
 * Serves, over HTTP on one port, the mods that ServerModScanner finds when start runs: GET
 * /modlist returns them as JSON, and GET on a listed path returns that file's bytes. The scan, the
 * JSON and the set of servable paths are fixed at start, so a jar added later is served only after
 * another start. stop shuts the single server held in the static field.
 */
package com.vt.automodsync.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.fml.loading.FMLPaths;

public class SimpleHttpFileServer {
    private static HttpServer server;

    // Serves the mods found at start: GET /modlist gives their list, GET /<relativePath><fileName> a listed file
    public static void start(int port) throws IOException {
        Path gameDir = FMLPaths.GAMEDIR.get();
        List<ServerModScanner.ModFile> mods = ServerModScanner.scanMods();
        byte[] modList = new Gson().toJson(mods).getBytes(StandardCharsets.UTF_8);
        Map<String, Path> files = new HashMap<>();
        for (ServerModScanner.ModFile mod : mods) {
            // The key is the URL path, e.g. "/client_mods/gamma-1.1.jar", mapped to
            // gameDir/client_mods/gamma-1.1.jar, so only these exact paths can reach a file.
            files.put("/" + mod.relativePath + mod.fileName, gameDir.resolve(mod.relativePath).resolve(mod.fileName));
        }

        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = null;
            if ("GET".equals(exchange.getRequestMethod())) {
                // Non-GET methods and unknown paths both leave body null and get a 404. A listed
                // file is read whole on each request.
                body = path.equals("/modlist") ? modList : files.containsKey(path) ? Files.readAllBytes(files.get(path)) : null;
            }
            if (body == null) {
                // A length of -1 sends the status with no response body.
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }

    public static void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }
}
