/*
 * Entry screen that asks for location permission, lets the user choose Hungarian or Ukrainian,
 * shows information and then starts the application form. onCreate requests both location
 * permissions and shows LanguageFragment. onResume starts GPSService whenever either location
 * permission is granted and the service is not already running. The language callbacks change the
 * locale before showing InfoFragment, so that fragment loads its strings in the chosen language.
 * The fragments drive navigation through the interface methods: newApplication, back and exit.
 */
package hu.mivador.menedekes.ui.activities;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import hu.mivador.menedekes.GPSService;
import hu.mivador.menedekes.R;
import hu.mivador.menedekes.ui.fragments.InfoFragment;
import hu.mivador.menedekes.ui.fragments.LanguageFragment;

import java.util.Locale;

public class MainActivity extends AppCompatActivity implements LanguageFragment.OnFragmentInteractionListener, InfoFragment.OnFragmentInteractionListener {


    /**
     * Request code matched in onRequestPermissionsResult to recognise the answer to this request.
     */
    private static final int PERMISSIONS_REQUEST_GPS = 9248;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST_GPS);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, LanguageFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_REQUEST_GPS) {
            // Only the first entry is checked, which is coarse location because of the order
            // requested in onCreate. An empty result array counts as not granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                Toast.makeText(MainActivity.this, getResources().getString(R.string.permissionGranted), Toast.LENGTH_LONG).show();
            else
                Toast.makeText(MainActivity.this, getResources().getString(R.string.permissionNotGranted), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Sets both the default Locale and the resources configuration, so strings loaded afterwards
     * come from that language's resources. It starts from an empty Configuration, not a copy of
     * the current one.
     */
    private void setLocale(String lang) {

        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.setLocale(myLocale);
        res.updateConfiguration(config, dm);
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Matches by fully qualified class name against each running service's component.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        Intent myService = new Intent(this, GPSService.class);

        // Either location permission is enough. The running check keeps onResume from starting the
        // service again on every return to this screen.
        if ((this.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || this.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) && !isMyServiceRunning(GPSService.class)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startService(myService);
            } else startService(myService);
        }

        super.onResume();
    }

    @Override
    public void hun() {
        // ISO 639 language codes: "hu" is Hungarian, "uk" is Ukrainian.
        setLocale("hu");
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, InfoFragment.newInstance())
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void ukr() {
        setLocale("uk");
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, InfoFragment.newInstance())
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void newApplication() {
        startActivity(new Intent(this, ApplicationActivity.class));
    }

    @Override
    public void back() {
        // Uses the system back handling, which pops the fragment back stack before leaving the
        // activity.
        onBackPressed();
    }

    @Override
    public void exit() {
        finish();
    }
}
