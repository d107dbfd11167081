/*
 * Lets the user share the current account's scenes and schedules as a QR code, or import another
 * user's shared data by scanning one. Creating first empties the locally stored scenes and
 * schedules on a new thread, asks devices to resend them, and waits fixed intervals. It then
 * encrypts the ShareUtils JSON into share/Data.json, uploads that file through S3FileManager and
 * draws the remote key as a QR bitmap. Scanning asks for camera permission and launches
 * CaptureActivity, then checks the decoded path and downloads it into the same Data.json. The file
 * is then decrypted, parsed into ShareData and handed to updata. The syncSucceeded and
 * differentAccount fields carry results between the background steps and the main-thread handlers,
 * and every pipeline is held in disposables.
 */
package com.raldazo.sheng.model.ui_share;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import lib.common.util.DimensionUtils;
import lib.common.util.FileUtils;
import lib.common.util.permission.PermissionCallback;
import lib.common.util.permission.PermissionHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.dalvora.widget.dialog.DialogHelper;
import com.dalvora.widget.s_comtitlebar.ComTitleBar;
import com.google.gson.Gson;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.appconfig.connection.SchedulingListener;
import com.raldazo.sheng.appconfig.s3.S3FileManager;
import com.raldazo.sheng.appconfig.storage.GroupStorage;
import com.raldazo.sheng.appconfig.uibase.BaseActivity;
import com.raldazo.sheng.model.bean.light.Group;
import com.raldazo.sheng.model.bean.light.Groups;
import com.raldazo.sheng.model.bean.light.Scheduling;
import com.raldazo.sheng.model.bean.light.Schedulings;
import com.raldazo.sheng.model.bean.share.ShareData;
import com.raldazo.sheng.model.ui_main.ac.MainActivity;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.NoSuchProviderException;
import java.util.List;

public class ShareAmazonActivity extends BaseActivity {
    public final static String TAG = ShareAmazonActivity.class.getSimpleName();

    /**
     * Set on each createQrCode run and read again on the main thread to build the QR content, so
     * the uploaded key and the encoded key match.
     */
    private String shareFileName;
    /**
     * Scratch result written from S3 transfer callbacks and from the parse step; consumers act on
     * the emitted value, which is copied from this field.
     */
    private boolean syncSucceeded;
    /**
     * Becomes true only when a downloaded ShareData parses but its updata call returns false. It
     * is reset at the start of each download and again before its dialog is shown.
     */
    public boolean differentAccount =false;

    /**
     * Chosen from the "_AZ" suffix before ".json" in the scanned text; only the true case
     * downloads anything, the false case emits a failure.
     */
    public boolean isAmazonShare =false;


    public ImageView idIvQRCode;
    public Button idBtCreate;
    public Button idBtScan;
    private ComTitleBar titleBar;

    /**
     * Holds the three pipelines (refresh, upload, download) so they can be dropped together when
     * the activity is destroyed.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onDestroy() {
        // Disposing stops main-thread callbacks from reaching views after destruction. It can also
        // interrupt a sleeping refresh thread, which the catch blocks handle by returning.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets PermissionHelper invoke the onGranted or onDenied callback
        // registered in onViewClickedByScan.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 创建二维码
     */
    public void onViewClickedByCreate(View view) {

        clearSceneAndScheduling();

    }
    /**
     * 通过扫码获取分享数据
     */
    public void onViewClickedByScan(View view) {
        PermissionHelper permissionHelper = PermissionHelper.from(this);
        // The permission and the callback are registered first; nothing is asked of the user until
        // request() runs at the end.
        permissionHelper.requestPermissions(Manifest.permission.CAMERA);
        permissionHelper.setCallback(new PermissionCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(ShareAmazonActivity.this, CaptureActivity.class);
                // onActivityResult checks only resultCode, not this 1002 code, so any OK result
                // returning to this activity is treated as a scan.
                startActivityForResult(intent, 1002);
            }

            @Override
            public void onDenied() {
                showSnackbarById(R.string.snack_ac_share_please_open_camera_permission);
            }
        });
        permissionHelper.request();
    }



    public void clearSceneAndScheduling() {

        // The loading view stays up through the whole refresh and is closed by the QR step or by
        // onError.
        showLoading();
        //清空本地数据后从设备重新读取
        //1、场景
        //2、定时
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws InterruptedException {

                //1、清空所有场景
                synchronized (Groups.getInstance()) {
                    List<Group> groups = Groups.getInstance().get();
                    Group group;
                    for (int m = 0; m < groups.size(); m++) {
                        group = groups.get(m);
                        group.getSceneList().clear();
                        GroupStorage.saveGroup(MainActivity.accountName, group);
                    }
                }

                //2.向所有设备查询场景 3.查询场景的第二页
                DeviceCommands.queryScene(65535, 255);
                DeviceCommands.querySceneWithDelay(65535, 254, 200);

                // Value 1 switches the loading hint to the scene-fetch text on the main thread.
                emitter.onNext(1);


                try {
                    // A fixed 4 s pause with no reply check gives devices time to answer before
                    // schedules are touched; being interrupted here ends the run with no
                    // onComplete, so no QR is made.
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    return;
                }

                //3、清空所有场景定时
                synchronized (Schedulings.getInstance().getBufferMap()) {
                    Schedulings.getInstance().getBufferMap().clear();
                    int size = Schedulings.getInstance().size();
                    for (int i = 0; i < size; i++) {
                        Scheduling scheduling = Schedulings.getInstance().get(i);
                        Schedulings.getInstance().getBufferMap().put(scheduling.id, scheduling);
                    }
                }
                // The clear and the save run outside the buffer-map lock, after the snapshot is
                // taken.
                Schedulings.getInstance().clear();
                GroupStorage.saveSchedulings(MainActivity.accountName);

                SchedulingListener.getInstance().setRunning(false);
                //4.向所有设备查询场景定时,5.查询场景定时的第二页
                DeviceCommands.querySchedulings(65535, 255);
                DeviceCommands.sendSchedulingRequest(65535, 254, 200);

                // Value 2 switches the hint to the schedule-fetch text.
                emitter.onNext(2);
                try {
                    // A further fixed 3 s wait; only after it does onComplete fire and start
                    // createQrCode, about 7 s after the click.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    return;
                }
                emitter.onComplete();


            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Integer value) {

                        // Only the values 1 and 2 are emitted; each maps to one hint string.
                        if (value == 1) {

                            showLoadingHint(getString(R.string.loading_fm_scene_fetching_scene_details));
                        }

                        if (value == 2) {

                            showLoadingHint(getString(R.string.loading_fm_sche_fetching_scheduling_details));
                        }


                    }

                    @Override
                    public void onError(Throwable e) {

                        // Any error just closes the loading view; no QR code is produced.
                        dismissLoading();

                    }

                    @Override
                    public void onComplete() {
                        showLoadingHint(getString(R.string.loading_fm_sche_scheduling_details_successfully_loaded));
                        // The upload depends on the refreshed data, so it starts only from
                        // onComplete, never from onNext.
                        createQrCode();

                    }
                });



    }

    private void createQrCode() {
        showLoadingHint(getString(R.string.loading_ac_share_create_qrc));

        //1、生成二维码内容
        disposables.add(Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) {
                // Reset so a value left over from an earlier transfer does not leak into this run.
                syncSucceeded = false;

                // Builds the name from the prefix, "_android_", the current millis and "_AZ". For
                // example, prefix "p" at 1700000000000 gives p_android_1700000000000_AZ. The
                // trailing "_AZ" is the marker onActivityResult looks for before ".json".
                shareFileName = DimensionUtils.getNamePrefix() + "_" + "android" + "_" + System.currentTimeMillis()+"_AZ";
                String shareJson = ShareUtils.toJsonString();
                try {
                    com.telink.log.Logger.log("d", "ShareData = ", "create  = " + shareJson);
                    // Both directions use the same key string; decrypt in the scan path has to
                    // match it.
                    shareJson = ShareCipher.encrypt(shareJson, "SHARE-KEY-000000");
                } catch (NoSuchProviderException e) {
                    e.printStackTrace();
                }
                // Create and scan share this one file, so a later download overwrites an earlier
                // upload's copy.
                File data = new File(getExternalFilesDir("share"), "Data.json");

                BufferedOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new BufferedOutputStream(new FileOutputStream(data));
                    byte[] bytes = shareJson.getBytes();
                    fileOutputStream.write(bytes, 0, bytes.length);
                    fileOutputStream.flush();

                } catch (Exception e) {

                } finally {
                    // The stream is closed in finally whether or not the write succeeded.
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The remote key "JZUserData/Zense/<name>.json" is the same string encoded into
                // the QR code and the prefix the scan path requires.
                final TransferObserver observer = S3FileManager.getInstance().upload("JZUserData/Zense/" + shareFileName + ".json", data.getAbsolutePath());
                // subscribe returns right after attaching the listener; results reach the pipeline
                // later through emitter.onNext from transfer callbacks, and the observable never
                // completes.
                observer.setTransferListener(new TransferListener() {
                    @Override
                    public void onStateChanged(int id, TransferState state) {

                        com.telink.log.Logger.log("d", TAG, "onStateChanged: " + id + ", " + state);

                        if (state == TransferState.COMPLETED) {
                            syncSucceeded = true;
                            emitter.onNext(syncSucceeded);
                            return;
                        }

                        // Waiting for network counts as failure: the transfer is cancelled and the
                        // listener removed, so a false is emitted once and no later state emits
                        // again.
                        if (state == TransferState.WAITING_FOR_NETWORK || state == TransferState.FAILED) {
                            syncSucceeded = false;
                            S3FileManager.getInstance().getTransferUtility().cancel(id);
                            observer.cleanTransferListener();
                            emitter.onNext(syncSucceeded);
                            return;
                        }

                    }

                    @Override
                    public void onProgressChanged(int id, long current, long total) {
                        com.telink.log.Logger.log("d", TAG, String.format("onProgressChanged: %d, total: %d, current: %d", id, total, current));
                    }

                    @Override
                    public void onError(int id, Exception ex) {
                        com.telink.log.Logger.log("e", TAG, "onError: " + id + " info : " + ex.toString());
                        syncSucceeded = false;
                        S3FileManager.getInstance().getTransferUtility().cancel(id);
                        observer.cleanTransferListener();
                        emitter.onNext(syncSucceeded);
                        return;
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) {

                        // true means the upload reached COMPLETED; false comes from failure, a
                        // network wait or an error.
                        if (result) {

                            //生成二维码并显示
                            Bitmap bitmap = ShareUtils.createQrCode("JZUserData/Zense/" + shareFileName + ".json", DimensionUtils.dp2px(ShareAmazonActivity.this, 250), DimensionUtils.dp2px(ShareAmazonActivity.this, 250), null);
                            idIvQRCode.setImageBitmap(bitmap);

                            // The success hint appears after 2000 ms and the loading view closes
                            // 1000 ms later, about 3 s after the QR is set.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    showLoadingHint(getString(R.string.loading_ac_share_create_qrc_success));

                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            cancelLoading();
                                        }
                                    }, 1000);
                                }
                            }, 2000);

                            //已经生成过二维码
                            setRoundBackgroundDp(idBtCreate, 1, 8, R.color.ac_share_bt_bg_box_normal_color, R.color.ac_share_bt_bg_inner_normal_color);
                            idBtCreate.setTextColor(getResources().getColor(R.color.ac_share_bt_text_normal_color));



                        } else {
                            // Upload failures end here with the network message; the QR image is
                            // left unchanged.
                            showLoadingMessage(getString(R.string.loading_ac_share_please_check_network));

                        }

                    }
                }));

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 扫描二维码/条码回传
        if (resultCode == RESULT_OK) {

                Bundle bundle = data.getExtras();
                final String codedContent = bundle.getString("codedContent");


                // Each rejected input follows the same pattern: show loading, then after 2000 ms
                // replace it with the failure message, and return.
                if(TextUtils.isEmpty(codedContent)){

                    showLoading();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showLoadingMessage(getString(R.string.dialog_ac_share_synchronous_failure));

                        }
                    },2000);

                    return;

                }

                com.telink.log.Logger.log("d",TAG,"share get path : "+codedContent);

                // lastIndexOf finds the last ".json"; -1 means the text has none and is rejected.
                int surplus_end = codedContent.lastIndexOf(".json");
                if (surplus_end == -1) {
                    com.telink.log.Logger.log("d",TAG,"File does not end with .json");
                    showLoading();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showLoadingMessage(getString(R.string.dialog_ac_share_synchronous_failure));

                        }
                    },2000);
                    return;
                }


                // Takes the three characters just before ".json".
                // "JZUserData/Zense/p_android_1_AZ.json" yields "_AZ", while "ab.json" has
                // surplus_end 2, so the guard gives "" instead of a negative index.
                String suffix_Data = surplus_end >= 3 ? codedContent.substring(surplus_end-3, surplus_end) : "";
                if (suffix_Data.equals("_AZ")) {

                    com.telink.log.Logger.log("d",TAG,"File is get in Amazon");
                    isAmazonShare = true ;
                    // A "_AZ" text must also contain the upload prefix "JZUserData/Zense/" to be
                    // accepted.
                    if (!codedContent.contains("JZUserData/Zense/")) {
                        com.telink.log.Logger.log("d", TAG, "File can not share in my app");
                        showLoading();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showLoadingMessage(getString(R.string.dialog_ac_share_synchronous_failure));

                            }
                        }, 2000);
                        return;
                    }
                }else {

                    com.telink.log.Logger.log("d",TAG,"File is get in FTP");
                    // Texts without "_AZ" must contain "FTP/UserData/" to pass, but the download
                    // step only handles isAmazonShare, so they end with the failure message.
                    isAmazonShare = false ;

                    if (!codedContent.contains("FTP/UserData/")) {
                        com.telink.log.Logger.log("d", TAG, "File can not share in my app");
                        showLoading();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showLoadingMessage(getString(R.string.dialog_ac_share_synchronous_failure));

                            }
                        }, 2000);
                        return;
                    }
                }


                showLoading();



                //根据二维码数据内容下载文件，并解析
                disposables.add(Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Boolean> emitter) {

                        // Cleared per download so a previous run's different-account result cannot
                        // pick the wrong dialog.
                        differentAccount = false ;

                        if (isAmazonShare) {

                            //下载文件
                            File file = new File(getExternalFilesDir("share"), "Data.json");
                            // Creates the share directory if needed so the download has somewhere
                            // to write Data.json.
                            if (!file.getParentFile().exists()) {
                                file.getParentFile().mkdirs();
                            }
                        // The scanned text is used as the remote key as-is.
                        final TransferObserver observer = S3FileManager.getInstance().download(codedContent, file.getAbsolutePath());
                        observer.setTransferListener(new TransferListener() {
                            @Override
                            public void onStateChanged(int id, TransferState state) {

                                com.telink.log.Logger.log("d", TAG, "onStateChanged: " + id + ", " + state);

                                if (state == TransferState.COMPLETED) {
                                    syncSucceeded = true;
                                    emitter.onNext(syncSucceeded);
                                    return;

                                }

                                if (state == TransferState.WAITING_FOR_NETWORK || state == TransferState.FAILED) {
                                    syncSucceeded = false;
                                    S3FileManager.getInstance().getTransferUtility().cancel(id);
                                    observer.cleanTransferListener();
                                    emitter.onNext(syncSucceeded);
                                    return;
                                }
                            }

                            @Override
                            public void onProgressChanged(int id, long current, long total) {
                                com.telink.log.Logger.log("d", TAG, String.format("onProgressChanged: %d, total: %d, current: %d", id, total, current));
                            }

                            @Override
                            public void onError(int id, Exception ex) {
                                com.telink.log.Logger.log("e", TAG, "onError: " + id + " info : " + ex.toString());
                                syncSucceeded = false;
                                S3FileManager.getInstance().getTransferUtility().cancel(id);
                                observer.cleanTransferListener();
                                emitter.onNext(syncSucceeded);
                                return;
                            }
                        });
                    }
                    else {
                            // Non-"_AZ" shares emit false at once, which the map step passes
                            // through as failure.
                            syncSucceeded=false;
                            emitter.onNext(syncSucceeded);
                            return;
                        }

                    }
                }).map(new io.reactivex.functions.Function<Boolean,Boolean>() {

                    @Override
                    public Boolean apply(Boolean aBoolean) {

                        if (aBoolean) {


                            //解析文件
                            File data = new File(getExternalFilesDir("share"), "Data.json");
                            // A missing or empty file, a null parse, or a false updata all yield
                            // false; only the updata false case also sets differentAccount.
                            if (!data.exists()) {
                                syncSucceeded = false;

                            } else {
                                String str = FileUtils.readString(data);

                                com.telink.log.Logger.log("d", "ShareData = ", "str = " + str);
                                if (TextUtils.isEmpty(str)) {
                                    syncSucceeded = false;

                                } else {
                                    // Decrypts with the same key used when creating, then Gson
                                    // maps the JSON onto ShareData.
                                    str = ShareCipher.decrypt(str, "SHARE-KEY-000000");
                                    ShareData shareData = new Gson().fromJson(str, ShareData.class);
                                    if (shareData == null) {
                                        syncSucceeded = false;

                                    } else {
                                        com.telink.log.Logger.log("d", "ShareData = ", "str = " + str);

                                        if (shareData.updata()) {
                                            syncSucceeded = true;

                                        } else {
                                            syncSucceeded = false;
                                            differentAccount = true;
                                        }
                                    }
                                }
                            }
                        } else {
                            syncSucceeded = false;
                        }

                        // The field value becomes the emitted result, so the consumer sees exactly
                        // what this step decided.
                        return syncSucceeded ;
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) {

                                if (aBoolean) {

                                    // On success the hint shows for 1000 ms, then the loading view
                                    // is replaced by a confirmation dialog.
                                    showLoading();
                                    showLoadingHint(getString(R.string.loading_ac_share_get_other_user_message_success));


                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            dismissLoading();
                                            final Dialog mDialog = DialogHelper.createDialog(ShareAmazonActivity.this, R.layout.base_dialog_item_1);
                                            TextView idTvBaseDialogItem1_1 = mDialog.findViewById(R.id.id_tv_base_dialog_item_1_1);
                                            TextView idTvBaseDialogItem1_2 = mDialog.findViewById(R.id.id_tv_base_dialog_item_1_2);

                                            idTvBaseDialogItem1_1.setText(getString(R.string.dialog_ac_share_title));
                                            idTvBaseDialogItem1_2.setText(R.string.dialog_ac_share_synchronous_success);
                                            mDialog.findViewById(R.id.id_bt_base_dialog_item_1_1).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (mDialog != null && mDialog.isShowing()) {
                                                        mDialog.dismiss();
                                                    }

                                                }
                                            });
                                            // With outside touches ignored and every key consumed
                                            // by the OnKeyListener, including back, the dialog
                                            // closes only through its button.
                                            mDialog.setCanceledOnTouchOutside(false);
                                            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                                @Override
                                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                                    return true;
                                                }
                                            });
                                            mDialog.show();

                                        }

                                    }, 1000);
                                }else
                                {

                                    if(differentAccount) {
                                        // Reset before the dialog so the next scan starts from
                                        // false even though the download step also resets it.
                                        differentAccount=false;

                                        dismissLoading();
                                        // The different-account dialog is shown 1000 ms after
                                        // loading closes, using the same non-cancellable dialog
                                        // layout.
                                        handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            final Dialog mDialog = DialogHelper.createDialog(ShareAmazonActivity.this, R.layout.base_dialog_item_1);
                                            TextView idTvBaseDialogItem1_1 = mDialog.findViewById(R.id.id_tv_base_dialog_item_1_1);
                                            TextView idTvBaseDialogItem1_2 = mDialog.findViewById(R.id.id_tv_base_dialog_item_1_2);

                                            idTvBaseDialogItem1_1.setText(getString(R.string.dialog_ac_share_title));
                                            idTvBaseDialogItem1_2.setText(R.string.dialog_ac_share_diffent_account_name_and_password);

                                            mDialog.findViewById(R.id.id_bt_base_dialog_item_1_1).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (mDialog != null && mDialog.isShowing()) {
                                                        mDialog.dismiss();
                                                    }
                                                }
                                            });
                                            mDialog.setCanceledOnTouchOutside(false);
                                            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                                @Override
                                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                                    return true;
                                                }
                                            });
                                            mDialog.show();
                                        }
                                    }, 1000);
                                    }

                                    else {
                                        // All remaining failures (bad download, missing file,
                                        // empty or unparsable data, non-"_AZ" shares) end with
                                        // this message.
                                        showLoadingMessage(getString(R.string.dialog_ac_share_synchronous_failure));
                                    }
                                }

                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // Thrown errors from the download or parse steps get the same
                                // failure message as a false result.
                                showLoadingMessage(getString(R.string.dialog_ac_share_synchronous_failure));
                            }
                        }));
        }
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);

        setContentView(R.layout.activity_share);
        setStatusBarBackground(R.color.transparent);
        showTitleBar();


        titleBar = getTitleBar();

        titleBar.setTitleCenter(getString(R.string.ac_share_share));
        titleBar.setTitleLeftResource(R.drawable.ic_back_white);

        titleBar.setTitleAllTextColor(R.color.ac_all_titlebar_text_color);

                // Only the left title item, the back arrow, is handled; it closes the activity.
                titleBar.setOnTitleItemListener(new ComTitleBar.OnTitleItemListener() {
                    @Override
                    public void onClick(View view) {

                        switch (view.getId()) {



                            case R.id.id_tv_base_titleleft:
                                finish();
                                break;
                        }

                    }
                });

        // Both buttons start with the press colors; createQrCode later switches the create button
        // to the normal colors after a successful upload.
        setRoundBackgroundDp(idBtCreate, 1, 8, R.color.ac_share_bt_bg_box_press_color, R.color.ac_share_bt_bg_inner_press_color);
        setRoundBackgroundDp(idBtScan, 1, 8, R.color.ac_share_bt_bg_box_press_color, R.color.ac_share_bt_bg_inner_press_color);


    }

}
