/*
 * Runs one HTTP exchange on its own thread. run() calls the listener's start, opens an
 * HttpURLConnection for the stored URL and passes it to the listener's connect, which does the
 * actual request work. Any exception from these steps is printed and then passed to the listener's
 * error.
 */
package hu.mivador.menedekes.connection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class Connection extends Thread {
    String url;
    private static Connection connection;
    private static String alias;
    ConnectionListener lisener;

    public interface ConnectionListener {
        void start();
        void connect(HttpURLConnection connection) throws IOException;
        void error(Exception e);
    }

    public Connection(String url, ConnectionListener connectionListener){
        this.url = url;
        lisener = connectionListener;
    }

    @Override
    public void run() {
        try {
            lisener.start();
            URL url = new URL(this.url);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            lisener.connect(connection);
        } catch (Exception e) {
            e.printStackTrace();
            lisener.error(e);
        }
    }
}
