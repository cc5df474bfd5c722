/*
 * Builds a multipart/form-data POST body from text fields and groups of files, sends it through a
 * Connection thread and reports the outcome to a RequestListener. The constructor sets up a
 * ConnectionListener whose connect does the whole exchange: it sets the headers, buffers every
 * part in memory, writes the body with its closing delimiter, then reads the reply.
 * addRequestFields and addFiles only store the list references, and connect reads them later on
 * the worker thread. Every RequestListener callback runs on that worker thread, not on the main
 * thread.
 */
package hu.mivador.menedekes.connection;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;

/**
 * Sends one multipart/form-data POST. The worker thread starts on the main thread's next turn, so a
 * caller there hands on requestFields and allFiles before the body is built.
 */
public class Request {

    private List<RequestField> requestFields;
    private List<List<File>> allFiles;

    /**
     * Separates the parts. The Content-Type header and every delimiter line are built from this
     * one constant, so they always agree.
     */
    private final String BOUNDARY = "--------------------------399435708450096967550966";
    private final String TWOHYPHENS = "--";
    private final String LINEEND = "\r\n";

    public interface RequestListener{
        void start();
        void result(String response);
        void error(Exception e);
    }

    public Request(String url, RequestListener requestListener){
        Connection connection = new Connection(url, new Connection.ConnectionListener() {
            @Override
            public void start() {
                requestListener.start();
            }

            @Override
            public void connect(HttpURLConnection connection) {
                try {
                    // These settings must come before getOutputStream, because HttpURLConnection
                    // rejects request changes once it is connected.
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                    connection.setConnectTimeout(1500);

                    OutputStream outputStream = connection.getOutputStream();

                    // The whole body is buffered so that its last two bytes can be cut before
                    // sending. Memory use therefore grows with the total size of all files.
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                    byteArrayOutputStream.write((TWOHYPHENS + BOUNDARY + LINEEND).getBytes());

                    if(requestFields != null && requestFields.size() > 0) {
                        for(RequestField p : requestFields){
                            String key = p.getKey();
                            String value = p.getValue();
                            byteArrayOutputStream.write(("Content-Disposition: form-data; name=\"" + key + "\"" + LINEEND + LINEEND).getBytes());
                            // A null value is written as the text null, by string concatenation.
                            byteArrayOutputStream.write((value + LINEEND).getBytes());
                            byteArrayOutputStream.write((TWOHYPHENS + BOUNDARY + LINEEND).getBytes());
                        }
                    }
                    if(allFiles != null && allFiles.size() > 0) {
                        int i = 0;
                        for (List<File> files : allFiles) {
                            for (File file : files) {
                                // i counts inner lists, not files. Both files of allFiles.get(0)
                                // are named files[0][], and an empty inner list still advances i,
                                // which leaves a gap in the numbering. filename carries the full
                                // path from getPath.
                                byteArrayOutputStream.write(("Content-Disposition: form-data; name=\"files[" + i + "][]\"; filename=\"" + file.getPath() + "\"" + LINEEND).getBytes());
                                byteArrayOutputStream.write(("Content-Type: image/png" + LINEEND + LINEEND).getBytes());
                                // Copies the file in 1024-byte chunks. A missing file throws into
                                // the catch below before anything has been written to
                                // outputStream.
                                try (FileInputStream inputStream = new FileInputStream(file.getPath())) {
                                    int bytesRead = 0;
                                    byte[] bytes = new byte[1024];
                                    while ((bytesRead = inputStream.read(bytes)) != -1) {
                                        byteArrayOutputStream.write(bytes, 0, bytesRead);
                                    }
                                }
                                byteArrayOutputStream.write(LINEEND.getBytes());
                                byteArrayOutputStream.write((TWOHYPHENS + BOUNDARY + LINEEND).getBytes());
                            }
                            i++;
                        }
                    }
                    // The last boundary line closes the body: "--" goes before its line end.
                    byte[] body = byteArrayOutputStream.toByteArray();

                    // The body goes out only here; getOutputStream above has already opened the
                    // connection.
                    outputStream.write(body, 0, body.length - LINEEND.length());
                    // Example: with no fields and no files, the body is only the opening delimiter
                    // line. Dropping its 2-byte CRLF and appending "--" plus CRLF turns it into
                    // the closing delimiter alone.
                    outputStream.write((TWOHYPHENS + LINEEND).getBytes());
                    outputStream.flush();
                    outputStream.close();

                    // Only status 200 counts as success; any other code, such as 201 or 204, goes
                    // to error.
                    final int response = connection.getResponseCode();
                    if (response == HttpURLConnection.HTTP_OK) {
                        BufferedReader in = new BufferedReader(
                                new InputStreamReader(connection.getInputStream()));
                        String inputline;
                        StringBuilder string = new StringBuilder();
                        // readLine strips line terminators and each line gets '\n' back. A reply
                        // of a, CRLF, b yields "a\nb\n", and an empty reply yields an empty
                        // string.
                        while ((inputline = in.readLine()) != null) {
                            string.append(inputline).append('\n');
                        }
                        in.close();
                        requestListener.result(string.toString());
                    }else{
                        requestListener.error(new Exception("GET request not worked: " + Integer.toString(response)));
                        Log.e("ERROR", "GET request not worked: " + Integer.toString(response));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    requestListener.error(e);
                } finally {
                    connection.disconnect();
                }
            }

            @Override
            public void error(Exception e) {
                // Reached when Connection.run fails outside connect, for example when new URL
                // cannot parse the address.
                requestListener.error(e);
            }
        });
        new Handler(Looper.getMainLooper()).post(connection::start);
    }

    /**
     * Replaces rather than appends, so a second call drops the first list. The list object itself
     * is kept, so edits made to it before the body is built are sent.
     */
    public void addRequestFields(List<RequestField> requestFields) {
        this.requestFields = requestFields;
    }

    public void addFiles(List<List<File>> allFiles) {
        this.allFiles = allFiles;
    }
}
