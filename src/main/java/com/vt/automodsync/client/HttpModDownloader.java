/*
 * Downloads a list of ModFile entries from the server's HTTP file server on a background task.
 * Progress is published through static volatile fields that SyncScreen polls each frame.
 * startDownload resets that state, then handles each mod in turn: it checks the target path,
 * builds the URL, removes older jars with the same identity, and downloads to a .tmp file that is
 * renamed into place. Each mod gets up to 3 attempts. Failures are collected, written to
 * automodsync_errors.txt, and summarised in error before isFinished is set.
 */
package com.vt.automodsync.client;

import com.vt.automodsync.VTsAutoModSync;
import com.vt.automodsync.server.ServerModScanner;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import net.minecraftforge.fml.loading.FMLPaths;

public class HttpModDownloader {
    public static volatile float totalProgress = 0.0f;
    public static volatile String currentFileName = "";
    public static volatile boolean isFinished = false;
    public static volatile String error = null;
    /**
     * Cleared at each start and filled only by the background task; one message per mod that
     * failed all attempts.
     */
    public static List<String> failedFiles = new ArrayList<>();

    /**
     * All progress state is static and shared, so a second call while a download runs resets the
     * same fields the first task is updating.
     */
    public static void startDownload(String serverIp, int port, List<ServerModScanner.ModFile> modsToDownload) {
        isFinished = false;
        error = null;
        totalProgress = 0.0f;
        failedFiles.clear();

        CompletableFuture.runAsync(() -> {
            // With an empty list the loop never runs, so progress stays 0 and isFinished becomes
            // true straight away.
            int total = modsToDownload.size();
            int count = 0;
            Path gameDir = FMLPaths.GAMEDIR.get();
            Path modsDir = FMLPaths.MODSDIR.get();

            // Reintente 3 veces por cada mod
            for (ServerModScanner.ModFile mod : modsToDownload) {
                currentFileName = mod.fileName;
                // Entries whose relativePath starts with "client_mods" go to the "mods" folder
                // under the game directory; all others go to the mods directory from FMLPaths.
                Path targetDir = mod.relativePath.startsWith("client_mods") ? gameDir.resolve("mods") : modsDir;
                Path targetFile = targetDir.resolve(mod.fileName);

                boolean success = false;
                String lastError = "";

                for (int attempt = 1; attempt <= 3; attempt++) {
                    try {
                        // Refuse file names that would escape the target directory
                        if (!targetFile.normalize().startsWith(targetDir.normalize())) {
                            throw new IOException("Invalid file name");
                        }

                        // With relativePath "client_mods\\" and fileName "a.jar" this gives
                        // "/client_mods\\a.jar", which the replacements turn into
                        // "/client_mods/a.jar".
                        String pathPart = "/" + mod.relativePath + mod.fileName;
                        pathPart = pathPart.replace("\\", "/").replace("//", "/");

                        // The multi-argument URI constructor quotes characters that are illegal in
                        // a path, so a space in a file name is sent as %20.
                        URI uri = new URI("http", null, serverIp, port, pathPart, null, null);
                        URL url = uri.toURL();

                        // Old copies are removed only on the first attempt and only after the path
                        // check and URL building succeed, so a bad name deletes nothing.
                        if (attempt == 1) {
                            deleteDuplicates(targetDir, mod.fileName);
                            if (Files.exists(targetFile)) {
                                try { Files.delete(targetFile); } catch (Exception ignored) {}
                            }
                        }

                        downloadFile(url, targetFile);
                        success = true;
                        break;
                    } catch (Exception e) {
                        // Only the last attempt's error is kept for the report. The 500 ms pause
                        // also follows the third attempt.
                        lastError = e.getClass().getSimpleName() + ": " + e.getMessage();
                        try { Thread.sleep(500); } catch (InterruptedException ignored) {}
                    }
                }

                if (!success) {
                    String msg = "Failed: " + mod.fileName + " | Error: " + lastError;
                    VTsAutoModSync.LOGGER.error(msg);
                    failedFiles.add(msg);
                }

                // Failed mods advance progress too; after 3 of 4 mods, totalProgress is 0.75.
                count++;
                totalProgress = (float) count / total;
            }

            if (!failedFiles.isEmpty()) {
                writeErrorLog(failedFiles);
                error = "Completed with " + failedFiles.size() + " errors. See automodsync_errors.txt";
            }

            // Set last, after error, so a reader that sees isFinished true also sees the final
            // error value.
            isFinished = true;
        });
    }

    /**
     * Deletes direct-child jars in dir whose identity equals that of the new file, except the file
     * with exactly the new name.
     */
    private static void deleteDuplicates(Path dir, String newFileName) {
        String newIdentity = getModIdentity(newFileName);
        // An empty or very short identity, such as the empty one from "1.16.5.jar", is not matched
        // against other jars.
        if (newIdentity.length() < 3) return;

        try (Stream<Path> files = Files.list(dir)) {
            files.filter(p -> p.toString().endsWith(".jar"))
                    .filter(p -> !p.getFileName().toString().equals(newFileName))
                    .forEach(p -> {
                        String oldIdentity = getModIdentity(p.getFileName().toString());
                        if (oldIdentity.equals(newIdentity)) {
                            try {
                                VTsAutoModSync.LOGGER.info("Deleting duplicate/old version: " + p.getFileName());
                                Files.delete(p);
                            } catch (IOException ignored) {}
                        }
                    });
        } catch (IOException ignored) {}
    }

    /**
     * For "Example_Mod-1.16.5-2.0.jar" the name becomes "example_mod-1.16.5-2.0", splits into
     * example, mod, 1.16.5 and 2.0, and drops the digit-led parts to give "examplemod". A part
     * such as "v2" is kept because it starts with a letter.
     */
    private static String getModIdentity(String filename) {
        String name = filename.replace(".jar", "").toLowerCase();
        String[] parts = name.split("[-_\\s]+");
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part.isEmpty()) continue;
            if (Character.isDigit(part.charAt(0))) continue; // Ignore numbers
            sb.append(part);
        }
        return sb.toString();
    }

    /**
     * FileWriter truncates, so the file holds only the failures of the latest run. A write error
     * is printed and does not change the reported error text.
     */
    private static void writeErrorLog(List<String> errors) {
        try {
            Path logFile = FMLPaths.GAMEDIR.get().resolve("automodsync_errors.txt");
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(logFile.toFile()))) {
                writer.write("AutoModSync Failed Downloads Report:\n");
                writer.write("====================================\n");
                for (String err : errors) {
                    writer.write(err + "\n");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-200 response throws before any file is created. The body streams into a sibling ".tmp"
     * file that is renamed over the target only after the whole stream is read. A failure
     * mid-stream leaves the .tmp file, and the next attempt's FileOutputStream overwrites it.
     */
    private static void downloadFile(URL url, Path target) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);

        int responseCode = conn.getResponseCode();
        if (responseCode != 200) {
            throw new IOException("HTTP " + responseCode);
        }

        Path tempTarget = target.resolveSibling(target.getFileName() + ".tmp");

        try (BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
             FileOutputStream fileOutputStream = new FileOutputStream(tempTarget.toFile())) {
            byte dataBuffer[] = new byte[8192];
            int bytesRead;
            while ((bytesRead = in.read(dataBuffer, 0, dataBuffer.length)) != -1) {
                fileOutputStream.write(dataBuffer, 0, bytesRead);
            }
        }

        if (target.toFile().exists()) target.toFile().delete();
        if (!tempTarget.toFile().renameTo(target.toFile())) throw new IOException("Could not rename " + tempTarget);
    }
}
