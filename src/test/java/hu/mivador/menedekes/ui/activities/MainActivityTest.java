/*
 * Drives MainActivity under Robolectric through its language screen, its location-permission
 * answer, its start of GPSService and its path to the application form. Each test builds a fresh
 * activity, clicks real buttons in the fragment shown in R.id.container, and reads that fragment
 * back through shown(). The location tests grant one permission before startup, start the service
 * from the intent the activity sent, then simulate a fix and read it from GPSService's static
 * latitude and longitude fields.
 */
package hu.mivador.menedekes.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import hu.mivador.menedekes.GPSService;
import hu.mivador.menedekes.R;
import hu.mivador.menedekes.Stub;
import hu.mivador.menedekes.ui.fragments.ApplicationFragment;
import hu.mivador.menedekes.ui.fragments.InfoFragment;
import hu.mivador.menedekes.ui.fragments.LanguageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Idling the main looper first lets pending fragment transactions commit, such as one posted
     * by a click; otherwise the lookup could still return the previous fragment.
     */
    private static Fragment shown(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void startShowsLanguageScreenAndAnswersThePermission() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(shown(activity) instanceof LanguageFragment);
        // The second entry of the last permission request must be fine location.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]);

        // Both calls use the same request code and only the grant result differs, so the latest
        // toast tells which branch ran.
        activity.onRequestPermissionsResult(9248, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(activity.getString(R.string.permissionGranted), ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(9248, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.permissionNotGranted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void languageButtonsShowTheInfoScreenInThatLanguage() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shown(activity).getView().findViewById(R.id.ukr).performClick();
        Fragment info = shown(activity);
        assertTrue(info instanceof InfoFragment);
        // Matching only the opening words of the Ukrainian text keeps the check independent of the
        // rest of the string resource.
        assertTrue(((TextView) info.getView().findViewById(R.id.info)).getText().toString().startsWith("За допомогою"));

        // Back returns to the language screen, so the Hungarian button can be clicked on a newly
        // shown fragment.
        info.getView().findViewById(R.id.back).performClick();
        shown(activity).getView().findViewById(R.id.hun).performClick();
        info = shown(activity);
        assertTrue(((TextView) info.getView().findViewById(R.id.info)).getText().toString().startsWith("Ezzel az alkalmazással"));

        // Exit must finish the activity itself, not just pop a fragment.
        info.getView().findViewById(R.id.exit).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Grants the permission, starts the app and the service it starts, then sends a fix from the provider. */
    private static void startAndSendFix(String permission, String provider, double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // This is null when the activity started no service, which the next assertion catches.
        Intent started = shadowOf(controller.get()).getNextStartedService();
        assertNotNull(started);
        assertEquals(GPSService.class.getName(), started.getComponent().getClassName());

        // The service is created and started with flags 0 and start id 1 before the fix is sent.
        Robolectric.buildService(GPSService.class, started).create().startCommand(0, 1);
        Location fix = new Location(provider);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // The fix is delivered through the shadow LocationManager, and idling afterwards runs any
        // listener callbacks posted to the main looper.
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantedLocationStartsGpsServiceThatKeepsTheFix() {
        startAndSendFix(Manifest.permission.ACCESS_FINE_LOCATION, LocationManager.GPS_PROVIDER, 47.4979, 19.0402);
        // The values are compared with a 1e-9 tolerance.
        assertEquals(47.4979, GPSService.latitude, 1e-9);
        assertEquals(19.0402, GPSService.longitude, 1e-9);
    }

    @Test
    public void coarseLocationAloneStartsGpsService() {
        // Only coarse permission is granted here, so the fix comes from the network provider.
        startAndSendFix(Manifest.permission.ACCESS_COARSE_LOCATION, LocationManager.NETWORK_PROVIDER, 48.6208, 22.2879);
        assertEquals(48.6208, GPSService.latitude, 1e-9);
        assertEquals(22.2879, GPSService.longitude, 1e-9);
    }

    @Test
    public void newApplicationOpensTheForm() throws Exception {
        Stub.start();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shown(activity).getView().findViewById(R.id.hun).performClick();
        shown(activity).getView().findViewById(R.id.newApplication).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApplicationActivity.class.getName(), next.getComponent().getClassName());

        ApplicationActivity form = Robolectric.buildActivity(ApplicationActivity.class, next).setup().get();
        // The form's fragment transaction also needs an idle looper before R.id.container holds
        // ApplicationFragment.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ApplicationFragment);
    }
}
