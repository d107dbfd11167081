/*
 * Merges EVENT_GET_GROUP notifications, which list the group addresses a device reports, into the
 * in-memory Groups model. The reporting device is looked up by mesh address among Lights and then
 * SceneSockets. For each group address, the device is added to the existing group, or a new group
 * with a default name is created. Only new groups are persisted through GroupStorage. Unlike the
 * scan, status and EA handlers, this one calls GroupCallback directly on the delivering thread,
 * with no Handler post.
 */
package com.raldazo.sheng.appconfig.connection;

import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.ComLightApplication;
import com.raldazo.sheng.appconfig.storage.GroupStorage;
import com.raldazo.sheng.model.bean.light.Group;
import com.raldazo.sheng.model.bean.light.Groups;
import com.raldazo.sheng.model.bean.light.Light;
import com.raldazo.sheng.model.bean.light.Lights;
import com.raldazo.sheng.model.bean.light.SceneSocket;
import com.raldazo.sheng.model.bean.light.SceneSockets;
import com.raldazo.sheng.model.ui_main.ac.MainActivity;
import com.telink.TelinkApplication;
import com.telink.bluetooth.light.deviceInfos.NotificationInfo;

import java.util.List;

import lib.common.util.ListPersister;

public class GroupEventHandler implements EventCallbackBase, com.telink.b.f.c_2<String> {

    /**
     * Invoked on whatever thread delivers the event. A listener that touches views must switch to
     * the UI thread itself.
     */
    private GroupCallback callback;
    private ComLightApplication app;

    public static GroupEventHandler getInstance(){
        return GroupHolder.instance;
    }

    public void setCallback(GroupCallback callback){
        this.callback = callback;
    }

    public interface GroupCallback{
        void onGroupChanged();
    }

    private GroupEventHandler(){
        app = (ComLightApplication) TelinkApplication.getInstance();
    }

    public void register(){
        app.a("com.telink.bluetooth.light.EVENT_GET_GROUP", this);
    }

    @Override
    public void a(com.telink.b.f.a_2<String> event){
        String type = event.b();

        switch (type){
            case "com.telink.bluetooth.light.EVENT_GET_GROUP":
                handleGroupEvent((com.telink.a.e.e) event);
                break;
            default:
                break;
        }
    }

    private void handleGroupEvent(com.telink.a.e.e notifyEvent){
        NotificationInfo info = notifyEvent.c();
        // meshAddress is both the lookup key below and the address tested for duplicates in each
        // group.
        int meshAddress = info.c;
        String type = notifyEvent.b();


        switch (type){
            case "com.telink.bluetooth.light.EVENT_GET_GROUP":
                Light light = Lights.getInstance().getByMeshAddress(meshAddress);
                SceneSocket sceneSocket = SceneSockets.getInstance().getByMeshAddress(meshAddress);

                // An address known neither as a light nor as a scene socket ends handling, and
                // onGroupChanged is not called.
                if (light == null && sceneSocket == null){
                    return;
                }
                // The payload from d() is cast unchecked to a list of Integer. A null list ends
                // handling without a callback.
                List<Integer> groupAddress = ((List<Integer>) notifyEvent.d());
                if (groupAddress == null){
                    return;
                }
                Group group;
                for (int index = 0, size = groupAddress.size(); index < size; index++){
                    int groupMeshAddress = groupAddress.get(index);
                    group = Groups.getInstance().getByMeshAddress(groupMeshAddress);
                    if (group != null){
                        // A light takes precedence. If an address matches both a light and a scene
                        // socket, only the light is added to the group.
                        if (light != null){
                            // The contains check keeps a repeated report from adding the same
                            // device twice. The sort still runs every time, ordering the list by
                            // mode and then meshAddress.
                            if (!group.containsLight(meshAddress)){
                                group.getLightList().add(light);
                            }
                            ListPersister.sort(group.getLightList(), new String[]{"mode", "meshAddress"}, new boolean[]{true, true});
                        }else {
                            if (!group.containsSceneSocket(meshAddress)){
                                group.getSceneSocketList().add(sceneSocket);
                            }
                            ListPersister.sort(group.getSceneSocketList(), new String[]{"mode", "meshAddress"}, new boolean[]{true, true});
                        }
                    }else {
                        group = new Group();
                        group.meshAddress = groupMeshAddress;
                        // The suffix is the group address minus 32768. For example, address 32770
                        // gives the default name followed by 2.
                        group.name = app.getString(R.string.group_default_name) + (group.meshAddress - 32768);
                        group.isLightExpandable = true;
                        group.isSceneExpandable = true;
                        // The group is added before the sort on the next lines, so the Groups list
                        // is re-sorted by meshAddress with the new group included. That list is
                        // re-sorted only when a group is created.
                        Groups.getInstance().add(group);
                        if (light != null){
                            group.getLightList().add(light);
                            ListPersister.sort(Groups.getInstance().get(), new String[]{"meshAddress"}, new boolean[]{true});
                            ListPersister.sort(group.getLightList(), new String[]{"mode", "meshAddress"}, new boolean[]{true, true});
                        }else {
                            group.getSceneSocketList().add(sceneSocket);
                            ListPersister.sort(Groups.getInstance().get(), new String[]{"meshAddress"}, new boolean[]{true});
                            ListPersister.sort(group.getSceneSocketList(), new String[]{"mode", "meshAddress"}, new boolean[]{true, true});
                        }
                        // Only newly created groups are saved here. Devices added to an existing
                        // group at the add calls above are not persisted by this method.
                        GroupStorage.saveGroup(MainActivity.accountName, group);
                    }
                }

                // Fires once per notification after every listed address is processed, including
                // when the list is empty.
                if (callback != null){
                    callback.onGroupChanged();
                }
                break;
            default:
                break;
        }
    }

    private static class GroupHolder{
        private static GroupEventHandler instance = new GroupEventHandler();
    }
}
