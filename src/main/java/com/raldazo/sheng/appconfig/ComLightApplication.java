/*
 * Application subclass that sets up the process on creation: the LitePal database, AppManager,
 * four typeface slots mapped to one bundled font, and crash reporting. It also starts a one-off
 * background move of ".bin" files from a shared external "jzota" folder into the app's own
 * storage. The overrides b() and a() bind MusicService and hand it to AppManager, then unbind it
 * and release its player. MusicConnection is the link between the two: it receives the service's
 * LocalBinder and asks the service to load the playlist.
 */
package com.raldazo.sheng.appconfig;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import lib.common.util.DimensionUtils;
import lib.common.util.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.raldazo.sheng.model.bean.light.Mesh;
import com.telink.TelinkApplication;
import com.telink.log.Logger;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public final class ComLightApplication extends TelinkApplication {

    /**
     * Held only on the application object; getMesh returns null until setMesh is called.
     */
    private Mesh mesh;

    /**
     * Non-null only while this application holds a binding made in b(); a() uses it to decide
     * whether to unbind.
     */
    private MusicConnection musicConnection;

    @Override
    public void b() {
        super.b();

        Logger.log("d", "ComLightApplication", "doInit()");
        // Runs after the superclass's own b() work and before the music binding below.
        this.a(ComLightService.class);

        //bind the music service
        if (AppManager.getInstance().getMusicService() == null) {
            Intent intent=new Intent(this, MusicService.class);
            musicConnection = new MusicConnection();

            // BIND_AUTO_CREATE creates MusicService if it is not running. The service object
            // arrives later, in MusicConnection.onServiceConnected, not here.
            bindService(intent, musicConnection, BIND_AUTO_CREATE);
        }
    }

    /**
     * Undoes b(): the player is released and AppManager's reference cleared only if this instance
     * made the binding.
     */
    @Override
    public void a() {
        Logger.log("d", "ComLightApplication", "doDestroy()");
        super.a();

        if (musicConnection != null) {
            unbindService(musicConnection);

            // The player is released and stopSelf is called after unbinding, and AppManager's
            // reference is cleared so a later b() binds again.
            if (AppManager.getInstance().getMusicService() != null) {
                AppManager.getInstance().getMusicService().releasePlayer();
                AppManager.getInstance().setMusicService(null);
            }
            // Clearing the connection makes a second call to a() do nothing.
            musicConnection = null;
        }
    }

    public Mesh getMesh() {
        return mesh;
    }

    public void setMesh(Mesh mesh) {
        this.mesh = mesh;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Logger.log("d", "ComLightApplication", "ComLightApplication onCreate()");

        // LitePal is initialized before AppManager.init and before the migration thread starts.
        org.litepal.LitePal.initialize(this);
        // Passes this Application, which AppManager.init needs because it casts the context to
        // Application.
        AppManager.getInstance().init(this);

        // The DEFAULT, MONOSPACE, SERIF and SANS_SERIF slots all get the same asset file.
        DimensionUtils.setFont(this, "DEFAULT", "fonts/Dbozonexbd.ttf");
        DimensionUtils.setFont(this, "MONOSPACE", "fonts/Dbozonexbd.ttf");
        DimensionUtils.setFont(this, "SERIF", "fonts/Dbozonexbd.ttf");
        DimensionUtils.setFont(this, "SANS_SERIF", "fonts/Dbozonexbd.ttf");

        //crash report
        Logger.enabled = false;
        // Crash reporting is set up after Logger is switched off; the last argument is passed as
        // false.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        // Runs the storage migration on a new thread, so file copying does not block onCreate.
        Observable.create(new ObservableOnSubscribe<Boolean>(){
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                // Shared external storage is read directly only below Android 10 (Q) or when
                // legacy external storage is still in effect; otherwise nothing is migrated and
                // nothing is emitted.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || Environment.isExternalStorageLegacy()) {
                    Logger.log("d", "ComLightApplication", "迁移存储数据");
                    // 查看sd卡/jzota/文件, 并复制到包名目录下
                    List<File> listFiles = new ArrayList<>();
                    // Environment.getExternalStorageDirectory() plus "/jzota/" names the shared
                    // source folder; the target is the app-specific external "jzota" directory.
                    File sdOTAPath = new File(Environment.getExternalStorageDirectory() + "/jzota/");
                    if (sdOTAPath.exists()) {
                        for (File file : sdOTAPath.listFiles()) {
                            // The test is a plain suffix match without a dot, so "fw.bin" is taken
                            // and "fw.hex" is left behind, though the whole folder is deleted
                            // later.
                            if (file.getName().endsWith("bin")) {
                                listFiles.add(file);
                            }
                        }

                        // Declared outside the loop so the catch block can delete the copy that
                        // was in progress when it failed.
                        File appFile = null;
                        try {
                            for (File tempFile : listFiles) {
                                Logger.log("d", "ComLightApplication", "tempFile = " + tempFile.getAbsoluteFile());
                                File appOtaPath = getExternalFilesDir("jzota");

                                appFile = new File(appOtaPath, tempFile.getName());
                                // createNewFile returns false when the target already exists; then
                                // nothing is copied, but the source file is still deleted after
                                // this block.
                                if (appFile.createNewFile()) {
                                    FileInputStream inputStream = new FileInputStream(tempFile);
                                    FileOutputStream outputStream = new FileOutputStream(appFile);

                                    // Copies in 1 KB chunks until read returns -1, which marks the
                                    // end of the stream.
                                    byte[] buffer = new byte[1024];
                                    int len = 0;
                                    while ((len = inputStream.read(buffer)) != -1) {
                                        outputStream.write(buffer, 0, len);
                                        outputStream.flush();
                                    }
                                    outputStream.close();
                                    inputStream.close();
                                }

                                // 执行删除
                                tempFile.delete();
                            }
                        } catch (Exception e) {
                            Logger.log("d", "ComLightApplication", "migration failed: " + e);
                            // Drop the incomplete copy so the next run copies it again; keep the source folder.
                            if (appFile != null) {
                                appFile.delete();
                            }
                            return;
                        }

                        // 删除此目录
                        if (sdOTAPath.exists()) {
                            // Deletes the whole source folder, including files that did not match
                            // the suffix, and runs only after every matching file was handled
                            // without an exception.
                            FileUtils.deleteRecursively(sdOTAPath);
                        }
                    }
                    // Emitted only when the SDK check passed and no copy failed; the observer
                    // below takes no action on any event.
                    emitter.onNext(true);
                }
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            // All four callbacks are empty; results arrive on the main thread only because of
            // observeOn.
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });


    }

    /**
     * Links the bound MusicService to AppManager once the system delivers its binder.
     */
    private class MusicConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.log("d", "ComLightApplication", "音乐服务连接成功 -> " + name.getShortClassName()
            );
            // The cast works because MusicService.onBind returns its LocalBinder.
            MusicService mService = ((MusicService.LocalBinder) service).getService();
            AppManager.getInstance().setMusicService(mService);
            // Loading starts only after AppManager holds the service, since getMusicService is
            // used to make the call.
            AppManager.getInstance().getMusicService().loadPlaylist();
        }

        /**
         * Only logs; nothing is cleared or re-bound here.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.log("d", "ComLightApplication", "音乐服务连接异常 -> " + name.getShortClassName()
            );
        }
    }
}
