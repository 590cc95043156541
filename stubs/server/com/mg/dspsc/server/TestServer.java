package com.mg.dspsc.server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

/**
 * The local backend stand-in: one HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) that
 * answers the app's function codes, streams, uploads and downloads ({@link Backend}). Its files
 * live in a fresh temporary folder; its catalogue comes from stubs/server/data.
 * <p>
 * {@link #start()} takes a free port and points the app at it (system property
 * {@code dspsc.api.url}, read by ApiHost); run alone: {@code java ... com.mg.dspsc.server.TestServer [port]}.
 */
public final class TestServer {
    private static HttpServer server;
    private static ExecutorService executor;
    private static String baseUrl;
    private static Backend backend;

    private TestServer() {
    }

    /** Starts the server once (later calls return the same address); its base URL. */
    public static synchronized String start() throws IOException {
        return start(0);
    }

    private static synchronized String start(int port) throws IOException {
        if (server != null) {
            return baseUrl;
        }
        File root = Files.createTempDirectory("dspsc-server").toFile();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> delete(root)));
        backend = new Backend(new Catalog(Catalog.defaultDir()), root);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", backend);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "dspsc-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("dspsc.api.url", baseUrl);
        return baseUrl;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            System.clearProperty("dspsc.api.url");
        }
    }

    /** The SMS code last sent to a phone and not yet used (what the phone receives), or null. */
    public static String smsCode(String phone) {
        return backend.smsCode(phone);
    }

    /** The orders the server has taken (all unpaid): their fields as sent, e.g. fee, originprice. */
    public static java.util.List<com.google.gson.JsonObject> orders() {
        return backend.orders();
    }

    /** Removes the server's files when the JVM ends. */
    private static void delete(File root) {
        try (Stream<Path> files = Files.walk(root.toPath())) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            // left for the system's temporary folder cleanup
        }
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
        Thread.currentThread().join();
    }
}
