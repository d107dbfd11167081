/*
 * Keeps one shared list of Voice entries, created lazily, with lookups by mesh address, plus a
 * static helper that strips offline entries from any Voice list.
 */
package com.raldazo.sheng.model.bean.light;

import com.raldazo.sheng.appconfig.base.FieldLookupList;
import com.telink.bluetooth.light.g.a_2;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * 语音列表数据模型
 *
 */
public class Voices extends FieldLookupList<Voice> implements Serializable {


    private static final long serialVersionUID = 1L;


    /**
     * Marked volatile so the double-checked locking in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile Voices mThis = null;

    private Voices() {
    }

    /**
     * 删除离线设备
     *
     * @param voices voices
     */
    public static void clearOffLineVoice(List<Voice> voices) {
        // Removal goes through the iterator, the only way to drop elements mid-loop without a
        // ConcurrentModificationException; the passed list must not be null and must support
        // removal.
        Iterator<Voice> it = voices.iterator();
        // 移除离线状态 voice
        while (it.hasNext()) {
            if (it.next().status == a_2.OFFLINE) {
                // 如果当前处于离线状态，则移除.
                it.remove();
            }
        }
    }

    public static Voices getInstance() {

        if (mThis == null) {
            synchronized (Voices.class) {
                if (mThis == null) {
                    mThis = new Voices();
                }
            }
        }

        return mThis;
    }

    public boolean contains(int meshAddr) {
        synchronized (this) {
            return contains("meshAddress", meshAddr);
        }
    }

    public Voice getByMeshAddress(int mesaddr) {
        synchronized (this) {
            return get("meshAddress", mesaddr);
        }
    }

}
