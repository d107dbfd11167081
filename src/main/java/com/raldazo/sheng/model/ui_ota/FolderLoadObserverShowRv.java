/*
 * Handles the result of a folder listing for the "8269" folder. Success works as in the other
 * folder observers, swapping the grid for the grouped file list. On error it differs: the folder
 * grid stays visible next to the info text, so another folder can be chosen at once.
 */
package com.raldazo.sheng.model.ui_ota;

import android.view.View;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.s3.S3FileManager;
import com.raldazo.sheng.model.bean.ftp.AmazonFileInfo;

import java.util.List;

class FolderLoadObserverShowRv implements Observer<Boolean> {
    final DownLoadAmazonActicity activity;

    FolderLoadObserverShowRv(DownLoadAmazonActicity acticity) {
        this.activity = acticity;
    }

    /**
     * Unlike the other two folder observers, this one keeps idRv visible after a failure.
     */
    @Override
    public void onError(Throwable e) {
        activity.idTvInfo.setVisibility(View.VISIBLE);
        activity.idRv.setVisibility(View.VISIBLE);
        activity.idElv.setVisibility(View.GONE);
        activity.idRv.setAdapter(activity.folderAdapter);
        activity.showLoadingMessage(activity.getString(R.string.loading_ac_download_please_check_the_network));
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Boolean loaded) {
        if (loaded) {
            activity.idTvInfo.setVisibility(View.GONE);
            activity.idRv.setVisibility(View.GONE);
            List<AmazonFileInfo> fileInfos = S3FileManager.getInstance().getFileInfos();
            activity.idElv.setVisibility(View.VISIBLE);
            activity.fileAdapter.setFiles(fileInfos);
            activity.showLoadingTitle(activity.getString(R.string.loading_ac_download_user_files_loaded_successfully));
        }
    }
}
