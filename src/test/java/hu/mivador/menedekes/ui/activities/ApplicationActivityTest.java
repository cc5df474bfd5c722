/*
 * Drives ApplicationActivity through Robolectric against the PHP stub that Stub.start launches
 * before each test. Helpers open the form and wait for its code lists, type and pick values as a
 * user would, go on to the attachment screen, and answer the camera intent with a small bitmap.
 * The tests check the labels in both languages, the codes sent for picked entries, the refusals of
 * an incomplete or badly dated form, the per-person photo files, moving back and forth between
 * persons, what the stub stores after sending, and the message of a failed submission.
 */
package hu.mivador.menedekes.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;

import hu.mivador.menedekes.KeyAndValuePair;
import hu.mivador.menedekes.R;
import hu.mivador.menedekes.Stub;
import hu.mivador.menedekes.connection.RequestField;
import hu.mivador.menedekes.ui.fragments.ApplicationFragment;
import hu.mivador.menedekes.ui.fragments.AttachmentFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApplicationActivityTest {

    /**
     * Created lazily by openForm, so one test can open the form several times on the same
     * activity; failedSubmissionShowsItsMessage sets its own.
     */
    private ApplicationActivity activity;

    @Before
    public void startService() throws Exception {
        // Stub.start also points the Server singleton back at the stub, undoing a test that aimed
        // it elsewhere.
        Stub.start();
    }

    private Fragment shown() {
        // The fragment now in the activity's container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Opens the form and waits until every code list has arrived. */
    private View openForm() throws Exception {
        if (activity == null) {
            activity = Robolectric.setupActivity(ApplicationActivity.class);
        }
        // The nationality text comes from a code list, so non-empty text shows the lists have
        // begun to arrive; the second wait then needs an adapter on every dropdown.
        Stub.waitFor(() -> shown() instanceof ApplicationFragment && shown().getView() != null
                && ((TextView) shown().getView().findViewById(R.id.nationality)).length() > 0);
        View form = shown().getView();
        // The dropdowns that must have an adapter before the form counts as ready.
        int[] lists = {R.id.rokonfok, R.id.profession, R.id.countryofbirth, R.id.familystatus, R.id.Ihaveit,
                R.id.postcode, R.id.gender, R.id.passport, R.id.vegzettseg, R.id.kozterulet_id};
        Stub.waitFor(() -> {
            for (int id : lists) {
                if (((AutoCompleteTextView) form.findViewById(id)).getAdapter() == null) return false;
            }
            return true;
        });
        return form;
    }

    /** Picks the entry with this code from the field's dropdown, as a tap on it does. */
    private static void pick(View form, int id, String code) {
        AutoCompleteTextView field = form.findViewById(id);
        ListAdapter adapter = field.getAdapter();
        int position = 0;
        while (!((KeyAndValuePair) adapter.getItem(position)).getCode().equals(code)) position++;
        // A ListView with the same adapter is passed as the parent of the click, as a real
        // dropdown tap passes its list.
        ListView list = new ListView(field.getContext());
        list.setAdapter(adapter);
        field.requestFocus();
        // The label is set with filtering off, as a tap does, then the click listener runs with
        // the position as both position and id.
        field.setText(adapter.getItem(position).toString(), false);
        field.getOnItemClickListener().onItemClick(list, null, position, position);
    }

    private static void type(View form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    /**
     * Fills every field the form requires and lets the caller choose the document type; the dates
     * are already in yyyy-MM-dd, so they pass Validate.
     */
    private void fillForm(View form, String name, String documentType) {
        type(form, R.id.csaladnev, name);
        type(form, R.id.utonev, "Olena");
        type(form, R.id.anyjacsnev, "Kovalenko");
        type(form, R.id.anyjaunev, "Iryna");
        type(form, R.id.szul_telepules, "Lviv");
        type(form, R.id.szul_date, "1990-05-12");
        type(form, R.id.okmany_szam, "FE123456");
        type(form, R.id.hataratlepes_helye, "Záhony");
        type(form, R.id.hataratlepes_ideje, "2022-03-01");
        type(form, R.id.email, "olena@example.com");
        // Entries are chosen by code, not label, so the helper works in both languages.
        pick(form, R.id.countryofbirth, "UKR");
        pick(form, R.id.profession, "2");
        pick(form, R.id.gender, "2");
        pick(form, R.id.Ihaveit, "0");
        pick(form, R.id.passport, documentType);
    }

    /**
     * A repeated key keeps its last value.
     */
    private static Map<String, String> fields(Iterable<RequestField> list) {
        Map<String, String> map = new HashMap<>();
        for (RequestField field : list) map.put(field.getKey(), field.getValue());
        return map;
    }

    @Test
    public void formListsComeFromTheService() throws Exception {
        View form = openForm();
        // Default locale: the Hungarian labels of the stub's lists, the postcode label with the
        // stub's own spacing.
        assertEquals("ukrán", ((TextView) form.findViewById(R.id.nationality)).getText().toString());
        assertEquals("Tanár", ((AutoCompleteTextView) form.findViewById(R.id.profession)).getAdapter().getItem(0).toString());
        assertEquals("1051  Budapest ", ((AutoCompleteTextView) form.findViewById(R.id.postcode)).getAdapter().getItem(0).toString());
        assertEquals(2, ((AutoCompleteTextView) form.findViewById(R.id.szallashely_e)).getAdapter().getCount());
    }

    @Test
    @Config(qualifiers = "uk")
    public void ukrainianLocaleTakesTheUkrainianLabels() throws Exception {
        View form = openForm();
        assertEquals("українське", ((TextView) form.findViewById(R.id.nationality)).getText().toString());
        assertEquals("Вчитель", ((AutoCompleteTextView) form.findViewById(R.id.profession)).getAdapter().getItem(0).toString());
        assertEquals("Маю житло", ((AutoCompleteTextView) form.findViewById(R.id.szallashely_e)).getAdapter().getItem(0).toString());
    }

    @Test
    public void completeFormGoesOnWithTheCodesOfThePickedEntries() throws Exception {
        View form = openForm();
        fillForm(form, "Kovács", "1");
        form.findViewById(R.id.nextToAttachment).performClick();
        Stub.waitFor(() -> shown() instanceof AttachmentFragment);
        assertTrue(shown() instanceof AttachmentFragment);
        // The first person's fields as the activity recorded them on going on; allampolgarsag_kod
        // is UKR though no nationality was picked, and gps_lat is only checked to be present.
        Map<String, String> sent = fields(activity.allRequestFields.get(0));
        assertEquals("Kovács", sent.get("csaladnev"));
        assertEquals("UKR", sent.get("szulorszag_kod"));
        assertEquals("UKR", sent.get("allampolgarsag_kod"));
        assertEquals("2", sent.get("nem_id"));
        assertEquals("1", sent.get("okmany_tip_id"));
        assertEquals("0", sent.get("magyar_allampolgarsag"));
        assertNotNull(sent.get("gps_lat"));
    }

    @Test
    public void incompleteFormIsRefusedWithItsAlert() throws Exception {
        View form = openForm();
        // Only the e-mail is typed, and wrongly, so the press is refused with a toast for the
        // address, an alert for the required fields, and an error on each empty one.
        type(form, R.id.email, "not-an-address");
        form.findViewById(R.id.nextToAttachment).performClick();
        assertTrue(shown() instanceof ApplicationFragment);
        assertEquals(activity.getString(R.string.email_sikertelen), ShadowToast.getTextOfLatestToast());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.kotelezo_figyelmeztetes), shadowOf(alert).getMessage());
        assertEquals(activity.getString(R.string.kotelezo_mezo),
                ((TextInputLayout) form.findViewById(R.id.countryofbirth).getParent().getParent()).getError());
        assertEquals(activity.getString(R.string.kotelezo_mezo), ((TextView) form.findViewById(R.id.csaladnev)).getError());
    }

    @Test
    public void datesGetTheirDashesAndBadDatesAnErrorThatHoldsTheForm() throws Exception {
        View form = openForm();
        TextView date = form.findViewById(R.id.szul_date);
        // Typed one character at a time, the dashes come after the year and the month: 19901231
        // becomes 1990-12-31.
        for (char c : "19901231".toCharArray()) date.append(String.valueOf(c));
        assertEquals("1990-12-31", date.getText().toString());
        assertNull(date.getError());
        // Month 13 has the right shape but no calendar day, so the error shows already while
        // typing.
        for (char c : "20221345".toCharArray()) ((TextView) form.findViewById(R.id.hataratlepes_ideje)).append(String.valueOf(c));
        assertEquals("2022-13-45", ((TextView) form.findViewById(R.id.hataratlepes_ideje)).getText().toString());
        assertNotNull(((TextView) form.findViewById(R.id.hataratlepes_ideje)).getError());

        fillForm(form, "Kovács", "1");
        // A short day and the 30th of February both hold the form on this page, with an error on
        // each field.
        type(form, R.id.szul_date, "1990-05-1");
        type(form, R.id.hataratlepes_ideje, "2022-02-30");
        form.findViewById(R.id.nextToAttachment).performClick();
        // The looper runs so that any posted step of the press has happened before checking that
        // the form stays.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof ApplicationFragment);
        assertNotNull(date.getError());
        assertNotNull(((TextView) form.findViewById(R.id.hataratlepes_ideje)).getError());
    }

    @Test
    public void otherDocumentFieldShowsOnlyForDocumentTypeFour() throws Exception {
        View form = openForm();
        // The visibility that changes is that of the field's container two levels up.
        View otherDocument = (View) form.findViewById(R.id.otherDocument).getParent().getParent();
        assertEquals(View.GONE, otherDocument.getVisibility());
        // Code 4 shows the field, any other picked code hides it again.
        pick(form, R.id.passport, "4");
        assertEquals(View.VISIBLE, otherDocument.getVisibility());
        pick(form, R.id.passport, "2");
        assertEquals(View.GONE, otherDocument.getVisibility());
    }

    /** Fills and sends the form, then waits for the attachment screen's document types. */
    private ViewGroup toAttachments(String name, String documentType) throws Exception {
        fillForm(openForm(), name, documentType);
        return goOn();
    }

    /** Presses the shown form's next button and waits for the attachment screen's document types. */
    private ViewGroup goOn() throws Exception {
        shown().getView().findViewById(R.id.nextToAttachment).performClick();
        // Waits for rows, not only the fragment, since the document types arrive from the server
        // after the page shows.
        Stub.waitFor(() -> shown() instanceof AttachmentFragment && shown().getView() != null
                && ((ViewGroup) shown().getView().findViewById(R.id.doctypes)).getChildCount() > 0);
        return shown().getView().findViewById(R.id.doctypes);
    }

    /** Taps the photo button of a document type and answers as the camera app does. */
    private void takePhoto(ViewGroup doctypes, int row) {
        doctypes.getChildAt(row).findViewById(R.id.camera).performClick();
        // Robolectric records the camera intent instead of starting an app; the reply is fed back
        // for that intent, so its request code, the row index, reaches onActivityResult.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // An 8 by 8 bitmap is enough, since the fragment only compresses and shows it.
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
    }

    @Test
    public void attachmentScreenListsThisPersonsDocumentTypesAndSavesPhotos() throws Exception {
        ViewGroup doctypes = toAttachments("Kovács", "1");
        // Document type 1 calls for two document types; the second row's type has code 2, which
        // appears in the saved file name.
        assertEquals(2, doctypes.getChildCount());
        assertEquals("Útlevél adatoldala", ((TextView) doctypes.getChildAt(1).findViewById(R.id.name)).getText().toString());

        takePhoto(doctypes, 1);
        // The first person is position 0 and row 1 has code 2, so the file is person0_2.png.
        File photo = new File(activity.getFilesDir(), "person0_2.png");
        byte[] bytes = Files.readAllBytes(photo.toPath());
        // A PNG file starts with one signature byte followed by the letters PNG.
        assertEquals("PNG", new String(bytes, 1, 3));
    }

    @Test
    public void addPersonOpensAnEmptyFormForTheNextPerson() throws Exception {
        takePhoto(toAttachments("Kovács", "1"), 0);
        shown().getView().findViewById(R.id.addPerson).performClick();
        Stub.waitFor(() -> shown() instanceof ApplicationFragment);
        assertEquals(1, activity.currentPosition());
        assertEquals("", ((TextView) shown().getView().findViewById(R.id.csaladnev)).getText().toString());
        // The last of the first person's fields is the one photographed type, row 0 with code 1,
        // handed on when addPerson was pressed.
        assertEquals("doctypes[]=1", activity.allRequestFields.get(0).get(activity.allRequestFields.get(0).size() - 1).toString());
    }

    /** Reads the persons that the service stored after the files it held before. */
    private static Map<String, JSONObject> storedPersons(File[] before) throws Exception {
        File[] stored = Stub.store.listFiles((dir, file) -> file.endsWith(".json"));
        // Each test here sends two persons, so exactly two new JSON files must appear beside the
        // earlier ones; persons are then keyed by family name.
        assertEquals(before.length + 2, stored.length);
        Map<String, JSONObject> persons = new HashMap<>();
        for (File file : stored) {
            if (Arrays.asList(before).contains(file)) continue;
            JSONObject person = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
            persons.put(person.getJSONObject("fields").getString("csaladnev"), person);
        }
        return persons;
    }

    @Test
    public void goingBackAndOnKeepsEachPersonOnce() throws Exception {
        File[] before = Stub.store.listFiles((dir, file) -> file.endsWith(".json"));
        takePhoto(toAttachments("Kovács", "1"), 0);
        // Back to the first person's form, a new given name, and on again: the photo of row 1 on
        // the new page stands in place of the earlier one of row 0.
        shown().getView().findViewById(R.id.back).performClick();
        type(openForm(), R.id.utonev, "Oksana");
        takePhoto(goOn(), 1);
        shown().getView().findViewById(R.id.addPerson).performClick();
        openForm();
        // A system back from the next person's empty form returns to the first person's attachment
        // page and makes position 0 current again.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Stub.waitFor(() -> shown() instanceof AttachmentFragment);
        assertEquals(0, activity.currentPosition());
        shown().getView().findViewById(R.id.addPerson).performClick();
        // After adding the person again and sending, the first person must be stored once, with
        // the latest given name and only the latest photo's type.
        takePhoto(toAttachments("Petrenko", "2"), 0);
        shown().getView().findViewById(R.id.send).performClick();
        Stub.waitFor(activity::isFinishing);

        Map<String, JSONObject> persons = storedPersons(before);
        JSONObject first = persons.get("Kovács");
        assertEquals("Oksana", first.getJSONObject("fields").getString("utonev"));
        assertEquals("[\"2\"]", first.getJSONArray("doctypes").toString());
        assertEquals(1, first.getJSONArray("files").length());
        assertEquals("[\"1\"]", persons.get("Petrenko").getJSONArray("doctypes").toString());
    }

    @Test
    public void sendingTwoPersonsStoresThemAndClosesTheActivity() throws Exception {
        File[] before = Stub.store.listFiles((dir, file) -> file.endsWith(".json"));
        // The first person photographs row 1 only, the second both rows; the stored doctypes
        // follow the order of the rows taken.
        takePhoto(toAttachments("Kovács", "1"), 1);
        shown().getView().findViewById(R.id.addPerson).performClick();
        ViewGroup doctypes = toAttachments("Petrenko", "2");
        takePhoto(doctypes, 0);
        takePhoto(doctypes, 1);
        shown().getView().findViewById(R.id.send).performClick();
        Stub.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());

        Map<String, JSONObject> persons = storedPersons(before);
        JSONObject first = persons.get("Kovács");
        JSONObject second = persons.get("Petrenko");
        assertEquals("[\"2\"]", first.getJSONArray("doctypes").toString());
        assertEquals(1, first.getJSONArray("files").length());
        assertEquals("[\"1\",\"3\"]", second.getJSONArray("doctypes").toString());
        assertEquals(2, second.getJSONArray("files").length());
        // The second person's own document type is stored with its fields.
        assertEquals("2", second.getJSONObject("fields").getString("okmany_tip_id"));
    }

    @Test
    public void failedSubmissionShowsItsMessage() throws Exception {
        // A port nothing listens on, so the connection is refused at once.
        Stub.useBaseUrl("http://127.0.0.1:" + Stub.freePort() + "/API/php/");
        activity = Robolectric.setupActivity(ApplicationActivity.class);
        // postDatas is called directly, with no person filled in.
        activity.postDatas();
        Stub.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("refused"));
        // The alert shows the exception's message, and the activity does not finish.
        assertEquals("Connection refused", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(!activity.isFinishing());
    }
}
