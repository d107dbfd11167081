/*
 * Keeps the scene lists of in-memory groups in step with EVENT_GET_SCENE notifications. When byte
 * 9 of the payload is 0xff or 0xfe, the payload is read as a list of scene ids. Any id new to the
 * first group containing the device is added, with its name and icon taken from a LitePal
 * SceneData row or from defaults that are then saved. Other payloads carry one scene's settings.
 * They update the device's entry in a scene of the group whose address was stored earlier with
 * setGroupMeshAddress.
 */
package com.raldazo.sheng.appconfig.connection;

import com.raldazo.sheng.appconfig.ComLightApplication;
import com.raldazo.sheng.appconfig.storage.GroupStorage;
import com.raldazo.sheng.model.bean.light.Group;
import com.raldazo.sheng.model.bean.light.Groups;
import com.raldazo.sheng.model.bean.light.IDevice;
import com.raldazo.sheng.model.bean.light.Light;
import com.raldazo.sheng.model.bean.light.Lights;
import com.raldazo.sheng.model.bean.light.Scene;
import com.raldazo.sheng.model.bean.light.SceneSocket;
import com.raldazo.sheng.model.bean.light.SceneSockets;
import com.raldazo.sheng.model.bean.sqldata.SceneData;
import com.raldazo.sheng.model.ui_main.ac.MainActivity;
import com.telink.TelinkApplication;
import com.telink.bluetooth.light.deviceInfos.NotificationInfo;

import java.util.List;

import org.litepal.crud.DataSupport;

import lib.common.util.ListPersister;

public class SceneEventHandler implements EventCallbackBase, com.telink.b.f.c_2<String> {

    private ComLightApplication app;

    private SceneCallback callback;
    /**
     * Static, so the value is shared by every instance. -1 means no group is selected, and the
     * single-scene path returns early while it holds -1.
     */
    private static int groupMeshAddress = -1;

    public void setCallback(SceneCallback callback){
        this.callback = callback;
    }

    public static SceneEventHandler getInstance(){
        return SceneHolder.instance;
    }

    public void register() {
        app.a("com.telink.bluetooth.light.EVENT_GET_SCENE", this);
        // EA events reach handleSceneEvent, but its switch has no EA case. They end there without
        // changing anything or calling the callback.
        app.a("com.telink.bluetooth.light.EVENT_GET_EA", this);
    }

    private SceneEventHandler(){
        app = (ComLightApplication)TelinkApplication.getInstance();
    }

    /**
     * Must be set before single-scene notifications arrive. The value stays until it is
     * overwritten; nothing here resets it to -1.
     */
    public void setGroupMeshAddress(int meshAddress){
        groupMeshAddress = meshAddress;
    }

    public int getGroupMeshAddress() {
        return groupMeshAddress;
    }

    @Override
    public void a(com.telink.b.f.a_2<String> event) {
        String type = event.b();

        switch (type){
            case "com.telink.bluetooth.light.EVENT_GET_SCENE":
            case "com.telink.bluetooth.light.EVENT_GET_EA":
                handleSceneEvent((com.telink.a.e.e) event);
                break;
            default:
                break;
        }
    }

    private void handleSceneEvent(com.telink.a.e.e event){
        NotificationInfo info = event.c();
        int meshAddress = info.c;
        byte[] data = info.d;

        String type = event.b();

        switch (type){
            case "com.telink.bluetooth.light.EVENT_GET_SCENE":
                Light light = Lights.getInstance().getByMeshAddress(meshAddress);
                SceneSocket sceneSocket = SceneSockets.getInstance().getByMeshAddress(meshAddress);

                // When neither a light nor a scene socket matches, this block is skipped but
                // onSceneChanged below still fires. The early returns inside the block skip it.
                if (light != null || sceneSocket != null){

                    // Masked to the range 0 to 255. A first byte of 0 ends handling with no
                    // callback.
                    int errorType = data[0] & 0xff;

                    if (errorType == 0){
                        return;
                    }

                    // Masking turns signed bytes into unsigned values. For example, byte -1
                    // becomes 255 (0xff) and -2 becomes 254 (0xfe), and only those two values
                    // select the id-list path.
                    int idSceneByte = data[9] & 0xff;

                    if ((idSceneByte == 0xff) || (idSceneByte == 0xfe)){
                        List<Integer> sceneIdList = com.telink.bluetooth.light.i.c_2.b(info);
                        Group group = null;
                        // Locks the list object returned by Groups.get(), so other code
                        // synchronized on that same list cannot change it during the search.
                        synchronized (Groups.getInstance().get()){
                            for (int index = 0, size = Groups.getInstance().size(); index < size; index++){
                                Group innerGroup = Groups.getInstance().get(index);
                                // As in the group handler, a known light wins over a scene socket
                                // with the same address.
                                if (light != null){
                                    for (IDevice innerLight : innerGroup.getLightList()){
                                        if (innerLight.getMeshAddress() == meshAddress){
                                            group = innerGroup;
                                            break;
                                        }
                                    }
                                }else {
                                    for (IDevice innerSceneSocket : innerGroup.getSceneSocketList()){
                                        if (innerSceneSocket.getMeshAddress() == meshAddress){
                                            group = innerGroup;
                                            break;
                                        }
                                    }
                                }

                                // The inner break leaves only the device loop. This check stops
                                // the outer loop, so the first matching group in list order wins
                                // even if the device is in several groups.
                                if (group != null) {
                                    break;
                                }
                            }
                        }

                        // A device that belongs to no group gets no scenes added and no callback.
                        if (group == null){
                            return;
                        }

                        for (int sceneId : sceneIdList){
                            com.telink.log.Logger.log("d", "手机发送与接收 收 ->", "index = " + sceneId);
                            // Ids the group already holds are skipped, so repeated reports do not
                            // create duplicate scenes.
                            if (!group.containsScene(sceneId)){
                                Scene scene = new Scene();
                                scene.id = sceneId;
                                /**
                                 * get scene info from data base
                                 */
                                SceneData sceneData = null;
                                // Rows are filtered by account name, group address and scene id,
                                // all passed as strings. If several rows match, the first one is
                                // used.
                                List<SceneData> sceneDatas = DataSupport
                                        .where("AccountName = ? and groupMeshAddress = ? and sceneId = ?", MainActivity
                                                .accountName, String.valueOf(group.meshAddress), String.valueOf(sceneId)).find(SceneData.class);
                                if (sceneDatas != null && sceneDatas.size() > 0){
                                    sceneData = sceneDatas.get(0);
                                }

                                // A stored row overrides the defaults, so a name or icon saved
                                // earlier is reused.
                                if (sceneData != null){
                                    scene.icon = sceneData.getIcon();
                                    scene.name = sceneData.getName();
                                }else {
                                    /**
                                     * if scene info don't exist
                                     * save info
                                     */
                                    scene.icon = Scene.getIconByIndex(sceneId);
                                    // The defaults are derived from the scene id and written to a
                                    // new row. The next report of the same id in this group then
                                    // finds that row.
                                    scene.name = Scene.getNameByIndex(sceneId);

                                    SceneData sceneSave = new SceneData();
                                    sceneSave.setAccountName(MainActivity.accountName);
                                    sceneSave.setGroupMeshAddress(group.meshAddress);
                                    sceneSave.setSceneId(scene.id);
                                    sceneSave.setName(scene.name);
                                    sceneSave.setIcon(scene.icon);
                                    sceneSave.save();
                                }

                                group.getSceneList().add(scene);
                                // The scene list is kept ordered by id after each insert.
                                ListPersister.sort(group.getSceneList(), new String[]{"id"}, new boolean[]{true});
                                // The group is saved once for every new scene, not once per
                                // notification.
                                GroupStorage.saveGroup(MainActivity.accountName, group);
                            }
                        }
                    }else {

                        // A null payload from d() ends handling without a callback.
                        com.telink.bluetooth.light.i.c_2.a_2 sceneData_sync = (com.telink.bluetooth.light.i.c_2.a_2) event.d();
                        if (sceneData_sync == null){
                            return;
                        }

                        // Despite its name, this holds the group address from setGroupMeshAddress,
                        // not a scene index.
                        int sceneIndex = getGroupMeshAddress();
                        if (sceneIndex == -1){
                            return;
                        }
                        Group group = Groups.getInstance().getByMeshAddress(sceneIndex);
                        if (group == null){
                            return;
                        }

                        // A scene id that the selected group does not hold is ignored, but the
                        // callback below still fires.
                        if (group.containsScene(sceneData_sync.a)){
                            Scene scene = group.getSceneById(sceneData_sync.a);
                            Light sceneLight = scene.getLightByMeshAddress(meshAddress);
                            SceneSocket sceneSocket_1 = scene.getSceneSocketByMeshAddress(meshAddress);

                            // If the device is not part of that scene, handling ends and no
                            // callback fires.
                            if (sceneLight == null && sceneSocket_1 == null){
                                return;
                            }

                            if (sceneLight != null){
                                // The mode test reads the scene entry's old mode, before it is
                                // overwritten from the live light a few lines below.
                                // relaySceneStatus is ON when b is nonzero and OFF when it is
                                // zero.
                                if (sceneLight.mode == 81){
                                    if (sceneData_sync.b != 0){
                                        sceneLight.relaySceneStatus = com.telink.bluetooth.light.g.a_2.ON;
                                    }else {
                                        sceneLight.relaySceneStatus = com.telink.bluetooth.light.g.a_2.OFF;
                                    }
                                }
                                // Mode, status and icon come from the live Light found in Lights.
                                // Brightness, color and temperature come from the payload's b, c
                                // and d.
                                sceneLight.mode = light.mode;
                                sceneLight.status = light.status;
                                sceneLight.meshAddress = meshAddress;
                                sceneLight.brightness = sceneData_sync.b;
                                sceneLight.color = sceneData_sync.c;
                                sceneLight.icon = light.icon;
                                sceneLight.temperature = sceneData_sync.d;
                            }else {
                                // A scene socket gets only relaySceneStatus: ON for a nonzero b
                                // and OFF for zero.
                                if (sceneData_sync.b != 0){
                                    sceneSocket_1.relaySceneStatus = com.telink.bluetooth.light.g.a_2.ON;
                                }else {
                                    sceneSocket_1.relaySceneStatus = com.telink.bluetooth.light.g.a_2.OFF;
                                }
                            }
                        }
                    }
                }

                // Called directly on the delivering thread, with no Handler post, after either
                // path completes.
                if (callback != null){
                    callback.onSceneChanged();
                }
                break;
            default:
                break;
        }
    }

    public interface SceneCallback{
        void onSceneChanged();
    }

    private static class SceneHolder{
        private static SceneEventHandler instance = new SceneEventHandler();
    }
}
