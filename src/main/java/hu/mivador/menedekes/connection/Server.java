package hu.mivador.menedekes.connection;

import android.app.Activity;
import android.content.Context;

import hu.mivador.menedekes.KeyAndValuePair;
import hu.mivador.menedekes.listener.CodeListListener;
import hu.mivador.menedekes.listener.PostDataListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class handles the webservices on the server.
 */
public class Server
{

    private static Server server;
    /**
     * The application context of the first getInstance call's activity, which outlives every
     * activity.
     */
    private Context context;
    /**
     * Ends with a slash because each endpoint file name is appended directly, as in BASEURL +
     * "get_nem.php". The system property menedekes.baseurl, when set, points it at another server.
     */
    private final String BASEURL = System.getProperty("menedekes.baseurl", "https://registry-service.example/API/php/");
    /**
     * Static so that getInstance can set it before the instance exists. Every code list parser
     * reads it to pick the label field.
     */
    private static Locale current;

    /**
     * Private constuktor of the server class. Gets the {@link Activity} object.
     *
     * @param activity The current activity.
     */
    private Server(Activity activity)
    {
        // Reached only from getInstance, so at most one Server exists.
        this.context = activity.getApplicationContext();
    }

    /**
     * Synchronized getter function to get the single instance of the server class.
     *
     * @param activity The current activity.
     * @return The instance of the server object.
     */
    public synchronized static Server getInstance(Activity activity)
    {
        // The locale is refreshed on every call, even when the instance already exists, and it is
        // shared by every caller. Each parser below reads it only when its response arrives, so
        // the language of a list follows the most recent getInstance call rather than the call
        // that started the request.
        current = activity.getResources().getConfiguration().locale;
        // Only the first call creates the instance. On later calls the activity passed in is used
        // only to read its locale and is not stored.
        if (server == null) {
            server = new Server(activity);
        }
        return server;
    }

    /**
     * Function calls the get_foglalkozas php webservice on the server and returns the code list with the {@link KeyAndValuePair} array through the {@link CodeListListener} object.
     *
     * @param listener The listener object to give the result or error.
     */
    public void getprofession(final CodeListListener listener)
    {
        // Each call builds a new Request and keeps no reference to it, so this class neither
        // cancels nor merges repeated calls for the same list.
        new Request(BASEURL + "get_foglalkozas.php", new Request.RequestListener() {
            // Code list fetches ignore the start callback. A CodeListListener hears only a result
            // or an error.
            @Override
            public void start()
            {
            }

            @Override
            public void result(String result)
            {
                List<KeyAndValuePair> codes = new ArrayList<>();
                try {
                    // If the whole body is not a JSON array, the outer catch reports an error and
                    // result is never called.
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A malformed element, such as a non-object entry or one missing "kod" or
                        // the chosen label field, is only logged and skipped. The list can
                        // therefore be shorter than the array. If every element fails, the
                        // listener still gets an empty list, not an error.
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Only the language code "uk" selects the "nev_ukran" field. Every
                            // other language falls through to "nev".
                            switch (current.getLanguage()) {
                                case "uk":
                                    codes.add(new KeyAndValuePair(jsonObject.getString("kod"), jsonObject.getString("nev_ukran")));
                                    break;
                                default:
                                    codes.add(new KeyAndValuePair(jsonObject.getString("kod"), jsonObject.getString("nev")));
                                    break;
                            }
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    }
                } catch (JSONException exception) {
                    exception.printStackTrace();
                    // The raw response text becomes the exception message, so a server error page
                    // or plain-text reply reaches the listener unchanged.
                    listener.error(new Exception(result));
                    return;
                }
                // Also reached for an empty array, which gives an empty list.
                listener.result(codes);
            }

            @Override
            public void error(Exception e)
            {
                // Errors reported by Request are passed to the listener unchanged.
                listener.error(e);
            }
        });
    }

    /**
     * Function calls the get_allampolgarsag php webservice on the server and returns the code list with the {@link KeyAndValuePair} array through the {@link CodeListListener} object.
     *
     * @param listener The listener object to give the result or error.
     */
    public void getNationality(final CodeListListener listener)
    {
        // Same parsing rules as getprofession: "kod" as key, "nev_ukran" for Ukrainian and "nev"
        // otherwise.
        new Request(BASEURL + "get_allampolgarsag.php", new Request.RequestListener() {
            @Override
            public void start()
            {
            }

            @Override
            public void result(String result)
            {
                List<KeyAndValuePair> codes = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            switch (current.getLanguage()) {
                                case "uk":
                                    codes.add(new KeyAndValuePair(jsonObject.getString("kod"), jsonObject.getString("nev_ukran")));
                                    break;
                                default:
                                    codes.add(new KeyAndValuePair(jsonObject.getString("kod"), jsonObject.getString("nev")));
                                    break;
                            }
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    }
                } catch (JSONException exception) {
                    exception.printStackTrace();
                    listener.error(new Exception(result));
                    return;
                }
                listener.result(codes);
            }

            @Override
            public void error(Exception e)
            {
                listener.error(e);
            }
        });
    }

    /**
     * Function calls the get_orszag php webservice on the server and returns the code list with the {@link KeyAndValuePair} array through the {@link CodeListListener} object.
     *
     * @param listener The listener object to give the result or error.
     */
    public void getcountryofbirth(final CodeListListener listener)
    {
        // Same parsing rules as getprofession: "kod" as key, "nev_ukran" for Ukrainian and "nev"
        // otherwise.
        new Request(BASEURL + "get_orszag.php", new Request.RequestListener() {
            @Override
            public void start()
            {
            }

            @Override
            public void result(String result)
            {
                List<KeyAndValuePair> codes = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            switch (current.getLanguage()) {
                                case "uk":
                                    codes.add(new KeyAndValuePair(jsonObject.getString("kod"), jsonObject.getString("nev_ukran")));
                                    break;
                                default:
                                    codes.add(new KeyAndValuePair(jsonObject.getString("kod"), jsonObject.getString("nev")));
                                    break;
                            }
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    }
                } catch (JSONException exception) {
                    exception.printStackTrace();
                    listener.error(new Exception(result));
                    return;
                }
                listener.result(codes);
            }

            @Override
            public void error(Exception e)
            {
                listener.error(e);
            }
        });
    }

    /**
     * Function calls the get_rokonfok php webservice on the server and returns the code list with the {@link KeyAndValuePair} array through the {@link CodeListListener} object.
     *
     * @param listener The listener object to give the result or error.
     */
    public void getRokonfok(final CodeListListener listener)
    {
        new Request(BASEURL + "get_rokonfok.php", new Request.RequestListener() {
            @Override
            public void start()
            {
            }

            @Override
            public void result(String result)
            {
                List<KeyAndValuePair> codes = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            switch (current.getLanguage()) {
                                case "uk":
                                    codes.add(new KeyAndValuePair(jsonObject.getString("kod"), jsonObject.getString("nev_ukran")));
                                    break;
                                default:
                                    // In the default branch this endpoint uses "nev_magyar", not
                                    // "nev". Field names differ per endpoint, so a shared parser
                                    // would need the key and label names as parameters.
                                    codes.add(new KeyAndValuePair(jsonObject.getString("kod"), jsonObject.getString("nev_magyar")));
                                    break;
                            }
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    }
                } catch (JSONException exception) {
                    exception.printStackTrace();
                    listener.error(new Exception(result));
                    return;
                }
                listener.result(codes);
            }

            @Override
            public void error(Exception e)
            {
                listener.error(e);
            }
        });
    }

    /**
     * Function calls the get_csaladi php webservice on the server and returns the code list with the {@link KeyAndValuePair} array through the {@link CodeListListener} object.
     *
     * @param listener The listener object to give the result or error.
     */
    public void getfamilystatus(final CodeListListener listener)
    {
        // Same parsing rules as getprofession: "kod" as key, "nev_ukran" for Ukrainian and "nev"
        // otherwise.
        new Request(BASEURL + "get_csaladi.php", new Request.RequestListener() {
            @Override
            public void start()
            {
            }

            @Override
            public void result(String result)
            {
                List<KeyAndValuePair> codes = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            switch (current.getLanguage()) {
                                case "uk":
                                    codes.add(new KeyAndValuePair(jsonObject.getString("kod"), jsonObject.getString("nev_ukran")));
                                    break;
                                default:
                                    codes.add(new KeyAndValuePair(jsonObject.getString("kod"), jsonObject.getString("nev")));
                                    break;
                            }
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    }
                } catch (JSONException exception) {
                    exception.printStackTrace();
                    listener.error(new Exception(result));
                    return;
                }
                listener.result(codes);
            }

            @Override
            public void error(Exception e)
            {
                listener.error(e);
            }
        });
    }

    /**
     * Function calls the get_ap_rendelkezem php webservice on the server and returns the code list with the {@link KeyAndValuePair} array through the {@link CodeListListener} object.
     *
     * @param listener The listener object to give the result or error.
     */
    public void getIhaveit(final CodeListListener listener)
    {
        new Request(BASEURL + "get_ap_rendelkezem.php", new Request.RequestListener() {
            @Override
            public void start()
            {
            }

            @Override
            public void result(String result)
            {
                List<KeyAndValuePair> codes = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            switch (current.getLanguage()) {
                                case "uk":
                                    // The key comes from "id" rather than "kod", and the default
                                    // label from "nev_magyar".
                                    codes.add(new KeyAndValuePair(jsonObject.getString("id"), jsonObject.getString("nev_ukran")));
                                    break;
                                default:
                                    codes.add(new KeyAndValuePair(jsonObject.getString("id"), jsonObject.getString("nev_magyar")));
                                    break;
                            }
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    }
                } catch (JSONException exception) {
                    exception.printStackTrace();
                    listener.error(new Exception(result));
                    return;
                }
                listener.result(codes);
            }

            @Override
            public void error(Exception e)
            {
                listener.error(e);
            }
        });
    }

    /**
     * Function calls the get_okmany php webservice on the server and returns the code list with the {@link KeyAndValuePair} array through the {@link CodeListListener} object.
     *
     * @param listener The listener object to give the result or error.
     */
    public void getpassport(final CodeListListener listener)
    {
        new Request(BASEURL + "get_okmany.php", new Request.RequestListener() {
            @Override
            public void start()
            {
            }

            @Override
            public void result(String result)
            {
                List<KeyAndValuePair> codes = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            switch (current.getLanguage()) {
                                case "uk":
                                    // Both label fields carry the "okmany_" prefix, unlike the
                                    // other lists.
                                    codes.add(new KeyAndValuePair(jsonObject.getString("id"), jsonObject.getString("okmany_nev_ukran")));
                                    break;
                                default:
                                    codes.add(new KeyAndValuePair(jsonObject.getString("id"), jsonObject.getString("okmany_nev_magyar")));
                                    break;
                            }
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    }
                } catch (JSONException exception) {
                    exception.printStackTrace();
                    listener.error(new Exception(result));
                    return;
                }
                listener.result(codes);
            }

            @Override
            public void error(Exception e)
            {
                listener.error(e);
            }
        });
    }

    /**
     * Function calls the get_file_tipus php webservice on the server with post parameters and returns the code list with the {@link KeyAndValuePair} array through the {@link CodeListListener} object.
     *
     * @param listener      The listener object to give the result or error.
     * @param requestFields A list of parameters to send with the request.
     */
    public void getFileType(final CodeListListener listener, List<RequestField> requestFields)
    {
        // The only code list call that sends parameters. The reply is parsed like the other lists
        // except for the int key.
        Request request = new Request(BASEURL + "get_file_tipus.php", new Request.RequestListener() {
            @Override
            public void start()
            {
            }

            @Override
            public void result(String result)
            {
                List<KeyAndValuePair> codes = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            switch (current.getLanguage()) {
                                case "uk":
                                    // Here the key is an int, unlike the string keys of the other
                                    // lists. Android's JSONObject.getInt also accepts a numeric
                                    // string such as "3". A non-numeric id throws, and only that
                                    // entry is dropped.
                                    codes.add(new KeyAndValuePair(jsonObject.getInt("id"), jsonObject.getString("nev_ukran")));
                                    break;
                                default:
                                    codes.add(new KeyAndValuePair(jsonObject.getInt("id"), jsonObject.getString("nev_magyar")));
                                    break;
                            }
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    }
                } catch (JSONException exception) {
                    exception.printStackTrace();
                    listener.error(new Exception(result));
                    return;
                }
                listener.result(codes);
            }

            @Override
            public void error(Exception e)
            {
                listener.error(e);
            }
        });
        // requestFields is handed straight to the Request; this method neither copies nor checks
        // it.
        request.addRequestFields(requestFields);
    }

    /**
     * Function calls the get_nem php webservice on the server and returns the code list with the {@link KeyAndValuePair} array through the {@link CodeListListener} object.
     *
     * @param listener The listener object to give the result or error.
     */
    public void getgender(final CodeListListener listener)
    {
        new Request(BASEURL + "get_nem.php", new Request.RequestListener() {
            @Override
            public void start()
            {
            }

            @Override
            public void result(String result)
            {
                List<KeyAndValuePair> codes = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            switch (current.getLanguage()) {
                                case "uk":
                                    // The label fields start with "nem", not "nev": "nem_ukran"
                                    // and "nem_magyar".
                                    codes.add(new KeyAndValuePair(jsonObject.getString("id"), jsonObject.getString("nem_ukran")));
                                    break;
                                default:
                                    codes.add(new KeyAndValuePair(jsonObject.getString("id"), jsonObject.getString("nem_magyar")));
                                    break;
                            }
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    }
                } catch (JSONException exception) {
                    exception.printStackTrace();
                    listener.error(new Exception(result));
                    return;
                }
                listener.result(codes);
            }

            @Override
            public void error(Exception e)
            {
                listener.error(e);
            }
        });
    }

    /**
     * Function calls the teszt_bekuldes php webservice on the server and returns the result through the {@link PostDataListener} object.
     *
     * @param listener      The listener object to give the result or error.
     * @param requestFields A list of parameters to send with the request.
     * @param fileLists     A list of files list to send with the request.
     */
    public void postDataTeszt(final PostDataListener listener, List<RequestField> requestFields, List<List<File>> fileLists)
    {
        // Unlike the code list calls, this forwards start to the listener.
        Request request = new Request(BASEURL + "teszt_bekuldes.php", new Request.RequestListener() {
            @Override
            public void start()
            {
                listener.start();
            }

            @Override
            public void result(String result)
            {
                // The body is passed through as a plain string without any parsing, so a non-JSON
                // reply still reaches the listener.
                listener.result(result);
            }

            @Override
            public void error(Exception e)
            {
                listener.error(e);
            }
        });
        // Fields are added before files; both go to the same Request.
        request.addRequestFields(requestFields);
        request.addFiles(fileLists);
    }

    /**
     * Function calls the bekuldott php webservice on the server and returns the result through the {@link PostDataListener} object.
     *
     * @param listener      The listener object to give the result or error.
     * @param requestFields A list of parameters to send with the request.
     * @param fileLists     A list of files list to send with the request.
     */
    public void postData(final PostDataListener listener, List<RequestField> requestFields, List<List<File>> fileLists)
    {
        // Takes the same fields and files as postDataTeszt but posts to bekuldott.php, and the
        // reply is parsed before delivery.
        Request request = new Request(BASEURL + "bekuldott.php", new Request.RequestListener() {
            @Override
            public void start()
            {
                // Forwards start to the listener, as postDataTeszt does.
                listener.start();
            }

            @Override
            public void result(String result)
            {
                // Only a body that parses as a JSON array reaches listener.result; any other body
                // reaches listener.error as the exception's message. postDataTeszt passes the raw
                // string instead.
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    listener.result(jsonArray);
                } catch (JSONException exception) {
                    exception.printStackTrace();
                    listener.error(new Exception(result));
                }
            }

            @Override
            public void error(Exception e)
            {
                listener.error(e);
            }
        });
        request.addRequestFields(requestFields);
        // Each inner list of fileLists is passed on as given; this method does not flatten or
        // filter them.
        request.addFiles(fileLists);
    }

    /**
     * Function calls the get_iranyitoszam php webservice on the server and returns the code list with the {@link KeyAndValuePair} array through the {@link CodeListListener} object.
     *
     * @param listener The listener object to give the result or error.
     */
    public void getpostcode(final CodeListListener listener)
    {
        // Takes no parameters, so the full postcode list is returned in one reply.
        new Request(BASEURL + "get_iranyitoszam.php", new Request.RequestListener() {
            @Override
            public void start()
            {
            }

            @Override
            public void result(String result)
            {
                List<KeyAndValuePair> codes = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Both branches build the same label, so the locale has no effect on
                            // this list.
                            switch (current.getLanguage()) {
                                case "uk":
                                    // The label is the postcode, two spaces, the city and a
                                    // trailing space. For example, irsz "1051" and varos
                                    // "Budapest" give "1051  Budapest ". Code that trims or splits
                                    // this label must allow for the double space.
                                    codes.add(new KeyAndValuePair(jsonObject.getString("id"), String.format("%s  %s ", jsonObject.getString("irsz"), jsonObject.getString("varos"))));
                                    break;
                                default:
                                    codes.add(new KeyAndValuePair(jsonObject.getString("id"), String.format("%s  %s ", jsonObject.getString("irsz"), jsonObject.getString("varos"))));
                                    break;
                            }
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    }
                } catch (JSONException exception) {
                    exception.printStackTrace();
                    listener.error(new Exception(result));
                    return;
                }
                listener.result(codes);
            }

            @Override
            public void error(Exception e)
            {
                listener.error(e);
            }
        });
    }
    /**
     * Function calls the get_kozterulet php webservice on the server and returns the code list with the {@link KeyAndValuePair} array through the {@link CodeListListener} object.
     *
     * @param listener The listener object to give the result or error.
     */
    public void getKoztJelleg(final CodeListListener listener)
    {
        new Request(BASEURL + "get_kozterulet.php", new Request.RequestListener() {
            @Override
            public void start()
            {
            }

            @Override
            public void result(String result)
            {
                List<KeyAndValuePair> codes = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            switch (current.getLanguage()) {
                                case "uk":
                                    // The key comes from "id" with labels "nev_ukran" or "nev".
                                    // This is the only list pairing "id" with "nev".
                                    codes.add(new KeyAndValuePair(jsonObject.getString("id"), jsonObject.getString("nev_ukran")));
                                    break;
                                default:
                                    codes.add(new KeyAndValuePair(jsonObject.getString("id"), jsonObject.getString("nev")));
                                    break;
                            }
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    }
                } catch (JSONException exception) {
                    exception.printStackTrace();
                    listener.error(new Exception(result));
                    return;
                }
                listener.result(codes);
            }

            @Override
            public void error(Exception e)
            {
                listener.error(e);
            }
        });
    }

    /**
     * Function calls the get_vegzettseg php webservice on the server and returns the code list with the {@link KeyAndValuePair} array through the {@link CodeListListener} object.
     *
     * @param listener The listener object to give the result or error.
     */
    public void getVegzettseg(final CodeListListener listener)
    {
        new Request(BASEURL + "get_vegzettseg.php", new Request.RequestListener() {
            @Override
            public void start()
            {
            }

            @Override
            public void result(String result)
            {
                List<KeyAndValuePair> codes = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            switch (current.getLanguage()) {
                                case "uk":
                                    // The key comes from "kod", with labels "nev_ukran" or
                                    // "nev_magyar".
                                    codes.add(new KeyAndValuePair(jsonObject.getString("kod"), jsonObject.getString("nev_ukran")));
                                    break;
                                default:
                                    codes.add(new KeyAndValuePair(jsonObject.getString("kod"), jsonObject.getString("nev_magyar")));
                                    break;
                            }
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    }
                } catch (JSONException exception) {
                    exception.printStackTrace();
                    listener.error(new Exception(result));
                    return;
                }
                listener.result(codes);
            }

            @Override
            public void error(Exception e)
            {
                listener.error(e);
            }
        });
    }
}
