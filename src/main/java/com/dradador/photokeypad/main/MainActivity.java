/*
 * Builds the app's main settings screen and sends each tap either straight to its target activity
 * or, when interstitialAd.a() is true, through a pendingAction code that the np callback's c()
 * later replays. onCreate matches the service checkbox to the stored password and service_enabled
 * flag, records typelock, incomming_state and app_version in the settings file, asks for device
 * admin on early runs, and acts on launch extras. Checkbox changes reach prefsChangeListener,
 * which starts or stops MainService through enableService and disableService. The password lives
 * in MY_PREFS and the service flags in hpv.photokeypad.preferences, so most methods fetch the
 * matching file again before reading.
 */
package com.dradador.photokeypad.main;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.dradador.background.ThemeActivity;
import com.dradador.keypad.ActivityChangeKeypad;
import com.dradador.keypad.ActivityCreateKeypad;
import com.dradador.os8.keypad.R;

import java.util.Calendar;

import unnamed.bul;
import unnamed.np;
import unnamed.nr;
import unnamed.nu;

public class MainActivity extends PreferenceActivity {

    /**
     * onResume reassigns serviceEnabledPreference from the current screen before it uses it.
     */
    CheckBoxPreference serviceEnabledPreference;
    CheckBoxPreference statusBarPreference;
    /**
     * Holds the password key, while the service flag and other settings go to settingsPrefsName;
     * MainService uses the same two file names.
     */
    public static String prefsName = "MY_PREFS";
    public static String settingsPrefsName = "hpv.photokeypad.preferences";
    /**
     * Reassigned to either file by several methods, so each reader of the password fetches
     * MY_PREFS again first.
     */
    private SharedPreferences passwordPrefs;
    int modePrivate = Context.MODE_PRIVATE;
    private SharedPreferences settingsPrefs;
    Context context;

    nu interstitialAd;
    /**
     * Codes for the deferred actions; pendingAction keeps one of them, with 0 meaning none has
     * been set.
     */
    int actionUninstall = 1;
    int actionChangePassword = 2;
    int actionTheme = 3;
    int actionImage = 4;
    int actionText = 5;
    /**
     * Written by a click listener just before interstitialAd.b() and read in the np callback's
     * c(); it is not reset after use, so c() acts on the last stored code.
     */
    int pendingAction = 0;
    DevicePolicyManager devicePolicyManager;
    ComponentName adminComponent;
    boolean adminActive;
    Toast toast;
    /**
     * Launch extras read once in onCreate; only whether each is null matters.
     */
    String createdShortcut;
    String disablePolicy;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        addPreferencesFromResource(R.xml.main_menu);
        context = this;
        interstitialAd = new nu(this);
        interstitialAd.a(getString(R.string.admob_full_id));
        requestAd();
        // The checkboxes persist to the default preferences, so the listener is registered on that
        // file, not on settingsPrefs.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.registerOnSharedPreferenceChangeListener(prefsChangeListener);

        Preference buttonPref = findPreference("button");
        Preference shortcutPref = findPreference("create_shortcut");
        Preference backgroundPref = findPreference("background");
        Preference deviceBackgroundPref = findPreference("devicebackground");
        Preference disableAdminPref = findPreference("disableAdmin");
        Preference textPref = findPreference("button_image");
        serviceEnabledPreference = (CheckBoxPreference) findPreference("service_enabled");
        statusBarPreference = (CheckBoxPreference) findPreference("status_bar");
        settingsPrefs = getSharedPreferences(settingsPrefsName, modePrivate);
        passwordPrefs = getSharedPreferences(prefsName, modePrivate);
        String password = passwordPrefs.getString("password", "");
        Boolean serviceEnabled  = settingsPrefs.getBoolean("service_enabled", false);
        // Both a password and the stored flag are needed to tick the box and start MainService;
        // with an empty password the later block turns both off instead.
        if (password.length() > 0 && serviceEnabled) {
            Log.d("enable", "line 104 set true");
            serviceEnabledPreference.setChecked(true);
            enableService();
        }
        // The single commit below writes typelock, the reset incomming_state flag and any newer
        // app_version together. Clearing incomming_state on each launch means MainService's
        // receiver no longer skips screen events until something sets it again.
        SharedPreferences.Editor editor = settingsPrefs.edit();
        editor.putString("typelock", "2");
        editor.putBoolean("incomming_state", false);
        PackageManager pm = getPackageManager();
        int app_version;
        try {
            app_version = pm.getPackageInfo(getPackageName(), 0).versionCode;
            // The stored version only moves up: with 3 stored and versionCode 5 it becomes 5,
            // while a stored 7 stays 7.
            if (settingsPrefs.getInt("app_version", 0) < app_version) {
                editor.putInt("app_version", app_version);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        editor.commit();

        // An empty password forces the checkbox off and stops the service, whatever
        // service_enabled said.
        if (password.length() <= 0) {
            serviceEnabledPreference.setChecked(false);
            disableService();
        }

        buttonPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // When a() is true, the action is left to the np callback registered further
                // down. Otherwise it runs here directly.
                if (interstitialAd.a()) {
                    pendingAction = actionChangePassword;
                    interstitialAd.b();
                }
                else {
                    // Fetched from MY_PREFS again because passwordPrefs may point at the settings
                    // file after enableService, disableService or onResume.
                    passwordPrefs = getSharedPreferences(prefsName, modePrivate);
                    String password = passwordPrefs.getString("password", "");
                    if (password.length() > 0) {
                        Intent intent = new Intent(context, ActivityChangeKeypad.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, ActivityCreateKeypad.class);
                        startActivity(intent);
                    }
                }
                return true;

            }
        });

        backgroundPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                if (interstitialAd.a()) {
                    pendingAction = actionTheme;
                    interstitialAd.b();
                }
                else {
                    Intent intent = new Intent(context, ThemeActivity.class);
                    startActivity(intent);
                }
                return false;
            }
        });

        deviceBackgroundPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                if (interstitialAd.a()) {
                    pendingAction = actionImage;
                    interstitialAd.b();
                }
                else {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    // Request code 1 is the only one onActivityResult acts on.
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
                }
                return false;
            }
        });

        shortcutPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // devicePolicyManager and adminComponent are assigned later in onCreate; a click
                // can only arrive after onCreate returns, so both are set by then.
                if (devicePolicyManager.isAdminActive(adminComponent)) {
                    createShortcut();
                }
                else {
                    Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
                    intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "For Turn off screen feature");
                    // The shortcut is not created on this path; a later tap, once admin is active,
                    // creates it.
                    startActivityForResult(intent, 47);
                }
                return false;
            }
        });

        disableAdminPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                    DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
                    // Setting uninstall keeps onCreate from asking for admin again on later
                    // launches.
                    devicePolicyManager.removeActiveAdmin(adminComponent);
                    SharedPreferences.Editor editor = settingsPrefs.edit();
                    editor.putBoolean("uninstall", true);
                    editor.commit();
                return false;
            }
        });

        textPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                if (interstitialAd.a()) {
                    pendingAction = actionText;
                    interstitialAd.b();
                }
                else {
                    Intent intent = new Intent(context, SetTextActivity.class);
                    startActivity(intent);
                }
                return false;
            }
        });

        devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName(this, KeypadDeviceAdminReceiver.class);
        adminActive = devicePolicyManager.isAdminActive(adminComponent);

        // The disable entry is shown only while admin is active, as checked once at creation.
        if (!adminActive) {
            getPreferenceScreen().removePreference(disableAdminPref);
        }

        Intent intent = getIntent();
        createdShortcut = intent.getStringExtra("created_shorcut");
        // Unlike the shortcut click, this path calls createShortcut without checking admin.
        if (createdShortcut != null) {
            createShortcut();
        }

        disablePolicy = intent.getStringExtra("disable_policy");
        // The toast is shown right after the broadcast is sent; nothing here waits for the
        // launcher.
        if (disablePolicy != null) {
            removeShortcut();
            toast = Toast.makeText(this, context.getString(R.string.disableAdmin_sucess), Toast.LENGTH_SHORT);
            toast.show();
        }

        // Each branch of c() must match the direct path of the click listener that stored the same
        // code, since one or the other runs depending on a(). The requestAd call at the end
        // prepares interstitialAd again for the next tap.
        interstitialAd.a(new np() {
            @Override
            public void c() {
                // Run the action that was deferred while the ad was shown
                if (pendingAction == actionUninstall) {
                    DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
                    devicePolicyManager.removeActiveAdmin(adminComponent);
                    SharedPreferences.Editor editor = settingsPrefs.edit();
                    editor.putBoolean("uninstall", true);
                    editor.commit();
                } else if (pendingAction == actionChangePassword) {
                    passwordPrefs = getSharedPreferences(prefsName, modePrivate);
                    String password = passwordPrefs.getString("password", "");
                    if (password.length() > 0) {
                        Intent intent = new Intent(context, ActivityChangeKeypad.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, ActivityCreateKeypad.class);
                        startActivity(intent);
                    }
                } else if (pendingAction == actionTheme) {
                    Intent intent = new Intent(context, ThemeActivity.class);
                    startActivity(intent);
                } else if (pendingAction == actionImage) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
                } else if (pendingAction == actionText) {
                    Intent intent = new Intent(context, SetTextActivity.class);
                    startActivity(intent);
                }

                requestAd();
            }
        });
        Boolean uninstall = settingsPrefs.getBoolean("uninstall", false);
        // Prompts on each launch until admin is granted or the disable entry has set uninstall.
        if (!adminActive && !uninstall) {
            Intent adminIntent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            adminIntent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
            adminIntent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "feature of lock screen");
            startActivityForResult(adminIntent, 47);
        }

        // With a created_pwd extra, showAd runs 2000 ms later through a Handler on the main
        // thread, without setting pendingAction.
        if (intent.getStringExtra("created_pwd") != null) {
            new Handler().postDelayed(showAdRunnable, 2000);
        }
    }

    /**
     * Called during onCreate and after each c() callback; the chained nr.a calls produce the nr
     * value passed to interstitialAd.a.
     */
    private void requestAd() {
        nr adRequest = new nr.a()
                .b("64D851334A1A738B47C4DF15B80A23D1")
                .b("56C5F6B017D613FE14F1B926BC456E39")
                .a();
        interstitialAd.a(adRequest);
    }

    /**
     * Kept as a field so the delayed post in onCreate can name it; it only forwards to showAd.
     */
    Runnable showAdRunnable = new Runnable() {
        public void run() {
            showAd();
        }
    };

    void showAd() {
        interstitialAd.b();
    }
    /**
     * Builds a launcher shortcut named Screen Off that opens HomeActivity with a turn_off extra,
     * and broadcasts it with the INSTALL_SHORTCUT action, with duplicate set to true.
     */
    public void createShortcut() {
        Intent shortcutIntent = new Intent(getApplicationContext(), HomeActivity.class);
        shortcutIntent.putExtra("turn_off", "turn_off");
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Screen Off");
        addIntent.putExtra("duplicate", true);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.turn_off));
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        getApplicationContext().sendBroadcast(addIntent);
    }

    /**
     * The launcher matches the shortcut to remove by its name and its intent. Both must stay the
     * same as in createShortcut.
     */
    public void removeShortcut() {

        // Removes the "Screen Off" shortcut from the home screen
        Intent shortcutIntent = new Intent(getApplicationContext(), HomeActivity.class);
        shortcutIntent.putExtra("turn_off", "turn_off");
        shortcutIntent.setAction(Intent.ACTION_MAIN);

        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Screen Off");

        addIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        getApplicationContext().sendBroadcast(addIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on the image picker's request code 1 with RESULT_OK and a URI; a cancelled
        // pick changes nothing.
        if (requestCode == 1 && data != null && data.getData() != null && resultCode == Activity.RESULT_OK) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putString("deviceimagebackground", data.getDataString());
            editor.commit();
            passwordPrefs = getSharedPreferences(prefsName, modePrivate);
            SharedPreferences.Editor passwordPrefsEditor = passwordPrefs.edit();
            // The picked URI goes to the default preferences while imagebackground in MY_PREFS is
            // emptied, so both stores change together.
            passwordPrefsEditor.putString("imagebackground", "");
            passwordPrefsEditor.commit();
            Toast.makeText(this, getString(R.string.set_wallpaper), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * service_enabled is committed before stopService, so a later start of MainService reads the
     * flag already set to false.
     */
    private void disableService() {
        passwordPrefs = getSharedPreferences(settingsPrefsName, modePrivate);
        SharedPreferences.Editor editor = passwordPrefs.edit();
        editor.putBoolean("service_enabled", false);
        editor.commit();
        stopService(new Intent(this, MainService.class));
    }

    /**
     * Committing true before startService matters: MainService.onCreate reads service_enabled and
     * registers its screen receiver only when it is true.
     */
    private void enableService() {
        passwordPrefs = getSharedPreferences(settingsPrefsName, modePrivate);
        SharedPreferences.Editor editor = passwordPrefs.edit();
        editor.putBoolean("service_enabled", true);
        editor.commit();
        startService(new Intent(this, MainService.class));
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; what happens on back is left to bul.a.
        bul.a(context);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        passwordPrefs = getSharedPreferences(settingsPrefsName, modePrivate);
        // Only ticks the box; a false flag leaves the checkbox as it is.
        boolean enable = passwordPrefs.getBoolean("service_enabled", false);
        if (enable) {
            serviceEnabledPreference = (CheckBoxPreference) findPreference("service_enabled");
            serviceEnabledPreference.setChecked(true);
        }
        settingsPrefs = getSharedPreferences(settingsPrefsName, modePrivate);
        Calendar cal = Calendar.getInstance();
        // HOUR is the 12-hour field, so sec counts up from each noon and each midnight. For
        // example, 2:30:10 gives 2*3600 + 30*60 + 10 = 9010. A mark from before the last noon or
        // midnight is counted 12 hours back.
        int sec = cal.get(Calendar.HOUR) * 3600 + cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.SECOND);
        // recent_open_banner is a mark in seconds from the settings file, on the same half-day
        // scale as sec; 0 or below turns the check off.
        int recentOpenBanner = settingsPrefs.getInt("recent_open_banner", 0);
        if (recentOpenBanner > 0) {
            int check = sec - recentOpenBanner;
            if (check < 0) {
                check += 12 * 3600;
            }
            // Within 1800 s of the mark the activity closes and the mark moves to sec - 1800 + 2.
            // With mark 9000 and sec 9010, check is 10, so it finishes and stores 7212; a resume
            // at 9012 then gives check 1800 and stays open. When sec is below 1798 the new mark is
            // 0 or negative, so the next resume skips the check.
            if (check < 1800) {
                SharedPreferences.Editor settingsPrefEditor = settingsPrefs.edit();
                int newOpenBanner = sec - 1800 + 2;
                settingsPrefEditor.putInt("recent_open_banner", newOpenBanner);
                settingsPrefEditor.commit();
                finish();
            }
        }
    }

    /**
     * Held in a field because SharedPreferences keeps registered listeners only through weak
     * references.
     */
    SharedPreferences.OnSharedPreferenceChangeListener prefsChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            passwordPrefs = getSharedPreferences(prefsName, modePrivate);
            String password = passwordPrefs.getString("password", "");

            // Ticking the box without a password opens ActivityCreateKeypad instead of starting
            // the service, and the box stays ticked in the default file.
            if (key.equals("service_enabled")) {
                Boolean value = prefs.getBoolean(key, false);
                if (value) {
                    if (password.length() > 0) {
                        enableService();
                    } else {
                        Intent intent = new Intent(context, ActivityCreateKeypad.class);
                        startActivity(intent);
                    }
                } else {
                    disableService();
                }
            }

            // Copies the status bar checkbox into MY_PREFS as statusbar_show.
            if (key.equals("status_bar")) {
                Boolean value = prefs.getBoolean(key, false);
                SharedPreferences.Editor passwordPrefsEditor = passwordPrefs.edit();
                passwordPrefsEditor.putBoolean("statusbar_show", value);
                passwordPrefsEditor.commit();
            }
        }
    };
}
