package hu.mivador.menedekes;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import hu.mivador.menedekes.connection.Server;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Test helper: runs the stubs/server service under PHP's own server once per JVM, and points the
 * app's Server at a base URL.
 */
public class Stub {

    /** The service given with -Dmenedekes.baseurl, read before any test sets that property. */
    private static final String GIVEN = System.getProperty("menedekes.baseurl");
    private static String baseUrl;
    public static File store;

    /**
     * Starts the PHP service (once) and points the app at it; a service given with
     * -Dmenedekes.baseurl (and its MENEDEKES_STORE) is used as it is.
     */
    public static synchronized void start() throws Exception {
        if (baseUrl == null && GIVEN != null) {
            baseUrl = GIVEN;
            store = new File(System.getenv().getOrDefault("MENEDEKES_STORE", "stubs/stored"));
            store.mkdirs();
        }
        if (baseUrl == null) {
            int port = freePort();
            store = Files.createTempDirectory("menedekes-store").toFile();
            ProcessBuilder builder = new ProcessBuilder("php", "-S", "127.0.0.1:" + port, "-t", "stubs/server");
            builder.environment().put("MENEDEKES_STORE", store.getPath());
            builder.redirectErrorStream(true).redirectOutput(new File("target/php-server.log"));
            Process php = builder.start();
            Runtime.getRuntime().addShutdownHook(new Thread(php::destroy));
            baseUrl = "http://127.0.0.1:" + port + "/API/php/";
            for (int i = 0; i < 100; i++) {
                try (java.net.Socket probe = new java.net.Socket("127.0.0.1", port)) {
                    break;
                } catch (Exception e) {
                    Thread.sleep(50);
                }
            }
        }
        useBaseUrl(baseUrl);
    }

    /** A local port that nothing listens on now. */
    public static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Sets the app's server setting and drops the Server singleton, so the next getInstance reads it. */
    public static void useBaseUrl(String url) throws Exception {
        System.setProperty("menedekes.baseurl", url);
        Field server = Server.class.getDeclaredField("server");
        server.setAccessible(true);
        server.set(null, null);
    }

    /** Runs the main looper until the condition holds, ten seconds at the most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
