package com.raldazo.sheng.appconfig.storage;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raldazo.sheng.model.bean.light.Group;
import com.raldazo.sheng.model.bean.light.Scheduling;
import com.raldazo.sheng.model.bean.light.Schedulings;
import com.raldazo.sheng.model.bean.sqldata.GroupData;
import com.raldazo.sheng.model.bean.sqldata.ScheData;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * Stores the rooms and the schedules of an account in the LitePal tables, in the form that
 * MainActivity reads back at start-up: one GroupData row per room (name and scene list as JSON)
 * and one ScheData row holding the whole schedule list as JSON. Synchronized, so two saves of one
 * room cannot both insert a row.
 */
public class GroupStorage {

    /**
     * Inserts the room's row for the account, or updates it: the room name and its scene list.
     */
    public static synchronized void saveGroup(String accountName, Group group) {
        List<GroupData> list = DataSupport.where("AccountName = ? and meshAddress = ?", accountName,
                String.valueOf(group.meshAddress)).find(GroupData.class);
        GroupData data = list.isEmpty() ? new GroupData() : list.get(0);
        data.setAccountName(accountName);
        data.setMeshAddress(group.meshAddress);
        data.setName(group.name);
        data.setStrJsonScene(new Gson().toJson(group.getSceneList()));
        data.save();
    }

    public static synchronized void delete(String accountName, Group group) {
        DataSupport.deleteAll(GroupData.class, "AccountName = ? and meshAddress = ?", accountName,
                String.valueOf(group.meshAddress));
    }

    /**
     * Writes the whole current schedule list into the account's one ScheData row.
     */
    public static synchronized void saveSchedulings(String accountName) {
        List<ScheData> list = DataSupport.where("AccountName = ?", accountName).find(ScheData.class);
        ScheData data = list.isEmpty() ? new ScheData() : list.get(0);
        data.setAccountName(accountName);
        data.setJsonSche(new Gson().toJson(Schedulings.getInstance().get()));
        data.save();
    }

    /**
     * Fills Schedulings from the account's ScheData row, as MainActivity.loadSchedulings does; a
     * row that does not parse leaves the list empty.
     */
    public static synchronized void loadSchedulings(String accountName) {
        Schedulings.getInstance().clear();
        try {
            List<ScheData> list = DataSupport.where("AccountName = ?", accountName).find(ScheData.class);
            if (!list.isEmpty() && !TextUtils.isEmpty(list.get(0).getJsonSche())) {
                List<Scheduling> schedulings = new Gson().fromJson(list.get(0).getJsonSche(),
                        new TypeToken<List<Scheduling>>() {}.getType());
                Schedulings.getInstance().get().addAll(schedulings);
            }
        } catch (Exception ignored) {
            // the list stays empty
        }
    }
}
