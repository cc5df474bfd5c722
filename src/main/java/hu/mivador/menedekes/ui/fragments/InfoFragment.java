/*
 * Inflates the information screen and forwards each of its three buttons, new application, back
 * and exit, to the hosting activity through OnFragmentInteractionListener; besides that listener
 * the fragment keeps no state.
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
 * Information for applicants in the chosen language, with the way on to a new application.
 */
public class InfoFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; the click handlers use it, so they rely on the
     * fragment being attached.
     */
    private OnFragmentInteractionListener listener;

    public static InfoFragment newInstance() {
        return new InfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        view.findViewById(R.id.newApplication).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.newApplication();
            }
        });
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.back();
            }
        });
        view.findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.exit();
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails at attach time with a
        // RuntimeException naming the host.
        if (context instanceof InfoFragment.OnFragmentInteractionListener) {
            listener = (InfoFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment keeps no reference to the activity.
        listener = null;
    }

    /**
     * Implemented by the hosting activity, one method per button.
     */
    public interface OnFragmentInteractionListener {
        void newApplication();
        void back();
        void exit();
    }
}
