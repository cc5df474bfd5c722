/*
 * Checks the generated view bindings: inflating each layout finds the views the app uses, and
 * binding a view of another layout fails with the id of the first required view it misses.
 */
package hu.mivador.menedekes.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import hu.mivador.menedekes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {

    @Test
    public void bindingsFindEveryViewOfTheirLayouts() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        ActivityMainBinding main = ActivityMainBinding.inflate(inflater);
        // In the main layout the root view is itself the container, so both fields hold the same
        // object.
        assertSame(main.getRoot(), main.container);
        assertEquals(R.id.container, ActivityApplicationBinding.inflate(inflater).container.getId());
        FragmentApplicationBinding form = FragmentApplicationBinding.inflate(inflater);
        // nextToAttachment must sit in the form's own view tree.
        assertSame(form.getRoot(), form.nextToAttachment.getRootView());
        assertEquals(R.id.vegzettseg, form.vegzettseg.getId());
        assertEquals(R.id.takePhoto, form.takePhoto.getId());
    }

    @Test
    public void bindingAnotherLayoutNamesTheFirstMissingView() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        try {
            // An empty LinearLayout holds none of the form's views; the message names Ihaveit, the
            // first one the binding looks for.
            FragmentApplicationBinding.bind(new LinearLayout(activity));
        } catch (NullPointerException e) {
            assertEquals("Missing required view with ID: hu.mivador.menedekes:id/Ihaveit", e.getMessage());
            return;
        }
        // Reached only if bind did not throw.
        assertTrue("bind did not fail", false);
    }
}
