package hu.mivador.menedekes;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Dropdown adapter of the code-list fields: each row of the given layout shows a pair's name, and
 * the list is filtered on the typed text.
 */
public class CustomAdapter extends ArrayAdapter<KeyAndValuePair> {

    public CustomAdapter(Context context, int layout, List<KeyAndValuePair> list) {
        super(context, layout, list);
    }
}
