/*
 * Passes the S3 TransferUtility callbacks for one download into the Rx emitter created by the row
 * click. WAITING_FOR_NETWORK, FAILED and onError all follow the same steps: write false to the
 * activity's loaded field, cancel the transfer by id, detach the listener, and emit false.
 * COMPLETED writes and emits true. Every other state, and every progress update, is only logged.
 * The emitter never completes, so each download delivers results only through onNext.
 */
package com.raldazo.sheng.model.ui_ota;

import io.reactivex.ObservableEmitter;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.raldazo.sheng.appconfig.s3.S3FileManager;
import com.telink.log.Logger;

class TransferStateListener implements TransferListener {
    final TransferObserver observer;
    final ObservableEmitter<Boolean> emitter;
    final DownLoadAmazonActicity.FileExpandableAdapter adapterRef;

    TransferStateListener(DownLoadAmazonActicity.FileExpandableAdapter adapter, TransferObserver observer, ObservableEmitter<Boolean> emitter) {
        this.adapterRef = adapter;
        this.observer = observer;
        this.emitter = emitter;
    }

    @Override
    public void onStateChanged(int id, com.amazonaws.mobileconnectors.s3.transferutility.TransferState state) {
        Logger.log("d", DownLoadAmazonActicity.TAG, "onStateChanged: " + id + ", " + state);
        // A transfer waiting for the network is cancelled instead of left to resume later.
        // cleanTransferListener stops further callbacks from emitting again after the failure has
        // been reported.
        if (state == TransferState.WAITING_FOR_NETWORK || state == TransferState.FAILED) {
            this.adapterRef.owner.loaded = false;
            S3FileManager.getInstance().getTransferUtility().cancel(id);
            observer.cleanTransferListener();
            emitter.onNext(this.adapterRef.owner.loaded);
        } else if (state == TransferState.COMPLETED) {
            this.adapterRef.owner.loaded = true;
            emitter.onNext(this.adapterRef.owner.loaded);
        }
    }

    @Override
    public void onProgressChanged(int id, long current, long total) {
        Logger.log("d", DownLoadAmazonActicity.TAG, String.format("onProgressChanged: %d, total: %d, current: %d",
                id, total, current));
    }

    /**
     * Handled the same way as the FAILED state, so the row click's subscriber sees false and
     * deletes the partial file.
     */
    @Override
    public void onError(int id, Exception ex) {
        Logger.log("e", DownLoadAmazonActicity.TAG, "onError: " + id + " info : " + ex.toString());
        this.adapterRef.owner.loaded = false;
        S3FileManager.getInstance().getTransferUtility().cancel(id);
        observer.cleanTransferListener();
        emitter.onNext(this.adapterRef.owner.loaded);
    }
}
