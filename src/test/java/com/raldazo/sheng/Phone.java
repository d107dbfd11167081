package com.raldazo.sheng;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalvora.widget.dialog.LoadingDialog;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.MusicService;
import com.raldazo.sheng.model.ui_gui.GuiActivity;
import com.raldazo.sheng.model.ui_welcome.WelcomeActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;

/**
 * Plays the phone's part for the start and the tests, as Android would: the permissions granted,
 * BLE present, Bluetooth and location on, the services that the app starts or binds created, and
 * the activity that the app starts brought to the front.
 */
public final class Phone {

    public final Application app = RuntimeEnvironment.getApplication();
    private MusicService music;

    public Phone() {
        // Background work runs where it is started, so that each run() sees it done.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setNewThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.CAMERA);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        music = Robolectric.setupService(MusicService.class);
        freshMeshHandlers();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                music.new LocalBinder() {
                    @Override
                    public MusicService getService() {
                        // a bound service that has stopped itself is made again by the next bind
                        if (shadowOf(music).isStoppedBySelf()) {
                            music = Robolectric.setupService(MusicService.class);
                        }
                        return music;
                    }
                });
    }

    /**
     * As in a new process: the app's mesh event handlers are singletons that keep the Application
     * they were made with, and each test has a new Application, so they are made again for it.
     */
    private static void freshMeshHandlers() {
        try {
            for (String name : new String[]{"ConnectionStatusListener", "DeviceManager", "DeviceStateListener",
                    "EaEventHandler", "GroupEventHandler", "ScanEventHandler", "SceneEventHandler",
                    "SchedulingListener", "StatusEventHandler"}) {
                Class<?> type = Class.forName("com.raldazo.sheng.appconfig.connection." + name);
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                for (Class<?> holder : type.getDeclaredClasses()) {
                    for (Field field : holder.getDeclaredFields()) {
                        if (field.getType() == type && Modifier.isStatic(field.getModifiers())) {
                            field.setAccessible(true);
                            field.set(null, constructor.newInstance());
                        }
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the main looper run for the given time, creating the services that the app starts.
     */
    public void run(long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, millis - t)));
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                        .asSubclass(Service.class), service).create().startCommand(0, 1);
            }
        }
    }

    /** Brings an activity to the front with the given intent. */
    public Activity show(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        run(100);
        return activity;
    }

    /**
     * What a user does to reach the main screen: the launcher, the login form, and the guide when
     * it shows; returns the main screen once the mesh has had time to report its devices.
     */
    public Activity logIn(String name, String password) throws Exception {
        show(new Intent(Intent.ACTION_MAIN).setClass(app, WelcomeActivity.class));
        run(3500);
        Activity login = next();
        ((EditText) login.findViewById(R.id.id_et_normal_name)).setText(name);
        ((EditText) login.findViewById(R.id.id_et_normal_password)).setText(password);
        login.findViewById(R.id.id_bt_normal_login).performClick();
        run(500);
        Activity activity = next();
        if (activity instanceof GuiActivity) {
            ((ViewPager) activity.findViewById(R.id.id_vp_gui)).setCurrentItem(4);
            run(500);
            activity.findViewById(R.id.id_bt_turn).performClick();
            run(500);
            activity = next();
        }
        run(5000);
        // The app ends its scan cycle on a timer that keeps real time: wait for its word (10 s at most).
        String loaded = app.getString(R.string.loading_get_data_success);
        String failed = app.getString(R.string.loading_login_fail);
        for (int waited = 0; waited < 10000 && !loaded.equals(loading()) && !failed.equals(loading()); waited += 50) {
            Thread.sleep(50);
            run(50);
        }
        return activity;
    }

    /** The text of the loading box, or null when it is not showing. */
    public static String loading() {
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            if (dialog instanceof LoadingDialog) {
                return dialog.isShowing() ? text(dialog.getWindow().getDecorView()).trim() : null;
            }
        }
        return null;
    }

    /** The texts that a view shows, one a line. */
    public static String text(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    /** The activity that the app started last, brought to the front; null when it started none. */
    public Activity next() throws Exception {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : show(intent);
    }
}
