/*
 * Shows a long application form and turns what the user entered into a list of named request
 * fields for the host activity. onViewCreated binds every view and then calls init. init fills
 * each dropdown, mostly from asynchronous Server lookups, and installs listeners that keep one
 * selected KeyAndValuePair field per dropdown in step with its text. The button runs validate.
 * validate calls CheckAllFields, builds RequestField entries from the text fields and the selected
 * pairs, and passes them to nextToAttachment. Saving to and restoring from SharedPreferences
 * happen only when the DEBUG flag is true.
 */
package hu.mivador.menedekes.ui.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import hu.mivador.menedekes.CustomAdapter;
import hu.mivador.menedekes.GPSService;
import hu.mivador.menedekes.KeyAndValuePair;
import hu.mivador.menedekes.R;
import hu.mivador.menedekes.Validate;
import hu.mivador.menedekes.connection.RequestField;
import hu.mivador.menedekes.connection.Server;
import hu.mivador.menedekes.listener.CodeListListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must implement OnFragmentInteractionListener (onAttach enforces this). The
 * selected-item fields below are shared state between the dropdown listeners, restorefileds,
 * putFields, CheckAllFields and validate.
 */
public class ApplicationFragment extends Fragment {


    /**
     * Its click handler is the only entry point to validate, so nothing reaches the listener until
     * the user presses it.
     */
    private Button nextToAttachment;
    /**
     * Used both as a request field name in validate and as a SharedPreferences key in putFields
     * and restorefileds, so changing it affects both the payload and previously saved data.
     */
    public static final String SZUL_DATE = "szul_date";
    public static final String OKMANY_TIP_ID = "okmany_tip_id";
    /**
     * Each holds the item last picked from its dropdown, or null. A pick sets it. Typing into the
     * focused dropdown resets it to null, so only a value chosen from the list counts.
     * CheckAllFields tests several of these for null, and validate sends their getCode().
     */
    KeyAndValuePair familystatus,documentType,kozterulet,vegzettseg,rokonfok, gender, countryofbirth, nationality, postcode, profession, Ihaveit, szallashely_e;
    /**
     * Names of the request fields that validate sends. Several are also reused as preference keys,
     * while other preference keys are written as the same literal strings.
     */
    private static final String  CSALADNEV = "csaladnev",UTONEV="utonev",SZULUNEV ="szulunev",
            SZULCSNEV ="szulcsnev", ANYJACSNEV ="anyjacsnev", ANYJAUNEV ="anyjaunev",  SZULORSZAG_KOD="szulorszag_kod",
            SZUL_TELEPULES ="szul_telepules", NEM_ID ="nem_id",CSALADI_ALLAPOT_ID ="csaladi_allapot_id",ALLAMPOLGARSAG_KOD ="allampolgarsag_kod",
            MAGYAR_ALLAMPOLGARSAG ="magyar_allampolgarsag",IRSZ_ID ="irsz_id",KOZTERULET_ID ="kozterulet_id",
            UTCA="utca",TELEFON="telefon",EMAIL="email",
            HAZSZAM="hazszam",EMELET="emelet",LEPCSOHAZ="lepcsohaz",AJTO="ajto", ROKOFOK="rokonfok",
            FOGL_FEOR_KOD ="fogl_feor_kod",SZALLASHELY_VAN_E="szallashely_van_e",HATARATLEPES_IDEJE="hataratlepes_ideje",HATARATLEPES_HELYE="hataratlepes_helye",
            OKMANY_SZAM="okmany_szam",EGYEB_OKMANY_NEV ="egyeb_okmany_nev", IHAVEIT="ihaveit",
            EPULET="epulet",GPS_LONG="gps_long",GPS_LAT="gps_lat",VEGZETTSEG_KOD="vegzettseg_kod";
    /**
     * Obtained in onViewCreated before init runs. init needs it to start every code-list lookup.
     */
    private Server server ;
    AutoCompleteTextView actvPassport,actvgender,actvprofession,actvcountryofbirth,actvnationality,actvpostcode,actvIhaveit,actvfamilystatus,actvvegzettseg,actvszallashely_e,actvKozterulet,actvRokonfok;
    /**
     * Free-text inputs. CheckAllFields requires only some of them to be non-empty; validate sends
     * all of them as plain text.
     */
    TextInputEditText ajto,emelet,nagykoru,kiskoru,okmany_szam,hataratlepes_ideje,hataratlepes_helye,telefon,utonev,szulunev,anyjacsnev,anyjaunev,epulet,utca,hazszam,szul_telepules,szul_date,szulcsnev,  csaladnev, lepcoshaz;
    /**
     * Name of some other document type. init shows its enclosing layout only when document type
     * code "4" is picked.
     */
    TextInputEditText actvOtherDocument;
    /**
     * Created in onViewCreated and reused for the missing-fields alert on every failed submit.
     */
    private AlertDialog.Builder builder;
    /**
     * Serialises selected pairs to JSON for SharedPreferences in putFields and parses them back in
     * restorefileds, so both code and display name survive.
     */
    private Gson gson;
    /**
     * Passed to restorefileds and putFields. With it false, both return without touching
     * preferences or views.
     */
    private static final Boolean DEBUG = false;
    /**
     * Set in onAttach and cleared in onDetach. Read in onViewCreated and after a successful
     * validate, both of which run while attached.
     */
    private OnFragmentInteractionListener listener;
    TextInputEditText email;
    /**
     * Returns a fragment with an empty argument bundle. Nothing is put into it, and the fragment
     * reads no arguments from it.
     */
    public static ApplicationFragment newInstance() {
        ApplicationFragment fragment = new ApplicationFragment();
        Bundle args = new Bundle();


        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Opened in onViewCreated. The editor is created once there and reused by putFields, which
     * calls apply at its end.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor myEdit;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_application, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Safe to call here because onAttach, which sets listener, runs before onViewCreated. The
        // value is only logged.
        Log.d("CURRENT POSITION", Integer.toString(listener.currentPosition()));
        // Every view must be bound before init, which installs listeners on these fields and would
        // fail on a null reference.
        actvPassport = view.findViewById(R.id.passport);
        actvgender = view.findViewById(R.id.gender);
        actvprofession = view.findViewById(R.id.profession);
        actvnationality = view.findViewById(R.id.nationality);
        actvpostcode = view.findViewById(R.id.postcode);
        actvIhaveit = view.findViewById(R.id.Ihaveit);
        actvfamilystatus = view.findViewById(R.id.familystatus);
        actvcountryofbirth = view.findViewById(R.id.countryofbirth);
        actvvegzettseg = view.findViewById(R.id.vegzettseg);
        actvszallashely_e = view.findViewById(R.id.szallashely_e);
        actvKozterulet = view.findViewById(R.id.kozterulet_id);
        actvOtherDocument = view.findViewById(R.id.otherDocument);
        actvRokonfok = view.findViewById(R.id.rokonfok);
        csaladnev = view.findViewById(R.id.csaladnev);
        utonev = view.findViewById(R.id.utonev);
        szulcsnev = view.findViewById(R.id.szulcsnev);
        szulunev = view.findViewById(R.id.szulunev);
        anyjacsnev = view.findViewById(R.id.anyjacsnev);
        anyjaunev = view.findViewById(R.id.anyjaunev);

        szul_telepules = view.findViewById(R.id.szul_telepules);
        szul_date = view.findViewById(R.id.szul_date);
        hataratlepes_helye = view.findViewById(R.id.hataratlepes_helye);
        hataratlepes_ideje = view.findViewById(R.id.hataratlepes_ideje);
        telefon = view.findViewById(R.id.telefon);
        email = view.findViewById(R.id.email);
        kiskoru = view.findViewById(R.id.kiskoru);
        nagykoru = view.findViewById(R.id.nagykoru);
        okmany_szam = view.findViewById(R.id.okmany_szam);
        lepcoshaz = view.findViewById(R.id.lepcsohaz);
        epulet = view.findViewById(R.id.eplulet);
        utca = view.findViewById(R.id.utca);
        hazszam = view.findViewById(R.id.hazszam);
        emelet = view.findViewById(R.id.emelet);
        ajto = view.findViewById(R.id.ajto);


        // The button is bound here too. Its listener calls only validate, which decides between
        // sending the form and showing the alert.
        nextToAttachment = view.findViewById(R.id.nextToAttachment);
        nextToAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                validate();

            }
        });
        // Private preferences file shared by putFields and restorefileds. The editor is kept for
        // putFields' writes.
        sharedPreferences = getActivity().getSharedPreferences("MySharedPref", Context.MODE_PRIVATE);
        myEdit = sharedPreferences.edit();

        // Order matters: server and gson are needed by init and restorefileds. restorefileds runs
        // after init, so its setText calls already pass through the watchers, whose focus checks
        // keep the restored selections from being cleared.
        server = Server.getInstance(getActivity());
        builder = new AlertDialog.Builder(getActivity());
        gson = new Gson();
        init();
        restorefileds(DEBUG);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException when the host does not implement the callback
        // interface, rather than failing later at the first listener call.
        if (context instanceof ApplicationFragment.OnFragmentInteractionListener) {
            listener = (ApplicationFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the detached fragment from calling into its old activity.
        listener = null;
    }

    /**
     * Contract with the host activity. nextToAttachment receives the finished request field list;
     * currentPosition is only logged in onViewCreated.
     */
    public interface OnFragmentInteractionListener {
        void nextToAttachment(List<RequestField> application);
        int currentPosition();
    }

    /**
     * Wires every dropdown. Accommodation options come from a local string array. The other lists
     * come from Server calls whose callbacks create a CustomAdapter on the UI thread. Then each
     * dropdown gets the same pair of listeners, one clearing its selection when the user types and
     * one storing it when an item is clicked. Two date fields get auto-dash and validity checking.
     */
    private void init() {
        List<KeyAndValuePair> szallashelylist = new ArrayList<>();

        // Each array entry is parsed as a JSON object with an integer "key" and a string "value".
        // The key becomes the string code, so {"key":1,...} yields code "1". An entry that fails
        // to parse is skipped after its stack trace is printed.
        String[] szallashely = getResources().getStringArray(R.array.szallashely);
        for(String szallashelyvalue:szallashely){
        try {

            JSONObject jsonObject = new JSONObject(szallashelyvalue);
            szallashelylist.add(new KeyAndValuePair(Integer.toString(jsonObject.getInt("key")), jsonObject.getString("value")));

        } catch (JSONException e) {
            e.printStackTrace();
        }
            actvszallashely_e.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            szallashely_e = (KeyAndValuePair) parent.getItemAtPosition(position);
                            Toast.makeText(getActivity(), szallashely_e.getName() + " ( " + szallashely_e.getCode() + " ) ", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });
        }
        // Built from the locally parsed list, so this dropdown is usable without waiting for the
        // network.
        final CustomAdapter szallasadapter = new CustomAdapter(getActivity(), R.layout.item_custom, szallashelylist);
        actvszallashely_e.setAdapter(szallasadapter);
        // Each lookup reports back through CodeListListener. The adapter is set inside
        // runOnUiThread so the view is touched on the main thread whichever thread delivers the
        // result. The dropdown has no adapter until its list arrives.
        server.getRokonfok(new CodeListListener() {
            @Override
            public void result(final List<KeyAndValuePair> list) {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        final CustomAdapter adapter = new CustomAdapter(getActivity(), R.layout.item_custom, list);
                        actvRokonfok.setAdapter(adapter);
                    }
                });
            }

            @Override
            public void error(Exception e) {

            }
        });
        // Same pattern as the other lookups. On error the stack trace is printed and the dropdown
        // keeps no adapter, so no profession can be picked and CheckAllFields will keep reporting
        // it.
        server.getprofession(new CodeListListener() {
            @Override
            public void result(final List<KeyAndValuePair> list) {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        final CustomAdapter adapter = new CustomAdapter(getActivity(), R.layout.item_custom, list);
                        actvprofession.setAdapter(adapter);
                    }
                });
            }

            @Override
            public void error(Exception e) {
                e.printStackTrace();
            }
        });

        // A failed or unanswered lookup leaves this dropdown empty. countryofbirth then stays null
        // and CheckAllFields blocks submission.
        server.getcountryofbirth(new CodeListListener() {
            @Override
            public void result(final List<KeyAndValuePair> list) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final CustomAdapter adapter = new CustomAdapter(getActivity(), R.layout.item_custom, list);
                        actvcountryofbirth.setAdapter(adapter);
                    }
                });
            }

            @Override
            public void error(Exception e) {
                e.printStackTrace();
            }
        });
        // Family status list. Unlike most dropdowns, CheckAllFields does not require a selection
        // here, and validate skips the field if none was picked.
        server.getfamilystatus(new CodeListListener() {
            @Override
            public void result(final List<KeyAndValuePair> list) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final CustomAdapter adapter = new CustomAdapter(getActivity(), R.layout.item_custom, list);
                        actvfamilystatus.setAdapter(adapter);

                    }
                });
            }

            @Override
            public void error(Exception e) {
                e.printStackTrace();
            }
        });
        // List behind Ihaveit. Its code is sent as MAGYAR_ALLAMPOLGARSAG, and CheckAllFields
        // requires a selection.
        server.getIhaveit(new CodeListListener() {
            @Override
            public void result(final List<KeyAndValuePair> list) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final CustomAdapter adapter = new CustomAdapter(getActivity(), R.layout.item_custom, list);
                        actvIhaveit.setAdapter(adapter);
                    }
                });
            }

            @Override
            public void error(Exception e) {
                e.printStackTrace();
            }
        });

        // Postal code list. The picked pair's code goes out as IRSZ_ID.
        server.getpostcode(new CodeListListener() {
            @Override
            public void result(final List<KeyAndValuePair> list) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final CustomAdapter adapter = new CustomAdapter(getActivity(), R.layout.item_custom, list);
                        actvpostcode.setAdapter(adapter);
                    }
                });
            }

            @Override
            public void error(Exception e) {
                e.printStackTrace();
            }
        });
        // Gender list. A selection is required by CheckAllFields.
        server.getgender(new CodeListListener() {
            @Override
            public void result(final List<KeyAndValuePair> list) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final CustomAdapter adapter = new CustomAdapter(getActivity(), R.layout.item_custom, list);
                        actvgender.setAdapter(adapter);
                    }
                });

            }

            @Override
            public void error(Exception e) {
                e.printStackTrace();
            }
        });
        // Besides filling the list, this callback preselects a default so the user need not pick a
        // nationality.
        server.getNationality(new CodeListListener() {
            @Override
            public void result(final List<KeyAndValuePair> list) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final CustomAdapter adapter = new CustomAdapter(getActivity(), R.layout.item_custom, list);
                        actvnationality.setAdapter(adapter);
                        // Preselect Ukrainian nationality
                        int position;
                        // The probe carries only the code "UKR" and an empty name, so finding the
                        // real item depends on how CustomAdapter and KeyAndValuePair match items.
                        // The found item is written straight into nationality because setText does
                        // not fire the item click listener, and passing false keeps the dropdown
                        // from filtering and opening.
                        KeyAndValuePair p_nationality = new KeyAndValuePair("UKR", "");
                        position = adapter.getPosition(p_nationality);
                        nationality = adapter.getItem(position);
                        actvnationality.setText(nationality.getName(),false);
                    }
                });


            }

            @Override
            public void error(Exception e) {
                e.printStackTrace();
            }
        });

        // Document type list. Picking an item here also decides whether the other-document name
        // field is shown.
        server.getpassport(new CodeListListener() {
            @Override
            public void result(final List<KeyAndValuePair> list) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final CustomAdapter adapter = new CustomAdapter(getActivity(), R.layout.item_custom, list);
                        actvPassport.setAdapter(adapter);
                    }
                });
            }

            @Override
            public void error(Exception e) {
                e.printStackTrace();
            }
        });

        // Education level list. Its code goes out as VEGZETTSEG_KOD.
        server.getVegzettseg(new CodeListListener() {
            @Override
            public void result(final List<KeyAndValuePair> list) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final CustomAdapter adapter = new CustomAdapter(getActivity(), R.layout.item_custom, list);
                        actvvegzettseg.setAdapter(adapter);
                    }
                });
            }

            @Override
            public void error(Exception e) {
                e.printStackTrace();
            }
        });

        // Public-space type list. The picked pair's code goes out as KOZTERULET_ID.
        server.getKoztJelleg(new CodeListListener() {
            @Override
            public void result(final List<KeyAndValuePair> list) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final CustomAdapter adapter = new CustomAdapter(getActivity(), R.layout.item_custom, list);
                        actvKozterulet.setAdapter(adapter);
                    }
                });
            }

            @Override
            public void error(Exception e) {
                e.printStackTrace();
            }
        });


        // The watcher and item-click pair used for each dropdown below. A keystroke in the focused
        // field voids the stored pick, so a value is accepted only after choosing it from the list
        // again. Programmatic setText happens without focus and leaves the pick in place.
        actvPassport.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            System.out.println();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // hasFocus separates user edits from setText calls made by restorefileds or the
                // nationality preselection.
                if(actvPassport.hasFocus()){
                    documentType = null;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Maps the picked code to a visibility choice. Codes "1"–"3" map to 1–3 and fall into the
        // default branch, which hides the field. Code "4" maps to 0, which shows it. Any other
        // code leaves -1 and also hides it.
        actvPassport.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                    documentType = (KeyAndValuePair) parent.getItemAtPosition(position);
                    int switi = -1;
                switch (documentType.getCode()){
                        case "1":
                            switi = 1;
                            break;
                        case "2":
                            switi = 2;
                            break;
                        case "3":
                            switi = 3;
                            break;
                        case "4":
                            switi = 0;
                            break;
                }
                // The other-document name field is shown only for document type "4"
                switch (switi){
                        default:
                            // TextInputEditText sits in the inner frame of its TextInputLayout, so
                            // two getParent calls reach the layout. Hiding the layout hides the
                            // hint and error with the field.
                            TextInputLayout parentTextInputLayout =
                                    (TextInputLayout)actvOtherDocument.getParent().getParent();
                            parentTextInputLayout.setVisibility(View.GONE);
                            break;

                        // Only document type "4" shows the field. Its text is still sent in
                        // validate for every document type, hidden or not.
                        case 0:
                            TextInputLayout parentTextInputLayout1 =
                                    (TextInputLayout)actvOtherDocument.getParent().getParent();
                            parentTextInputLayout1.setVisibility(View.VISIBLE);
                            break;
                }

            }
        });

        // Gender follows the same clear-on-typing rule, so CheckAllFields fails if the user edits
        // the text after picking.
        actvgender.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                System.out.println();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(actvgender.hasFocus()){
                    gender = null;
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        actvgender.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // The adapter holds KeyAndValuePair items, so the cast holds as long as
                // CustomAdapter returns its list entries from getItemAtPosition.
                gender = (KeyAndValuePair) parent.getItemAtPosition(position);

            }
        });
        // Typing into the focused field also voids the preselected nationality, not only a user
        // pick.
        actvnationality.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                System.out.println();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(actvnationality.hasFocus()){
                    nationality = null;
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        actvnationality.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                nationality = (KeyAndValuePair) parent.getItemAtPosition(position);

            }
        });
        // Same pattern for the relationship-degree dropdown. CheckAllFields does not test
        // rokonfok; validate skips it with a stack trace when it is null.
        actvRokonfok.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                System.out.println();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(actvRokonfok.hasFocus()){
                    rokonfok = null;
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // Stores the relationship pick sent as ROKOFOK.
        actvRokonfok.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                rokonfok = (KeyAndValuePair) parent.getItemAtPosition(position);
            }
        });



        // A partly typed postal code without a pick leaves postcode null, and validate then leaves
        // IRSZ_ID out.
        actvpostcode.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                System.out.println();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(actvpostcode.hasFocus()){
                    postcode = null;
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Stores the picked postal code pair, whose code is sent and whose JSON putFields saves.
        actvpostcode.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                postcode = (KeyAndValuePair) parent.getItemAtPosition(position);

            }
        });
        // Ihaveit is required by CheckAllFields, so typing over a pick blocks submission until an
        // item is chosen again.
        actvIhaveit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                System.out.println();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(actvIhaveit.hasFocus()){
                    Ihaveit = null;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Stores the pick whose code is sent as MAGYAR_ALLAMPOLGARSAG.
        actvIhaveit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                    Ihaveit = (KeyAndValuePair) parent.getItemAtPosition(position);

            }
        });
        // Family status follows the same clear-on-typing rule.
        actvfamilystatus.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                System.out.println();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(actvfamilystatus.hasFocus()){
                    familystatus = null;
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Stores the family status pick, sent as CSALADI_ALLAPOT_ID.
        actvfamilystatus.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                familystatus = (KeyAndValuePair) parent.getItemAtPosition(position);

            }
        });
        // Country of birth follows the same rule and is required by CheckAllFields.
        actvcountryofbirth.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                System.out.println();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(actvcountryofbirth.hasFocus()){
                    countryofbirth = null;
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Stores the pick sent as SZULORSZAG_KOD.
        actvcountryofbirth.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                    countryofbirth = (KeyAndValuePair) parent.getItemAtPosition(position);
                System.out.println();

            }
        });
        // Profession follows the same rule and is required by CheckAllFields.
        actvprofession.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                System.out.println();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(actvprofession.hasFocus()){
                    profession = null;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Stores the pick sent as FOGL_FEOR_KOD.
        actvprofession.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                    profession = (KeyAndValuePair) parent.getItemAtPosition(position);

            }
        });

        // Education level follows the same rule. CheckAllFields does not test it.
        actvvegzettseg.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                System.out.println();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(actvvegzettseg.hasFocus()){
                    vegzettseg = null;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Stores the pick sent as VEGZETTSEG_KOD.
        actvvegzettseg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                vegzettseg = (KeyAndValuePair) parent.getItemAtPosition(position);

            }
        });
        // Public-space type follows the same rule. CheckAllFields does not test it.
        actvKozterulet.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                System.out.println();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(actvKozterulet.hasFocus()){
                    kozterulet = null;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Stores the pick sent as KOZTERULET_ID.
        actvKozterulet.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                kozterulet = (KeyAndValuePair) parent.getItemAtPosition(position);

            }
        });
        // Accommodation follows the same rule. validate sends its code as SZALLASHELY_VAN_E when
        // one is picked.
        actvszallashely_e.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                System.out.println();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(actvszallashely_e.hasFocus()){
                    szallashely_e = null;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Stores the accommodation pick. setOnItemClickListener keeps a single listener per view,
        // so the listener that applies is the one set last.
        actvszallashely_e.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                    szallashely_e = (KeyAndValuePair) parent.getItemAtPosition(position);

            }
        });

        // Auto-insert '-' after the year and the month while typing
        szul_date.addTextChangedListener(new TextWatcher() {

            // before == 0 means text was inserted, not removed. Typing "1990" reaches length 4 and
            // appends "-". Typing "05" reaches length 7 ("1990-05") and appends again. The append
            // fires this watcher once more, at length 5 or 8, which adds nothing. Deleting a dash
            // has before > 0, so it is not put back. Pasting "19900512" reaches length 8 at once
            // and gets no dashes.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (before == 0) {

                    if (s.length() == 4 || s.length() == 7) {
                        szul_date.append("-");
                    }
                }
            }
            // Runs after every edit, so the field shows the required-field error while a date is
            // only partly typed, until Validate.isValidDate returns VALID. CheckAllFields repeats
            // the same test at submit time.
            public void afterTextChanged(Editable editable) {
                Validate.Result result = Validate.isValidDate(editable.toString());
                if (result != Validate.Result.VALID)
                    szul_date.setError(getResources().getString(R.string.kotelezo_mezo));
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }                });

        hataratlepes_ideje.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Same auto-dash rule as the birth date: a dash goes in only on insertion and only
                // when the text reaches length 4 or 7.
                if (before == 0) {

                    if (s.length() == 4 || s.length() == 7) {
                        hataratlepes_ideje.append("-");
                    }
                }
            }
            // Same per-edit validity check as the birth date, using the same error text.
            public void afterTextChanged(Editable editable) {
                Validate.Result result = Validate.isValidDate(editable.toString());
                if (result != Validate.Result.VALID){
                    hataratlepes_ideje.setError(getResources().getString(R.string.kotelezo_mezo));
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }                });



    }

    /**
     * Refills the form from SharedPreferences when debug is true. Each field has its own try, so a
     * missing key or bad value skips only that field. Text fields get the stored string.
     * Selections are parsed from the JSON putFields wrote and shown with filtering off.
     */
    private void restorefileds(boolean debug) {
        if (debug) {
            try {
                // getString returns the given default, null, when the key is absent, so an unsaved
                // field is set to null text.
                csaladnev.setText(sharedPreferences.getString("csaladnev", null));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                utonev.setText(sharedPreferences.getString("utonev", null));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                szulcsnev.setText(sharedPreferences.getString("szulcsnev", null));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                szulunev.setText(sharedPreferences.getString("szulunev", null));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                anyjacsnev.setText(sharedPreferences.getString("anyjacsnev", null));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                anyjaunev.setText(sharedPreferences.getString("anyjaunev", null));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                hazszam.setText(sharedPreferences.getString("hazszam", null));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                emelet.setText(sharedPreferences.getString("emelet", null));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                ajto.setText(sharedPreferences.getString("ajto", null));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
            // A missing key gives a null string, and Gson returns null for it. getName then
            // throws, and the catch leaves both the field and the dropdown empty.
            countryofbirth = gson.fromJson(sharedPreferences.getString(SZULORSZAG_KOD, null), KeyAndValuePair.class);
            // false stops the dropdown from filtering and popping up. The view has no focus here,
            // so the watcher does not clear the pair just restored.
            actvcountryofbirth.setText(countryofbirth.getName(),false);
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
            familystatus = gson.fromJson(sharedPreferences.getString(CSALADI_ALLAPOT_ID, null), KeyAndValuePair.class);
            actvfamilystatus.setText(familystatus.getName(),false);
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
            gender = gson.fromJson(sharedPreferences.getString(NEM_ID, null), KeyAndValuePair.class);
            actvgender.setText(gender.getName(),false);
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
            profession = gson.fromJson(sharedPreferences.getString(FOGL_FEOR_KOD, null), KeyAndValuePair.class);
            actvprofession.setText(profession.getName(),false);
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
            vegzettseg = gson.fromJson(sharedPreferences.getString(VEGZETTSEG_KOD, null), KeyAndValuePair.class);
            actvvegzettseg.setText(vegzettseg.getName(),false);
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
            Ihaveit = gson.fromJson(sharedPreferences.getString(IHAVEIT, null), KeyAndValuePair.class);
            actvIhaveit.setText(Ihaveit.getName(),false);
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
            nationality = gson.fromJson(sharedPreferences.getString(ALLAMPOLGARSAG_KOD, null), KeyAndValuePair.class);
            actvnationality.setText(nationality.getName(),false);
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
            // Restores only the selection and its text. The other-document field stays as the
            // layout defines it, because visibility changes only on an item click.
            documentType = gson.fromJson(sharedPreferences.getString(OKMANY_TIP_ID, null), KeyAndValuePair.class);
            actvPassport.setText(documentType.getName(),false);
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
            szallashely_e = gson.fromJson(sharedPreferences.getString(SZALLASHELY_VAN_E, null), KeyAndValuePair.class);
            actvszallashely_e.setText(szallashely_e.getName(),false);
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
            szul_telepules.setText(sharedPreferences.getString(SZUL_TELEPULES, null));
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
            // Setting this text runs the birth date watcher. A complete stored value like
            // "1990-05-12" has length 10, so no dash is added, and afterTextChanged checks it at
            // once.
            szul_date.setText(sharedPreferences.getString("szul_date", null));
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
            epulet.setText(sharedPreferences.getString("epulet", null));
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
            lepcoshaz.setText(sharedPreferences.getString("lepcsohaz", null));
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
            okmany_szam.setText(sharedPreferences.getString("okmany_szam", null));
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
            actvOtherDocument.setText(sharedPreferences.getString("egyeb_okmany_nev", null));
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
            hataratlepes_helye.setText(sharedPreferences.getString("hataratlepes_helye", null));
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
            // Runs the border-crossing watcher in the same way, so a stored incomplete date shows
            // its error immediately.
            hataratlepes_ideje.setText(sharedPreferences.getString("hataratlepes_ideje", null));
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
            szallashely_e = gson.fromJson(sharedPreferences.getString("szallashely_van_e", null), KeyAndValuePair.class);
            actvszallashely_e.setText(szallashely_e.getName(),false);
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
            // Parsed as JSON because the last value putFields writes under irsz_id is the
            // serialised pair.
            postcode = gson.fromJson(sharedPreferences.getString("irsz_id", null), KeyAndValuePair.class);
            actvpostcode.setText(postcode.getName(),false);
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
            telefon.setText(sharedPreferences.getString("telefon", null));
}catch (Exception e){
                e.printStackTrace();
            }
            try {
            email.setText(sharedPreferences.getString("email", null));
}catch (Exception e){
                e.printStackTrace();
            }
            try {
            utca.setText(sharedPreferences.getString("utca", null));
}catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Saves the form to SharedPreferences when debug is true, for restorefileds to read later.
     * Text fields are saved as plain strings and selections as Gson JSON. Each write has its own
     * try, so one failure does not stop the rest. Nothing reaches storage until apply at the end.
     */
    private void putFields(boolean debug) {
        if (debug) {
            try {
                myEdit.putString("csaladnev", csaladnev.getText().toString());
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                myEdit.putString("utonev", utonev.getText().toString());
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                myEdit.putString("szulcsnev", szulcsnev.getText().toString());
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                myEdit.putString("szulunev", szulunev.getText().toString());
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                myEdit.putString("anyjacsnev", anyjacsnev.getText().toString());
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                myEdit.putString("anyjaunev", anyjaunev.getText().toString());
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                // Gson turns a null selection into the string "null", which restorefileds parses
                // back to null, so an unpicked field round-trips as empty.
                myEdit.putString(SZULORSZAG_KOD, gson.toJson(countryofbirth));
                System.out.println();
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                myEdit.putString(SZUL_TELEPULES, szul_telepules.getText().toString());
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                myEdit.putString("szul_date", szul_date.getText().toString());
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                myEdit.putString(NEM_ID, gson.toJson(gender));
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                myEdit.putString(CSALADI_ALLAPOT_ID,gson.toJson(familystatus));
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                myEdit.putString(ALLAMPOLGARSAG_KOD, gson.toJson(nationality));
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                // Stores only the code, and throws when Ihaveit is null; the catch skips just this
                // key. The full pair is saved separately under "ihaveit".
                myEdit.putString(MAGYAR_ALLAMPOLGARSAG, Ihaveit.getCode());
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                myEdit.putString("epulet", epulet.getText().toString());
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                myEdit.putString(IRSZ_ID, postcode.getCode());
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                myEdit.putString("utca", utca.getText().toString());
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                myEdit.putString("hazszam", hazszam.getText().toString());
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                myEdit.putString("emelet", emelet.getText().toString());
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                myEdit.putString("lepcsohaz", lepcoshaz.getText().toString());
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                myEdit.putString("ajto", ajto.getText().toString());
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                // Saved as a full pair so restorefileds can show the document name and keep
                // documentType set for CheckAllFields.
                myEdit.putString(OKMANY_TIP_ID, gson.toJson(documentType));
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                myEdit.putString("okmany_szam", okmany_szam.getText().toString());
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                myEdit.putString("egyeb_okmany_nev", actvOtherDocument.getText().toString());
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                myEdit.putString("hataratlepes_helye", hataratlepes_helye.getText().toString());
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                myEdit.putString("hataratlepes_ideje", hataratlepes_ideje.getText().toString());
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                myEdit.putString("szallashely_van_e",  gson.toJson(szallashely_e));
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                myEdit.putString("ihaveit", gson.toJson(Ihaveit));
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                myEdit.putString("fogl_feor_kod", gson.toJson(profession));
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                myEdit.putString("szallashely_van_e", gson.toJson(szallashely_e));
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                myEdit.putString("telefon", telefon.getText().toString());
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                myEdit.putString("email", email.getText().toString());
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                myEdit.putString("gps_long", "ertek");
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                myEdit.putString("gps_lat","ertek");
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                myEdit.putString("vegzettseg_kod", gson.toJson(vegzettseg));
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                myEdit.putString(IRSZ_ID, gson.toJson(postcode));
            }catch (Exception e){
                e.printStackTrace();
            }
            // apply updates the in-memory preferences at once and writes to disk in the
            // background. Without it, none of the puts above would be kept.
            myEdit.apply();
        }
    }


    /**
     * CheckAllFields runs first, and the list is built only when it passes. Each field is added in
     * its own try, so a null selection that CheckAllFields does not check (family status,
     * public-space type, accommodation, relationship degree, education) drops only that entry,
     * with a stack trace. The list order follows the statements below.
     */
    private void validate() {

        List<RequestField> application = new ArrayList<RequestField>();
        if (CheckAllFields()) {
            try {
                application.add(new RequestField(CSALADNEV,csaladnev.getText().toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                application.add(new RequestField(UTONEV,utonev.getText().toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                application.add(new RequestField(SZULCSNEV,szulcsnev.getText().toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                application.add(new RequestField(SZULUNEV,szulunev.getText().toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                application.add(new RequestField(ANYJACSNEV,anyjacsnev.getText().toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                application.add(new RequestField(ANYJAUNEV,anyjaunev.getText().toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // countryofbirth is non-null here because CheckAllFields rejected the form
                // otherwise.
                application.add(new RequestField(SZULORSZAG_KOD,countryofbirth.getCode()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                application.add(new RequestField(SZUL_TELEPULES,szul_telepules.getText().toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Sent exactly as typed, with the dashes inserted by the watcher. CheckAllFields
                // has already required Validate.isValidDate to pass.
                application.add(new RequestField(SZUL_DATE,szul_date.getText().toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                application.add(new RequestField(NEM_ID,gender.getCode()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                application.add(new RequestField(CSALADI_ALLAPOT_ID,familystatus.getCode()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                application.add(new RequestField(ALLAMPOLGARSAG_KOD,nationality.getCode()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                application.add(new RequestField(MAGYAR_ALLAMPOLGARSAG,Ihaveit.getCode()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
            // No postal code is checked by CheckAllFields. With no pick, getCode throws on null
            // and the request goes out without IRSZ_ID.
            application.add(new RequestField(IRSZ_ID,postcode.getCode()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                application.add(new RequestField(KOZTERULET_ID,kozterulet.getCode()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
            application.add(new RequestField(UTCA,utca.getText().toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
            application.add(new RequestField(HAZSZAM,hazszam.getText().toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                application.add(new RequestField(EMELET, emelet.getText().toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
            application.add(new RequestField(LEPCSOHAZ,lepcoshaz.getText().toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                application.add(new RequestField(AJTO, ajto.getText().toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                application.add(new RequestField(OKMANY_TIP_ID, documentType.getCode()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                application.add(new RequestField(OKMANY_SZAM, okmany_szam.getText().toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Added whatever the document type, so the text may be empty or left over from an
                // earlier choice of type "4".
                application.add(new RequestField(EGYEB_OKMANY_NEV, actvOtherDocument.getText().toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                application.add(new RequestField(HATARATLEPES_HELYE, hataratlepes_helye.getText().toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                application.add(new RequestField(HATARATLEPES_IDEJE, hataratlepes_ideje.getText().toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                application.add(new RequestField(SZALLASHELY_VAN_E, szallashely_e.getCode()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                application.add(new RequestField(ROKOFOK, rokonfok.getCode()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
            application.add(new RequestField(FOGL_FEOR_KOD,profession.getCode()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                application.add(new RequestField(TELEFON, telefon.getText().toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                application.add(new RequestField(EMAIL,email.getText().toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Coordinates are read from GPSService's static fields at submit time and
                // formatted with Double.toString, giving for example "19.04" for 19.04.
                application.add(new RequestField(GPS_LONG, Double.toString(GPSService.longitude)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                application.add(new RequestField(GPS_LAT, Double.toString(GPSService.latitude)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                application.add(new RequestField(VEGZETTSEG_KOD,vegzettseg.getCode()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Saves the form before handing over. With DEBUG false this does nothing.
            putFields(DEBUG);
            // Ownership of the list passes to the host activity here. The fragment keeps no
            // reference to it.
            listener.nextToAttachment(application);
            return;
        } else {
                    // Reached when any CheckAllFields test fails. The per-field errors are already
                    // set at that point, and this dialog only adds a general warning that the user
                    // can dismiss.
                    builder
                    .setTitle("Alert")
                    .setMessage(getResources().getString(R.string.kotelezo_figyelmeztetes))
                    .setCancelable(true);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }



    public boolean mailValidator(String email) {
        if (!email.isEmpty()) {
            if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                Toast.makeText(getActivity(), getResources().getString(R.string.email_sikeres), Toast.LENGTH_SHORT).show();
                return true;
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.email_sikertelen), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        // Reached only for an empty address. It shows the same failure toast as a malformed one.
        Toast.makeText(getActivity(), getResources().getString(R.string.email_sikertelen), Toast.LENGTH_SHORT).show();
        return false;
    }


    /**
     * Runs every check without stopping at the first failure, so all missing fields are marked at
     * once, and clears the error on fields that now pass. Text fields only need to be non-empty;
     * the two date fields must hold a real yyyy-MM-dd date, as their watchers check. Code-list fields
     * need a stored selection, and their error goes on the enclosing TextInputLayout.
     */
    private boolean CheckAllFields() {

        boolean isOk = true;

        // length() is the character count of the current text, so a field holding only spaces
        // passes this test.
        if (csaladnev.length() == 0) {
            csaladnev.setError(getResources().getString(R.string.kotelezo_mezo));
            isOk = false;
        } else
            csaladnev.setError(null);
        if (utonev.length() == 0) {
            utonev.setError(getResources().getString(R.string.kotelezo_mezo));
            isOk = false;
        } else
            utonev.setError(null);
        // Calls mailValidator, which also shows its toast. On failure the field gets the generic
        // required-field error, not an address-specific one.
        if (!mailValidator(email.getText().toString())){
            email.setError(getResources().getString(R.string.kotelezo_mezo));
            isOk = false;
        } else
            email.setError(null);
        if (anyjacsnev.length() == 0) {
            anyjacsnev.setError(getResources().getString(R.string.kotelezo_mezo));
            isOk = false;
        } else
            anyjacsnev.setError(null);
        if (anyjaunev.length() == 0) {
            anyjaunev.setError(getResources().getString(R.string.kotelezo_mezo));
            isOk = false;
        } else
            anyjaunev.setError(null);


        if (szul_telepules.length() == 0) {
            szul_telepules.setError(getResources().getString(R.string.kotelezo_mezo));
            isOk = false;
        } else
            szul_telepules.setError(null);
        // Same test the date watcher applies while typing, repeated here in case the field was
        // never edited.
        if (Validate.isValidDate(szul_date.getText().toString()) != Validate.Result.VALID){
            szul_date.setError(getResources().getString(R.string.kotelezo_mezo));
            isOk = false;
        } else
            szul_date.setError(null);
        if (okmany_szam.length() == 0){
            okmany_szam.setError(getResources().getString(R.string.kotelezo_mezo));
            isOk = false;
        } else
            okmany_szam.setError(null);


        if (hataratlepes_helye.length() == 0){
            hataratlepes_helye.setError(getResources().getString(R.string.kotelezo_mezo));
            isOk = false;
        } else
            hataratlepes_helye.setError(null);
        if (Validate.isValidDate(hataratlepes_ideje.getText().toString()) != Validate.Result.VALID){
            hataratlepes_ideje.setError(getResources().getString(R.string.kotelezo_mezo));
            isOk = false;
        } else
            hataratlepes_ideje.setError(null);
        // Code-list checks look at the stored pair, not the visible text. Text typed without
        // picking from the list therefore fails, and the error is put on the TextInputLayout two
        // parents above the view.
        if (countryofbirth == null){
            TextInputLayout parentTextInputLayout =
                    (TextInputLayout)actvcountryofbirth.getParent().getParent();
            parentTextInputLayout.setError(getResources().getString(R.string.kotelezo_mezo));
            isOk = false;
        } else
            ((TextInputLayout)actvcountryofbirth.getParent().getParent()).setError(null);
        if (profession == null){
            TextInputLayout parentTextInputLayout =
                    (TextInputLayout)actvprofession.getParent().getParent();
            parentTextInputLayout.setError(getResources().getString(R.string.kotelezo_mezo));
            isOk = false;
        } else
            ((TextInputLayout)actvprofession.getParent().getParent()).setError(null);
        if (gender == null){
            TextInputLayout parentTextInputLayout =
                    (TextInputLayout)actvgender.getParent().getParent();
            parentTextInputLayout.setError(getResources().getString(R.string.kotelezo_mezo));
            isOk = false;
        } else
            ((TextInputLayout)actvgender.getParent().getParent()).setError(null);
        // nationality is usually set by the preselection in init. It fails here only if that
        // lookup did not complete or the user typed over it.
        if (nationality == null){
            TextInputLayout parentTextInputLayout =
                    (TextInputLayout)actvnationality.getParent().getParent();
            parentTextInputLayout.setError(getResources().getString(R.string.kotelezo_mezo));
            isOk = false;
        } else
            ((TextInputLayout)actvnationality.getParent().getParent()).setError(null);
        if (Ihaveit == null){
            TextInputLayout parentTextInputLayout =
                    (TextInputLayout)actvIhaveit.getParent().getParent();
            parentTextInputLayout.setError(getResources().getString(R.string.kotelezo_mezo));
            isOk = false;
        } else
            ((TextInputLayout)actvIhaveit.getParent().getParent()).setError(null);

        // documentType must be picked, but the other-document name is not checked here, even when
        // type "4" shows it.
        if (documentType == null){
            TextInputLayout parentTextInputLayout =
                    (TextInputLayout)actvPassport.getParent().getParent();
            parentTextInputLayout.setError(getResources().getString(R.string.kotelezo_mezo));
            isOk = false;
        } else
            ((TextInputLayout)actvPassport.getParent().getParent()).setError(null);

        // True only when every test above passed. The error markers stay on the failing fields
        // until the next call clears them.
        return isOk;
    }

}
