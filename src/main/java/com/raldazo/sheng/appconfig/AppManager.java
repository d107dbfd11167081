/*
 * Process-wide holder, created lazily through getInstance, that keeps a list of live activities,
 * the music service reference, a shared playlist, two cached welcome images and two screen-width
 * values. init must run first with the Application: it records the context the bitmap getters need
 * and registers ActivityTracker, which pushes each activity when it is created and pops it when it
 * is destroyed. finishAllActivities, finishActivity and finishActivitiesByClass work on that list.
 * clearData and resetListeners touch only other singletons: the first marks grouped lights and
 * scene sockets offline and empties the device registries, the second detaches event callbacks.
 */
package com.raldazo.sheng.appconfig;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import lib.common.util.BitmapUtils;
import lib.common.util.DimensionUtils;
import lib.common.util.SharedPrefs;
import lib.common.util.ToastUtils;
import lib.common.util.music.model.MusicItem;

import com.amazonaws.regions.Regions;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.connection.ConnectionStatusListener;
import com.raldazo.sheng.appconfig.connection.DeviceManager;
import com.raldazo.sheng.appconfig.connection.DeviceStateListener;
import com.raldazo.sheng.appconfig.connection.EaEventHandler;
import com.raldazo.sheng.appconfig.connection.GroupEventHandler;
import com.raldazo.sheng.appconfig.connection.SceneEventHandler;
import com.raldazo.sheng.appconfig.connection.ScanEventHandler;
import com.raldazo.sheng.appconfig.connection.SchedulingListener;
import com.raldazo.sheng.appconfig.connection.StatusEventHandler;
import com.raldazo.sheng.appconfig.s3.S3FileManager;
import com.raldazo.sheng.model.bean.light.ComboSwitchs;
import com.raldazo.sheng.model.bean.light.Curtains;
import com.raldazo.sheng.model.bean.light.Detectors;
import com.raldazo.sheng.model.bean.light.DynamicScenes;
import com.raldazo.sheng.model.bean.light.Group;
import com.raldazo.sheng.model.bean.light.Groups;
import com.raldazo.sheng.model.bean.light.Hcls;
import com.raldazo.sheng.model.bean.light.IDevice;
import com.raldazo.sheng.model.bean.light.LightSensors;
import com.raldazo.sheng.model.bean.light.Lights;
import com.raldazo.sheng.model.bean.light.PhotoCellPirs;
import com.raldazo.sheng.model.bean.light.Pirs;
import com.raldazo.sheng.model.bean.light.Repeaters;
import com.raldazo.sheng.model.bean.light.SceneSockets;
import com.raldazo.sheng.model.bean.light.SceneSwitchs;
import com.raldazo.sheng.model.bean.light.Sockets;
import com.raldazo.sheng.model.bean.light.SwitchDirects;
import com.raldazo.sheng.model.bean.light.Switchs;
import com.raldazo.sheng.model.bean.light.Voices;
import com.telink.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class AppManager {
    private static final String TAG = "a";

    /**
     * Decoded on first call to getWelcomeBitmap and kept until the process ends or the field is
     * reassigned.
     */
    public static Bitmap welcomeBitmap;
    public static Bitmap welcomeBgBitmap;
    /**
     * Set only by init; while it is null both bitmap getters return null without decoding.
     */
    private static Context appContext;
    /**
     * Two thirds of the screen width, computed by init with integer division first; 1080 px gives
     * 1080 / 3 * 2 = 720.
     */
    public static int twoThirdsWidth;
    /**
     * Three quarters of the screen width, computed by init the same way; 1080 px gives 1080 / 4 *
     * 3 = 810.
     */
    public static int threeQuartersWidth;

    //AWS服务器的地址
    public static final String region = Regions.AP_SOUTHEAST_1.getName();
    /**
     * Holds the same region name string as region above.
     */
    public static final String regionCode = Regions.AP_SOUTHEAST_1.getName();

    // 当前正在显示的activities记录
    private final List<Activity> activities = new ArrayList<>();

    /**
     * Set once ComLightApplication's MusicConnection is connected and cleared when the application
     * releases the player; null before then.
     */
    private MusicService musicService;
    /**
     * Owned here and shared by reference: MusicService reads this same list object, so items added
     * here are what it plays.
     */
    private final List<MusicItem> playlist = new ArrayList<>();

    /**
     * -1 means idle for isIdle; setStatus stores any other value unchecked.
     */
    private int status = -1;

    /**
     * Finishes every tracked activity, then empties the list at once. The later
     * onActivityDestroyed callbacks then find nothing left to remove.
     */
    public static void finishAllActivities() {
        if (getInstance().activities == null) {
            return;
        }
        for (Activity activity : getInstance().activities) {
            activity.finish();
        }
        getInstance().activities.clear();
    }

    /**
     * Each group's light and scene-socket members are set OFFLINE and their icons refreshed, then
     * every per-type device registry is emptied. The groups themselves are kept.
     */
    public static void clearData() {

        // The Groups singleton is locked while it is walked, so other code that synchronizes on it
        // cannot change it in the meantime.
        synchronized (Groups.getInstance()) {
            // The size is read once, before the loop; it is safe only because the lock is held for
            // the whole walk.
            int size = Groups.getInstance().size();
            for (int i = 0; i < size; i++) {
                Group group = Groups.getInstance().get(i);
                List<IDevice> lights = group.getLightList();
                int count = lights.size();
                for (int j = 0; j < count; j++) {
                    IDevice light = lights.get(j);
                    light.setStatus(com.telink.bluetooth.light.g.a_2.OFFLINE);
                    light.updateIcon();
                }

                List<IDevice> sockets = group.getSceneSocketList();
                count = sockets.size();
                for (int j = 0; j < count; j++) {
                    IDevice light = sockets.get(j);
                    light.setStatus(com.telink.bluetooth.light.g.a_2.OFFLINE);
                    light.updateIcon();
                }
            }
        }

        // Registries are cleared only after the group pass, so the pass still sees every member it
        // marks offline.
        Lights.getInstance().clear();
        Switchs.getInstance().clear();
        Pirs.getInstance().clear();
        ComboSwitchs.getInstance().clear();
        SceneSwitchs.getInstance().clear();
        Hcls.getInstance().clear();
        LightSensors.getInstance().clear();
        DynamicScenes.getInstance().clear();
        Repeaters.getInstance().clear();
        Detectors.getInstance().clear();
        Sockets.getInstance().clear();
        Curtains.getInstance().clear();
        Voices.getInstance().clear();
        PhotoCellPirs.getInstance().clear();
        SwitchDirects.getInstance().clear();
        SceneSockets.getInstance().clear();
    }

    /**
     * Passes null to each event handler's setter, so none of them keeps a listener registered
     * before this call. The casts give each null argument its callback type.
     */
    public static void resetListeners() {
        ScanEventHandler.getInstance().setCallback((ScanEventHandler.ScanCallback) null);
        StatusEventHandler.getInstance().setCallback((StatusEventHandler.StatusCallback) null);
        ConnectionStatusListener.getInstance().setListener((ConnectionStatusListener.StatusCallback) null);
        DeviceManager.getInstance().setConnectionListener((DeviceManager.ConnectionListener) null);
        DeviceManager.getInstance().setMacListener((DeviceManager.MacListener) null);

        SchedulingListener.getInstance().setListener((SchedulingListener.SchedulingCallback) null);

        SceneEventHandler.getInstance().setCallback((SceneEventHandler.SceneCallback) null);
        GroupEventHandler.getInstance().setCallback((GroupEventHandler.GroupCallback) null);
        EaEventHandler.getInstance().setCallback((EaEventHandler.EaCallback) null);
        DeviceStateListener.getInstance().setListener((DeviceStateListener.DeviceCallback) null);
        DeviceStateListener.getInstance().setSensorCallback((DeviceStateListener.SensorCallback) null);
        DeviceStateListener.getInstance().setScheduleCallback((DeviceStateListener.DeviceCallback.ScheduleCallback) null);
        DeviceStateListener.getInstance().setListCallback((DeviceStateListener.DeviceCallback.ListCallback) null);
    }

    /**
     * Lazy getter: returns the cached image if present, otherwise decodes the drawable sampled to
     * the screen size. A failed decode stores null, so the next call tries again.
     */
    public static Bitmap getWelcomeBitmap() {
        try {
            if (welcomeBitmap != null) return welcomeBitmap;
            if (appContext == null) return null;
            welcomeBitmap = BitmapUtils.decodeSampledBitmap(appContext.getResources(), R.drawable.ic_welcome_all_bg, DimensionUtils.getScreenWidth(appContext), DimensionUtils.getScreenHeight(appContext));

        } catch (Exception e) {
            welcomeBitmap = null;
        }

        return welcomeBitmap;
    }

    /**
     * Same lazy caching as getWelcomeBitmap, for the background drawable in its own field.
     */
    public static Bitmap getWelcomeBgBitmap() {
        try {
            if (welcomeBgBitmap != null) return welcomeBgBitmap;
            if (appContext == null) return null;
            welcomeBgBitmap = BitmapUtils.decodeSampledBitmap(appContext.getResources(), R.drawable.ic_welcome_bg, DimensionUtils.getScreenWidth(appContext), DimensionUtils.getScreenHeight(appContext));

        } catch (Exception e) {
            welcomeBgBitmap = null;
        }

        return welcomeBgBitmap;
    }


    public void setStatus(int status) {
        this.status = status;
    }


    public MusicService getMusicService() {
        return musicService;
    }

    /**
     * True until setStatus stores a value other than -1.
     */
    public boolean isIdle() {
        return status == -1;
    }

    /**
     * Holder class: INSTANCE is built when getInstance first touches this class, and the JVM's
     * class initialization makes that happen once even with concurrent callers.
     */
    private static class InstanceHolder {
        private static AppManager INSTANCE = new AppManager();
    }

    public static AppManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private AppManager() {
    }

    /**
     * Removes only the first matching entry; an activity pushed twice keeps one entry after a
     * single pop.
     */
    public static void popActivity(Activity activity) {
        Logger.log("d", TAG, "pop activity --------------------> " + activity);
        getInstance().activities.remove(activity);
    }

    /**
     * Called by ActivityTracker on creation; adding the same activity by hand as well would list
     * it twice.
     */
    public static void pushActivity(Activity activity) {
        Logger.log("d", TAG, "push activity --------------------> " + activity);
        getInstance().activities.add(activity);
    }

    /**
     * Must be given the Application object, because the context is cast to Application to register
     * the lifecycle tracker.
     */
    public void init(final Context context) {
        // Stored before getWelcomeBitmap is called; without it the getter would return null and
        // decode nothing.
        appContext = context;
        getWelcomeBitmap();
        ToastUtils.init(context);
        SharedPrefs.init(context);
        S3FileManager.getInstance().init(context);
        ((Application) context).registerActivityLifecycleCallbacks(new ActivityTracker());
        // Both widths are worked out once here and are not updated if the screen size changes
        // later.
        twoThirdsWidth = (DimensionUtils.getScreenWidth(context) / 3) * 2;
        threeQuartersWidth = (DimensionUtils.getScreenWidth(context) / 4) * 3;
    }

    /**
     * Keeps the activity list in step with the system: onActivityCreated pushes and
     * onActivityDestroyed pops, and the other callbacks only log.
     */
    private class ActivityTracker implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            Logger.log("d", TAG, "onCreate activity --------------------> " + activity);
            pushActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Logger.log("d", TAG, "onStart activity --------------------> " + activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Logger.log("d", TAG, "onResume activity --------------------> " + activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Logger.log("d", TAG, "onPause activity -------------------->" + activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Logger.log("d", TAG, "onStop activity --------------------> " + activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            Logger.log("d", TAG, "onSaveInstance activity --------------------> " + activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Logger.log("d", TAG, "onDestroy activity --------------------> " + activity);
            popActivity(activity);
        }
    }

    public void setMusicService(MusicService mService) {
        this.musicService = mService;
    }

    public List<MusicItem> getPlaylist() {
        return playlist;
    }

    /**
     * Any exception thrown while finishing activities is caught and dropped, so callers never see
     * it.
     */
    public static void exitApp() {
        try {
            Logger.log("d", TAG, "appExit");
            finishAllActivities();
        } catch (Exception ex) {
        }
    }

    /**
     * Removes the activity from the list and finishes it. A null activity, or an empty list, means
     * nothing is finished.
     */
    public static void finishActivity(Activity activity) {
        if (getInstance().activities == null || getInstance().activities.isEmpty()) {
            return;
        }
        if (activity != null) {
            getInstance().activities.remove(activity);
            activity.finish();
        }
    }

    /**
     * Compares exact runtime classes, so subclasses of clazz are left running.
     */
    public static void finishActivitiesByClass(Class<?> clazz){
        if (getInstance().activities == null || getInstance().activities.isEmpty()) {
            return;
        }
        // iterate backwards since finishActivity removes entries from the list
        for (int i = getInstance().activities.size() - 1; i >= 0; i--) {
            // Walking down from the end keeps the indexes still to be visited valid after
            // finishActivity removes entry i.
            if (getInstance().activities.get(i).getClass().equals(clazz)) {
                finishActivity(getInstance().activities.get(i));
            }
        }
    }
}
