/*
 * Collects an application form for one or more people through fragments and then posts it all at
 * once. ApplicationFragment hands over each person's fields through nextToAttachment, and
 * AttachmentFragment adds that person's document types and files. The field position indexes the
 * current person in both allRequestFields and allFiles: addPerson raises it and prev lowers it.
 * addDocTypes relies on nextToAttachment having stored a field list at the same position first.
 * postDatas flattens every person's fields into indexed keys and passes them, with the per-person
 * file lists, to Server. A non-cancelable progress dialog stays up until success closes the
 * activity or an error message is shown.
 */
package hu.mivador.menedekes.ui.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import hu.mivador.menedekes.KeyAndValuePair;
import hu.mivador.menedekes.R;
import hu.mivador.menedekes.connection.RequestField;
import hu.mivador.menedekes.connection.Server;
import hu.mivador.menedekes.listener.PostDataListener;
import hu.mivador.menedekes.ui.fragments.ApplicationFragment;
import hu.mivador.menedekes.ui.fragments.AttachmentFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ApplicationActivity extends AppCompatActivity implements
        ApplicationFragment.OnFragmentInteractionListener,
        AttachmentFragment.OnFragmentInteractionListener {
    private Server server;
    /**
     * Outer index is the person position; each inner list holds that person's form fields plus
     * their doctypes[] entries.
     */
    List<List<RequestField>> allRequestFields = new ArrayList<>();
    /**
     * Index of the person being edited; starts at 0, has no upper bound and never drops below 0.
     */
    private int position;
    private AlertDialog.Builder builder;
    /**
     * Per-person attachment lists, indexed like allRequestFields and passed whole to
     * Server.postData.
     */
    private List<List<File>> allFiles;
    /**
     * Not cancelable, so the user cannot dismiss it while a post is still running.
     */
    private AlertDialog bekuldes;
    private static final String DOCTYPES = "doctypes";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application);
        server = Server.getInstance(this);
        bekuldes = new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.bekuldes_folyamatban)).setCancelable(false).create();
        builder = new AlertDialog.Builder(this);
        // Only on a fresh start; after recreation the fragment manager restores the shown fragment
        // itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, ApplicationFragment.newInstance())
                    .commit();
        }
        allFiles = new ArrayList<>();
        allRequestFields = new ArrayList<>();
    }


    @Override
    public void nextToAttachment(List<RequestField> values) {
        // Stores before navigating, so the attachment screen's later addDocTypes finds a list at
        // this position.
        addRequestFields(values);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, AttachmentFragment.newInstance(values))
                .addToBackStack(null)
                .commit();
    }


    @Override
    public int currentPosition() {
        return position;
    }

    /**
     * Stores at position, replacing what an earlier visit of this person's form stored there;
     * position above the list size throws IndexOutOfBoundsException.
     */
    public void addRequestFields(List<RequestField> values) {
        if (position < allRequestFields.size()) allRequestFields.set(position, values);
        else allRequestFields.add(position, values);
    }

    /**
     * The "[]" suffix marks a multi-value key, which postDatas keeps as a trailing "[]". A failing
     * pair, such as when there is no list at position, is logged and skipped without stopping the
     * rest. Handing this person's document types on again replaces those handed on before.
     */
    @Override
    public void addDocTypes(List<KeyAndValuePair> values) {
        if (position < allRequestFields.size()) {
            allRequestFields.get(position).removeIf(field -> field.getKey().equals(DOCTYPES + "[]"));
        }
        for (KeyAndValuePair pair : values) {
            try {

                allRequestFields.get(position).add(new RequestField(DOCTYPES + "[]", pair.getCode()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same rule as addRequestFields: replaces this person's files; position must not exceed
     * allFiles.size().
     */
    @Override
    public void addFiles(List<File> files) {
        if (position < allFiles.size()) allFiles.set(position, files);
        else allFiles.add(position, files);
    }

    @Override
    public void addPerson() {
        // Advances first, so the new person's fields land in a fresh slot after the current
        // person's.
        next();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, ApplicationFragment.newInstance())
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void postDatas() {
        // Each person's fields are sent as indexed form keys: adatlapok[i][key] or adatlapok[i][key][]
        List<RequestField> requestFields = new ArrayList<>();
        int i = 0;
        for (List<RequestField> rfs : allRequestFields) {
            for (RequestField rf : rfs) {
                // Example: for person 1, the key doctypes[] with value X becomes
                // adatlapok[1][doctypes][], and a key without brackets such as name becomes
                // adatlapok[1][name]. replace strips every "[]" in the key, not only the trailing
                // one.
                if (rf.getKey().contains("[]"))
                    requestFields.add(new RequestField("adatlapok[" + i + "][" + rf.getKey().replace("[]", "") + "][]", rf.getValue()));
                else
                    requestFields.add(new RequestField("adatlapok[" + i + "][" + rf.getKey() + "]", rf.getValue()));

            }
            // i follows the list order, so it equals each person's position.
            i++;
        }
        server.postData(new PostDataListener() {
            @Override
            public void start() {
                // Dialog calls go through runOnUiThread so they run on the main thread, whichever
                // thread invokes the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bekuldes.show();
                    }
                });
            }


            @Override
            public void result(String result) {

            }

            @Override
            public void result(JSONArray result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bekuldes.dismiss();
                        // Success ends the activity, and all collected form data is dropped with
                        // it.
                        finish();
                    }
                });
            }

            @Override
            public void error(Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bekuldes.dismiss();
                        // The activity stays open on error, so the collected data is kept and
                        // postDatas can run again.
                        new AlertDialog.Builder(ApplicationActivity.this).setMessage(e.getMessage()).show();
                    }
                });
            }
        }, requestFields, allFiles);
    }

    public void next() {
        // Pre-increment, so the log shows the new value: from 0 it logs 1.
        Log.d("POSITION NEXT", Integer.toString(++position));
    }

    @Override
    public void prev() {
        if (position > 0) position--;
        Log.d("POSITION PREV", Integer.toString(position));
    }
}
