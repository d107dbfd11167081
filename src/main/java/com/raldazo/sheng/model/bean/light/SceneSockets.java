/*
 * Process-wide list of scene sockets, created lazily through double-checked locking on a volatile
 * field so only one instance is built even when threads race. Lookups delegate to FieldLookupList
 * by the "meshAddress" field while holding this instance's lock.
 */
package com.raldazo.sheng.model.bean.light;

import com.raldazo.sheng.appconfig.base.FieldLookupList;

import java.io.Serializable;

public class SceneSockets extends FieldLookupList<SceneSocket> implements Serializable {
    private static final long serialVersionUID = 1L;

    private SceneSockets() {
    }

    private static volatile SceneSockets mThis;

    public static SceneSockets getInstance() {
        if (mThis == null) {
            synchronized (SceneSockets.class) {
                if (mThis == null) {
                    mThis = new SceneSockets();
                }
            }
        }
        return mThis;
    }

    public boolean contains(int meshAddress) {
        synchronized (this) {
            return super.contains("meshAddress", meshAddress);
        }
    }

    public SceneSocket getByMeshAddress(int meshAddress) {
        synchronized (this) {
            return super.get("meshAddress", meshAddress);
        }
    }

}
