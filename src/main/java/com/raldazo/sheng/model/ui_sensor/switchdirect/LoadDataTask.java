/*
 * Runnable that SwitchDirectActivity posts two seconds after its control-group requests; it
 * changes the loading overlay to its success title.
 */
package com.raldazo.sheng.model.ui_sensor.switchdirect;

import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.command.DeviceCommands;

class LoadDataTask implements Runnable {

    final SwitchDirectActivity activity;

    LoadDataTask(SwitchDirectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showLoadingTitle(activity.getString(R.string.loading_ac_assessories_get_data_success));
        SwitchDirectActivity target = activity;
        // Only types 53 and 56 request the scene index list here; it comes back through the
        // activity's list callback.
        if (target.sensorType == 53 ||
                target.sensorType == 56) {
            DeviceCommands.requestSceneIndexList(target.meshAddress);
        }
    }
}
