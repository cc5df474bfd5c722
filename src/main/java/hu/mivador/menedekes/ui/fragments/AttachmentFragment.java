/*
 * Shows one person's photo page: once the server answers which document types this person's fields
 * call for, each type gets a row with its name and a camera button. A camera result is saved as a
 * PNG in app storage and recorded in files at the type's index, so docTypeList and files stay
 * index-aligned. The back, add-person and send buttons reach the hosting activity through
 * OnFragmentInteractionListener, and the last two first hand on only the types that have a photo,
 * with their files in the same order. The fields outlive a rebuilt view, so a returning view
 * reuses the list without asking the server again.
 */
package hu.mivador.menedekes.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import hu.mivador.menedekes.KeyAndValuePair;
import hu.mivador.menedekes.R;
import hu.mivador.menedekes.connection.RequestField;
import hu.mivador.menedekes.connection.Server;
import hu.mivador.menedekes.listener.CodeListListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Photo page of one person. The server names the document types this person's form calls for,
 * and each gets a photo from the camera app. The request code of a photo is the index of its
 * document type.
 */
public class AttachmentFragment extends Fragment {

    /**
     * Argument key under which newInstance stores the person's request fields; onViewCreated reads
     * them back for the document-type query.
     */
    private static final String VALUES = "values";
    /**
     * The hosting activity, set in onAttach and cleared in onDetach; every button and
     * onActivityResult call through it, so they rely on the fragment being attached.
     */
    private OnFragmentInteractionListener listener;
    private LinearLayout doctypes;
    /**
     * Empty until the server answers, so showDocTypes draws no rows before then.
     */
    private List<KeyAndValuePair> docTypeList = new ArrayList<>();
    /**
     * The photo file of each document type, at the same index; null until it is taken.
     */
    private File[] files = new File[0];

    /**
     * The fields are copied into an ArrayList because putParcelableArrayList takes only that type,
     * which also means RequestField is Parcelable.
     */
    public static AttachmentFragment newInstance(List<RequestField> values) {
        AttachmentFragment fragment = new AttachmentFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(VALUES, new ArrayList<>(values));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_attachment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view is made again when the system back leaves the next person's form: this person is
        // the current one again, with the document types and photos it already has.
        boolean shownAgain = doctypes != null;
        // Assigned only after shownAgain is read, since otherwise every view would look like a
        // returning one.
        doctypes = view.findViewById(R.id.doctypes);
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the page without calling handOn, so photos taken here are not handed on
                // by this button.
                getFragmentManager().popBackStack();
            }
        });
        view.findViewById(R.id.addPerson).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // handOn comes first, so the activity already holds this person's document types
                // and files when addPerson or postDatas runs.
                handOn();
                listener.addPerson();
            }
        });
        view.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handOn();
                listener.postDatas();
            }
        });
        // A returning view skips the server query and redraws its rows from docTypeList and files,
        // whose photos survive because the fragment instance kept its fields.
        if (shownAgain) {
            listener.prev();
            showDocTypes();
            return;
        }
        // The person's fields go with the query so the server can choose the document types for
        // them; the tests send okmany_tip_id for this.
        List<RequestField> values = getArguments().getParcelableArrayList(VALUES);
        // The answer comes back on the request's own thread, so the list is taken over on the UI
        // thread before any view is touched; files is sized to it there so each index has one
        // slot.
        Server.getInstance(getActivity()).getFileType(new CodeListListener() {
            @Override
            public void result(final List<KeyAndValuePair> list) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        docTypeList = list;
                        files = new File[list.size()];
                        showDocTypes();
                    }
                });
            }

            @Override
            public void error(Exception e) {
                // A failed query only logs the exception; the page then has no rows, and the
                // add-person and send buttons hand on empty lists.
                e.printStackTrace();
            }
        }, values);
    }

    /**
     * Appends one row per document type to doctypes and shows any saved photo by decoding its
     * file. Each camera button uses its row index as request code, which onActivityResult uses to
     * find both the file slot and the row view. Rows are added, not replaced, so a view gets this
     * call once.
     */
    private void showDocTypes() {
        for (int i = 0; i < docTypeList.size(); i++) {
            // A final copy of the loop index, since the anonymous listener can capture only
            // effectively final values.
            final int index = i;
            View row = getLayoutInflater().inflate(R.layout.item_doctype, doctypes, false);
            ((TextView) row.findViewById(R.id.name)).setText(docTypeList.get(i).getName());
            if (files[i] != null) {
                ((ImageView) row.findViewById(R.id.photo)).setImageBitmap(BitmapFactory.decodeFile(files[i].getPath()));
            }
            row.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: a tap in the second row starts the camera with request code 1, and
                    // its result fills files[1] and the image of child 1.
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), index);
                }
            });
            doctypes.addView(row);
        }
    }

    /**
     * The camera app returns a small bitmap under "data"; it is kept as a PNG file in the app's own
     * storage, since the request labels every file image/png.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Skips cancelled captures, results without data, and codes at or past files.length, which
        // no row of this page issued.
        if (resultCode != Activity.RESULT_OK || data == null || requestCode >= files.length) {
            return;
        }
        // The camera app's thumbnail, read from the result's extras under the key data.
        Bitmap photo = (Bitmap) data.getExtras().get("data");
        // The name joins the person's position and the type's code, so a retake of the same type
        // overwrites its file; for example the first person's photo of type code 2 is
        // person0_2.png, as the tests read.
        File file = new File(getActivity().getFilesDir(),
                "person" + listener.currentPosition() + "_" + docTypeList.get(requestCode).getCode() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect; files is set only after
            // compress returns, so a failed write leaves the slot as it was.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            files[requestCode] = file;
            ((ImageView) doctypes.getChildAt(requestCode).findViewById(R.id.photo)).setImageBitmap(photo);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands on the document types that have a photo and their files, in the same order.
     */
    private void handOn() {
        // Example: with three types and photos only at indexes 0 and 2, types gets entries 0 and 2
        // and taken their two files, so the two lists stay index-aligned.
        List<KeyAndValuePair> types = new ArrayList<>();
        List<File> taken = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            if (files[i] != null) {
                types.add(docTypeList.get(i));
                taken.add(files[i]);
            }
        }
        // Both lists are handed on even when empty, as when no photo was taken.
        listener.addDocTypes(types);
        listener.addFiles(taken);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails here, at attach time, rather than at
        // the first button press.
        if (context instanceof AttachmentFragment.OnFragmentInteractionListener) {
            listener = (AttachmentFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the detached activity; a callback after
        // this would meet null.
        listener = null;
    }

    /**
     * Served by the hosting activity: addDocTypes and addFiles take one person's photos, addPerson
     * and postDatas move on, prev makes the shown person current again, and currentPosition gives
     * the index used in photo file names.
     */
    public interface OnFragmentInteractionListener {
        void addDocTypes(List<KeyAndValuePair> values);
        void addFiles(List<File> files);
        void addPerson();
        void postDatas();
        void prev();
        int currentPosition();
    }
}
