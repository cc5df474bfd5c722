/*
 * Tests Server and Request under Robolectric against two kinds of service: the PHP stub that
 * Stub.start launches, and a JDK HttpServer from fakeService that records the request body and
 * answers with a fixed status and body. Each test calls a Server method with a listener that
 * completes a CompletableFuture, and await runs the main looper until that future is done. The
 * cases cover the code lists in Ukrainian, a test submission's echoed fields and files, a body
 * that is no JSON array, an HTTP error status, and the exact multipart body a Request writes.
 */
package hu.mivador.menedekes.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;

import hu.mivador.menedekes.KeyAndValuePair;
import hu.mivador.menedekes.Stub;
import hu.mivador.menedekes.listener.CodeListListener;
import hu.mivador.menedekes.listener.PostDataListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    /**
     * The current test's fake server, or null when the test uses the PHP stub; stopFake stops it
     * after each test.
     */
    private HttpServer fake;
    /**
     * Collects the body of every request the fake server receives, compared later with the exact
     * multipart text.
     */
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    @After
    public void stopFake() {
        if (fake != null) fake.stop(0);
    }

    /** A server of the test's own that keeps the request body and answers with this status and body. */
    private String fakeService(int status, String reply) throws Exception {
        // Port 0 lets the system choose a free port, which the returned URL reads back from
        // getAddress.
        fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fake.createContext("/", exchange -> {
            exchange.getRequestBody().transferTo(received);
            byte[] body = reply.getBytes("UTF-8");
            // The length is that of the UTF-8 bytes, not of the characters, so non-ASCII replies
            // are announced with their true size.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        fake.start();
        return "http://127.0.0.1:" + fake.getAddress().getPort() + "/";
    }

    private static Server server() {
        // A fresh activity on each call; Stub.useBaseUrl drops the Server singleton, so the
        // instance got here reads the base URL set last.
        return Server.getInstance(Robolectric.setupActivity(Activity.class));
    }

    /**
     * The future completes with the list on success or with the exception on error, so a test
     * tells the outcomes apart by type.
     */
    private static CompletableFuture<Object> codeList(Consumer<CodeListListener> call) {
        CompletableFuture<Object> answer = new CompletableFuture<>();
        call.accept(new CodeListListener() {
            @Override
            public void result(List<KeyAndValuePair> list) {
                answer.complete(list);
            }

            @Override
            public void error(Exception e) {
                answer.complete(e);
            }
        });
        return answer;
    }

    /** Hands on whatever a submission's listener hears: the reply text, the parsed array or the exception. */
    private static PostDataListener submission(CompletableFuture<Object> answer) {
        return new PostDataListener() {
            @Override
            public void start() {
            }

            @Override
            public void result(String result) {
                answer.complete(result);
            }

            @Override
            public void result(JSONArray result) {
                answer.complete(result);
            }

            @Override
            public void error(Exception e) {
                answer.complete(e);
            }
        };
    }

    /** Runs the main looper, where each Request starts its thread, until the answer is in. */
    private static <T> T await(CompletableFuture<T> answer) throws Exception {
        // Stub.waitFor gives up after ten seconds; the one-second get then throws a
        // TimeoutException if no answer came.
        Stub.waitFor(answer::isDone);
        return answer.get(1, TimeUnit.SECONDS);
    }

    @Test
    public void postDataTesztHandsOnTheReplyText() throws Exception {
        Stub.start();
        File photo = File.createTempFile("photo", ".png");
        photo.deleteOnExit();
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        CompletableFuture<Object> answer = new CompletableFuture<>();
        server().postDataTeszt(submission(answer),
                Arrays.asList(new RequestField("csaladnev", "Kovács")), Arrays.asList(Arrays.asList(photo)));
        String reply = String.valueOf(await(answer));
        assertTrue(reply, reply.contains("csaladnev=Kovács\n"));
        assertTrue(reply, reply.contains("FILE files[0][0]: " + photo.getPath() + ", 3 bytes\n"));
    }

    @Test
    @Config(qualifiers = "uk")
    public void everyCodeListReadsItsOwnFieldsInUkrainian() throws Exception {
        Stub.start();
        Server server = server();
        // Eleven code lists at once, the document types asked for with okmany_tip_id 4; under the
        // uk qualifier every label must hold a Cyrillic letter.
        List<CompletableFuture<Object>> answers = Arrays.asList(
                codeList(server::getprofession), codeList(server::getNationality), codeList(server::getcountryofbirth),
                codeList(server::getRokonfok), codeList(server::getfamilystatus), codeList(server::getIhaveit),
                codeList(server::getpassport), codeList(server::getgender), codeList(server::getKoztJelleg),
                codeList(server::getVegzettseg),
                codeList(listener -> server.getFileType(listener, Arrays.asList(new RequestField("okmany_tip_id", "4")))));
        for (CompletableFuture<Object> answer : answers) {
            List<?> list = (List<?>) await(answer);
            assertFalse(list.isEmpty());
            for (Object pair : list) {
                assertTrue(pair.toString(), pair.toString().matches(".*\\p{IsCyrillic}.*"));
            }
        }
        // Postcodes are checked apart, by their first entry: the label keeps the stub's own
        // spacing, and the pair's code is "1".
        List<?> postcodes = (List<?>) await(codeList(server::getpostcode));
        assertEquals("1051  Budapest ", postcodes.get(0).toString());
        assertEquals("1", ((KeyAndValuePair) postcodes.get(0)).getCode());
    }

    @Test
    public void aBodyThatIsNoJsonArrayReachesErrorWithTheBody() throws Exception {
        // A 200 reply that is no JSON array must reach error with the body as message; the
        // expected text ends in a newline that the reply lacks, as the "ok" reply does in the
        // multipart test.
        Stub.useBaseUrl(fakeService(200, "<b>Hiba</b>"));
        Object answer = await(codeList(server()::getgender));
        assertEquals("<b>Hiba</b>\n", ((Exception) answer).getMessage());

        CompletableFuture<Object> submitted = new CompletableFuture<>();
        // postData takes the same error path as the code lists when the reply is not a JSON array.
        server().postData(submission(submitted), Arrays.asList(new RequestField("k", "v")), Arrays.asList());
        assertEquals("<b>Hiba</b>\n", ((Exception) await(submitted)).getMessage());
    }

    @Test
    public void anHttpErrorCodeReachesError() throws Exception {
        // A 500 with a valid empty array still ends in error, and the message names the status
        // code, not the body.
        Stub.useBaseUrl(fakeService(500, "[]"));
        Object answer = await(codeList(server()::getVegzettseg));
        assertEquals("GET request not worked: 500", ((Exception) answer).getMessage());
    }

    @Test
    public void requestSendsFieldsAndEachListsFilesAsMultipartParts() throws Exception {
        String url = fakeService(200, "ok");
        File first = File.createTempFile("first", ".png");
        File second = File.createTempFile("second", ".png");
        first.deleteOnExit();
        second.deleteOnExit();
        Files.write(first.toPath(), "AA".getBytes());
        Files.write(second.toPath(), "BB".getBytes());
        CompletableFuture<String> answer = new CompletableFuture<>();
        // Adding the parts after the constructor is enough, since the Request starts its thread on
        // the main looper, which only await runs.
        Request request = new Request(url, new Request.RequestListener() {
            @Override
            public void start() {
            }

            @Override
            public void result(String response) {
                answer.complete(response);
            }

            @Override
            public void error(Exception e) {
                // The exception is turned into text so the single String future carries either
                // outcome and a failed assertion shows it.
                answer.complete(e.toString());
            }
        });
        request.addRequestFields(Arrays.asList(new RequestField("k", "v")));
        // Two inner lists stand for two persons: each file goes under files[i][], with i the index
        // of its list.
        request.addFiles(Arrays.asList(Arrays.asList(first), Arrays.asList(second)));
        assertEquals("ok\n", await(answer));
        // The fixed boundary the expected body is built with; any change to the boundary Request
        // writes breaks this assertion.
        String b = "--------------------------399435708450096967550966";
        // Parts come in order: text fields first, then the files list by list, each labelled
        // image/png with its full path as filename, and a closing boundary with two trailing
        // dashes.
        assertEquals("--" + b + "\r\n"
                + "Content-Disposition: form-data; name=\"k\"\r\n\r\nv\r\n--" + b + "\r\n"
                + "Content-Disposition: form-data; name=\"files[0][]\"; filename=\"" + first.getPath() + "\"\r\n"
                + "Content-Type: image/png\r\n\r\nAA\r\n--" + b + "\r\n"
                + "Content-Disposition: form-data; name=\"files[1][]\"; filename=\"" + second.getPath() + "\"\r\n"
                + "Content-Type: image/png\r\n\r\nBB\r\n--" + b + "--\r\n", received.toString("UTF-8"));
    }
}
