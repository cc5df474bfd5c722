/*
 * Inflates the language screen and hands a tap on either language button to the hosting activity
 * as hun or ukr, which decides what follows; the fragment stores nothing but its listener.
 */
package hu.mivador.menedekes.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import hu.mivador.menedekes.R;

/**
 * First screen: the applicant picks Hungarian or Ukrainian.
 */
public class LanguageFragment extends Fragment {

    /**
     * The host, set in onAttach and cleared in onDetach, so the buttons work only while attached.
     */
    private OnFragmentInteractionListener listener;

    public static LanguageFragment newInstance() {
        return new LanguageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_language, container, false);
        view.findViewById(R.id.hun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.hun();
            }
        });
        view.findViewById(R.id.ukr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.ukr();
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the interface, otherwise attaching throws a RuntimeException
        // with the host's name.
        if (context instanceof LanguageFragment.OnFragmentInteractionListener) {
            listener = (LanguageFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached activity is not held.
        listener = null;
    }

    /**
     * One method per language button.
     */
    public interface OnFragmentInteractionListener {
        void hun();
        void ukr();
    }
}
