/*
 * Applies a shared configuration snapshot to the running app's in-memory device registries and its
 * LitePal SQL tables. updata is the only public entry point. It checks that UserName and Password
 * match the current mesh, then runs the room pass, the scheduling pass and the accessory pass, in
 * that order, all keyed by the same account name. The room pass rebuilds the Groups registry from
 * RoomList, and the scheduling pass rebuilds Schedulings from SchedulingList. The accessory pass
 * only renames devices that are already known locally. Every pass renames stored rows by finding
 * the first row that matches, changing its name and saving it.
 */
package com.raldazo.sheng.model.bean.share;

import lib.common.util.ListPersister;

import com.raldazo.sheng.appconfig.ComLightApplication;
import com.raldazo.sheng.appconfig.storage.GroupStorage;
import com.raldazo.sheng.model.bean.light.ComboSwitch;
import com.raldazo.sheng.model.bean.light.ComboSwitchs;
import com.raldazo.sheng.model.bean.light.Curtain;
import com.raldazo.sheng.model.bean.light.Curtains;
import com.raldazo.sheng.model.bean.light.Detector;
import com.raldazo.sheng.model.bean.light.Detectors;
import com.raldazo.sheng.model.bean.light.DynamicScene;
import com.raldazo.sheng.model.bean.light.DynamicScenes;
import com.raldazo.sheng.model.bean.light.Group;
import com.raldazo.sheng.model.bean.light.Groups;
import com.raldazo.sheng.model.bean.light.Hcl;
import com.raldazo.sheng.model.bean.light.Hcls;
import com.raldazo.sheng.model.bean.light.Light;
import com.raldazo.sheng.model.bean.light.LightSensor;
import com.raldazo.sheng.model.bean.light.LightSensors;
import com.raldazo.sheng.model.bean.light.Lights;
import com.raldazo.sheng.model.bean.light.Mesh;
import com.raldazo.sheng.model.bean.light.PhotoCellPir;
import com.raldazo.sheng.model.bean.light.PhotoCellPirs;
import com.raldazo.sheng.model.bean.light.Pir;
import com.raldazo.sheng.model.bean.light.PirScene;
import com.raldazo.sheng.model.bean.light.PirScenes;
import com.raldazo.sheng.model.bean.light.Pirs;
import com.raldazo.sheng.model.bean.light.Repeater;
import com.raldazo.sheng.model.bean.light.Repeaters;
import com.raldazo.sheng.model.bean.light.Scene;
import com.raldazo.sheng.model.bean.light.SceneSocket;
import com.raldazo.sheng.model.bean.light.SceneSockets;
import com.raldazo.sheng.model.bean.light.SceneSwitch;
import com.raldazo.sheng.model.bean.light.SceneSwitchs;
import com.raldazo.sheng.model.bean.light.Scheduling;
import com.raldazo.sheng.model.bean.light.Schedulings;
import com.raldazo.sheng.model.bean.light.Socket;
import com.raldazo.sheng.model.bean.light.Sockets;
import com.raldazo.sheng.model.bean.light.Switch;
import com.raldazo.sheng.model.bean.light.SwitchDirect;
import com.raldazo.sheng.model.bean.light.SwitchDirects;
import com.raldazo.sheng.model.bean.light.Switchs;
import com.raldazo.sheng.model.bean.light.Voice;
import com.raldazo.sheng.model.bean.light.Voices;
import com.raldazo.sheng.model.bean.sqldata.GroupData;
import com.raldazo.sheng.model.bean.sqldata.LightData;
import com.raldazo.sheng.model.bean.sqldata.SceneData;
import com.raldazo.sheng.model.bean.sqldata.ScheNameData;
import com.raldazo.sheng.model.bean.sqldata.SensorData;
import com.telink.TelinkApplication;
import com.telink.log.Logger;

import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * Plain holder whose three collections must all be set before updata runs, because each pass
 * iterates them without a null check.
 */
public class ShareData {

    /**
     * Compared with the current mesh name in updata, and then used as the account name for every
     * SQL query and storage call.
     */
    private String UserName;
    /**
     * Compared with the current mesh password; an update happens only when both this and the user
     * name match exactly.
     */
    private String Password;
    /**
     * Rooms to rebuild; a room whose address parses to 0xFFFF (65535) is treated as the default
     * room and only renames lights.
     */
    private List<ShareGroup> RoomList;
    /**
     * Accessory maps by category; only the names of devices already in the local registries are
     * changed from it.
     */
    private AssessoriesN AccessoriesList;
    /**
     * Keys are looked up as scheduling ids, while each created Scheduling takes its id from the
     * value's alarm index.
     */
    private Map<Integer, ShareSche> SchedulingList;

    public AssessoriesN getAccessoriesList() {
        return AccessoriesList;
    }

    public String getPassword() {
        return Password;
    }

    public List<ShareGroup> getRoomList() {
        return RoomList;
    }


    public Map<Integer, ShareSche> getSchedulingList() {
        return SchedulingList;
    }

    public String getUserName() {
        return UserName;
    }

    public void setAccessoriesList(AssessoriesN accessoriesList) {
        AccessoriesList = accessoriesList;
    }


    public void setPassword(String password) {
        Password = password;
    }

    public void setRoomList(List<ShareGroup> roomList) {
        RoomList = roomList;
    }


    public void setSchedulingList(Map<Integer, ShareSche> schedulingList) {
        SchedulingList = schedulingList;
    }

    public void setUserName(String userName) {

        UserName = userName;
    }

    /**
     * Covers only the user name, password and room list; accessories and schedules are left out.
     */
    @Override
    public String toString() {
        return "ShareData{" +
                "UserName='" + UserName + '\'' +
                ", Password='" + Password + '\'' +
                ", RoomList=" + RoomList +
                '}';
    }

    /**
     * Returns false and changes nothing when either the mesh name or the mesh password differs
     * from this snapshot; otherwise it runs all three passes and returns true. For example, mesh
     * name "home" with UserName "home" and a matching password runs updataGroup, updateSche and
     * updataAssessories in that order.
     */
    public boolean updata() {
        ComLightApplication application = (ComLightApplication) TelinkApplication.getInstance();
        Mesh mesh = application.getMesh();
        if (mesh.name.equals(UserName) && mesh.password.equals(Password)) {//网络名密码都对
            Logger.log("d", "ShareData = ", "updataGroup");
            // The passes share only the account name, so an exception in one pass leaves the
            // changes already made by earlier passes applied.
            updataGroup(UserName);
            updateSche(UserName);
            updataAssessories(UserName);
            return true;
        }
        return false;
    }

    //更新房间和灯,插座,场景
    private void updataGroup(String AccountName) {
        // The in-memory room registry and this account's stored GroupData rows are wiped first, so
        // rooms missing from RoomList disappear; each room is saved again at the end of its
        // iteration.
        Groups.getInstance().clear();
        DataSupport.deleteAll(GroupData.class, "AccountName = ? ", AccountName);
        // A room address or device key that is not a decimal integer throws NumberFormatException
        // from parseInt, and rooms handled before it stay in place.
        for (ShareGroup group : RoomList) {
            int meshAddress = Integer.parseInt(group.getRoomAddress());
            // The default room creates no Group: it only renames lights in the global Lights
            // registry and their LightData rows, then skips the rest of the loop, so its sockets
            // and scenes are not applied.
            if (meshAddress == 0xFFFF) {//默认房间
                Map<String, ShareLight> deviceList = group.getDeviceList();
                for (String key : deviceList.keySet()) {
                    int lightaddress = Integer.parseInt(key);
                    ShareLight light = deviceList.get(key);
                    // Only lights already in the global registry are touched here; unknown
                    // addresses are skipped.
                    Light l = Lights.getInstance().getByMeshAddress(lightaddress);
                    if (l != null) {//不为空j就更新本地有的属性
                        l.name = light.getDeviceName();
                        // Only the first matching row for this account and address is renamed; no
                        // row is created when none exists.
                        List<LightData> lightdatas = DataSupport.where("AccountName = ? and meshAddress = ?", AccountName, String.valueOf(l.meshAddress)).find(LightData.class);
                        if (lightdatas != null && lightdatas.size() != 0) {
                            LightData lightData = lightdatas.get(0);
                            lightData.setName(l.name);
                            lightData.save();
                        }
                    }
                }
                continue;
            }
            // After the clear above this is normally null; it is non-null only when RoomList
            // repeats a room address, and then the later entry updates the same Group.
            Group g = Groups.getInstance().getByMeshAddress(meshAddress);
            if (g == null) {
                g = new Group();
                g.meshAddress = meshAddress;
                Groups.getInstance().add(g);
                // Re-sorting after each insertion keeps Groups ascending by meshAddress; adding 3
                // to [1, 5] gives [1, 3, 5].
                ListPersister.sort(Groups.getInstance().get(), new String[]{"meshAddress"}, new boolean[]{true});
            }
            g.name = group.getRoomName();
            // isOPEN and isSCENEOPEN are true only when the shared flag equals 1.
            g.isLightExpandable = group.isOPEN();
            g.isSceneExpandable = group.isSCENEOPEN();

            Map<String, ShareLight> deviceList = group.getDeviceList();
            for (String key : deviceList.keySet()) {
                int lightaddress = Integer.parseInt(key);
                ShareLight light = deviceList.get(key);
                // Lights are looked up inside this room first. A light that is new to the room
                // copies mode and status from the global registry when present, before its icon is
                // updated.
                Light l = g.getLightBymesh(lightaddress);
                if (l == null) {//为空j就新增
                    l = new Light();
                    l.name = light.getDeviceName();
                    l.meshAddress = lightaddress;
                    Light objl = Lights.getInstance().getByMeshAddress(lightaddress);//本地偏好数据中是否存在
                    if (objl != null) {
                        l.mode = objl.mode;
                        l.status = objl.status;
                        l.updateIcon();
                    }
                    g.getLightList().add(l);
                } else {
                    l.name = light.getDeviceName();
                }
                // Sorted by mode, then by meshAddress, both ascending, after every device is
                // handled.
                ListPersister.sort(g.getLightList(), new String[]{"mode", "meshAddress"}, new boolean[]{true, true});

                // Separately from the room copy, the global Lights entry and its LightData row
                // receive the shared name; lights unknown locally get only the room copy.
                Light objl = Lights.getInstance().getByMeshAddress(lightaddress);
                if (objl != null) {//不为空j就更新本地有的属性
                    objl.name = light.getDeviceName();
                    List<LightData> lightdatas = DataSupport.where("AccountName = ? and meshAddress = ?", AccountName, String.valueOf(objl.meshAddress)).find(LightData.class);
                    if (lightdatas != null && lightdatas.size() != 0) {
                        LightData lightData = lightdatas.get(0);
                        lightData.setName(objl.name);
                        lightData.save();
                    }
                }
            }

            // Sockets follow the same pattern as lights but draw mode and status from
            // SceneSockets. Their stored name lives in SensorData and is updated through
            // updateSqlSensor with the socket's mode.
            Map<String, ShareLight> socketList = group.getSocketList();
            for (String key : socketList.keySet()) {
                int lightaddress = Integer.parseInt(key);
                ShareLight light = socketList.get(key);

                SceneSocket l = g.getSceneSocketBymesh(lightaddress);

                if (l == null) {
                    l = new SceneSocket();
                    l.name = light.getDeviceName();
                    l.meshAddress = lightaddress;
                    SceneSocket objl = SceneSockets.getInstance().getByMeshAddress(lightaddress);
                    if (objl != null) {
                        l.mode = objl.mode;
                        l.status = objl.status;
                        l.updateIcon();
                    }
                    g.getSceneSocketList().add(l);
                } else {
                    l.name = light.getDeviceName();
                }
                ListPersister.sort(g.getSceneSocketList(), new String[]{"mode", "meshAddress"}, new boolean[]{true, true});
                // The global SceneSockets entry is renamed when present, whether or not the room
                // copy was just created.
                SceneSocket objl = SceneSockets.getInstance().getByMeshAddress(lightaddress);
                if (objl != null) {//不为空j就更新本地有的属性
                    objl.name = light.getDeviceName();
                    updateSqlSensor(AccountName, light, objl.mode);
                }
            }
            Map<String, ShareScene> sceneList = group.getSceneList();
            // The room's scene list is emptied before it is rebuilt, so scenes absent from the
            // share are dropped, and getSceneById below finds only scenes added earlier in this
            // same loop.
            g.getSceneList().clear();
            for (String key : sceneList.keySet()) {
                int sceneId = Integer.parseInt(key);
                ShareScene scene = sceneList.get(key);
                Scene s = g.getSceneById(sceneId);
                if (s == null) {
                    s = new Scene();
                    // The id comes from the value's scene index while the icon comes from the map
                    // key. For key "2" with sceneIndex "2" both give 2; if the two values differ,
                    // the id and the icon follow different numbers.
                    s.id = Integer.parseInt(scene.getSceneIndex());
                    s.icon = Scene.getIconByIndex(sceneId);
                    s.name = scene.getSceneName();
                    g.getSceneList().add(s);
                    ListPersister.sort(g.getSceneList(), new String[]{"id"}, new boolean[]{true});
                    // Upserts the stored scene name and icon: the first row matching account, room
                    // and scene id is updated, otherwise a new row is saved.
                    List<SceneData> scenedata = DataSupport.where("AccountName = ? and groupMeshAddress = ? and sceneId = ?", AccountName, String.valueOf(g.meshAddress), String.valueOf(sceneId)).find(SceneData.class);
                    if (scenedata != null && scenedata.size() != 0) {
                        SceneData sd = scenedata.get(0);
                        sd.setName(s.name);
                        sd.setIcon(s.icon);
                        sd.save();
                    } else {
                        SceneData data = new SceneData();
                        data.setAccountName(AccountName);
                        data.setSceneId(s.id);
                        data.setGroupMeshAddress(g.meshAddress);
                        data.setName(s.name);
                        data.setIcon(s.icon);
                        data.save();
                    }
                }
            }

            // Saves this room under the snapshot's UserName, which equals AccountName because
            // updata passes UserName in.
            GroupStorage.saveGroup(UserName, g);
        }
    }

    private void updateSche(String AccountName) {
        // Locking the Schedulings singleton stops other code that synchronizes on the same
        // instance from running between the clear and the final save.
        synchronized (Schedulings.getInstance()) {
            Schedulings.getInstance().clear();

            // Each key is looked up as an id among schedulings already added in this pass. Since
            // the list was just cleared, a match happens only when an earlier entry's alarm index
            // equals this key, and then this entry is skipped.
            for (int key : SchedulingList.keySet()) {
                ShareSche scene = SchedulingList.get(key);
                Scheduling s = Schedulings.getInstance().getById(key);
                if (s == null) {
                    s = new Scheduling();
                    // alarmIndex, alarmType and alarmOpen must be decimal strings; parseInt throws
                    // on anything else and leaves the list partly rebuilt.
                    s.id = Integer.parseInt(scene.getAlarmIndex());
                    s.name = scene.getAlarmName();
                    s.dayOrWeek = Integer.parseInt(scene.getAlarmType());
                    s.enable = Integer.parseInt(scene.getAlarmOpen());
                    // The icon is computed after the other fields are set, since getIconBySche is
                    // passed the filled-in Scheduling.
                    s.icon = Scheduling.getIconBySche(s);
                    Schedulings.getInstance().add(s);
                    ListPersister.sort(Schedulings.getInstance().get(), new String[]{"id"}, new boolean[]{true});
                    // Stored names are upserted by account and scheduling id, in the same way as
                    // the scene rows above.
                    List<ScheNameData> scheNameDatas = DataSupport.where("AccountName = ? and scheId = ?", AccountName, String.valueOf(s.id)).find(ScheNameData.class);
                    if (scheNameDatas != null && scheNameDatas.size() != 0) {
                        ScheNameData scheNameData = scheNameDatas.get(0);
                        scheNameData.setName(s.name);
                        scheNameData.save();
                    } else {
                        ScheNameData scheNameData = new ScheNameData();
                        scheNameData.setAccountName(AccountName);
                        scheNameData.setScheId(s.id);
                        scheNameData.setName(s.name);
                        scheNameData.save();
                    }
                }
            }

            // Saved once after the loop, so the stored set matches the rebuilt list.
            GroupStorage.saveSchedulings(AccountName);
        }
    }

    /**
     * Renames only: nothing is created or removed, and entries whose address matches no local
     * device are ignored. Every map getter must return a non-null map, since keySet is called on
     * each map directly.
     */
    private void updataAssessories(String AccountName) {
        Map<String, ShareLight> PIRList = AccessoriesList.getPIRList();
        Map<String, ShareLight> PirSceneList = AccessoriesList.getPirSceneList();
        Map<String, ShareLight> SwitchList = AccessoriesList.getSwitchList();
        Map<String, ShareLight> HCMList = AccessoriesList.getHCMList();
        Map<String, ShareLight> LuxList = AccessoriesList.getLuxList();
        Map<String, ShareLight> DynamicsceneList = AccessoriesList.getDynamicSceneList();
        Map<String, ShareLight> PlugList = AccessoriesList.getPlugList();
        Map<String, ShareLight> CurtainList = AccessoriesList.getCurtainList();
        Map<String, ShareLight> VoiceList = AccessoriesList.getVoiceList();
        Map<String, ShareLight> RepeaterList = AccessoriesList.getRepeaterList();
        Map<String, ShareLight> DetectorList = AccessoriesList.getDetectorList();
        Map<String, ShareLight> PhotoCellPirList = AccessoriesList.getPhotoCellPirList();
        Map<String, ShareLight> SwitchDirectList = AccessoriesList.getSwitchDirectList();

        // One switch address is checked against three registries. Each registry that holds the
        // address has its device renamed, along with the SensorData row for that registry's mode.
        for (String key : SwitchList.keySet()) {
            int lightaddress = Integer.parseInt(key);
            ShareLight light = SwitchList.get(key);

            Switch s = Switchs.getInstance().getByMeshAddress(lightaddress);
            if (s != null)  s.name = light.getDeviceName();
            if (s != null) updateSqlSensor(AccountName, light, s.mode);
            SceneSwitch s_scene = SceneSwitchs.getInstance().getByMeshAddress(lightaddress);
            if (s_scene != null)
                s_scene.name = light.getDeviceName();
            if (s_scene != null) updateSqlSensor(AccountName, light, s_scene.mode);

            ComboSwitch s_combo = ComboSwitchs.getInstance().getByMeshAddress(lightaddress);
            if (s_combo != null)
                s_combo.name = light.getDeviceName();
            if (s_combo != null) updateSqlSensor(AccountName, light, s_combo.mode);
        }

        //modify pir
        for (String key : PIRList.keySet()) {
            int lightaddress = Integer.parseInt(key);
            ShareLight light = PIRList.get(key);
            Pir s = Pirs.getInstance().getByMeshAddress(lightaddress);
            if (s != null)
                s.name = light.getDeviceName();
            if (s != null) updateSqlSensor(AccountName, light, s.mode);
        }

        //modify pirscene
        for (String key : PirSceneList.keySet()) {
            int lightaddress = Integer.parseInt(key);
            ShareLight light = PirSceneList.get(key);
            PirScene s = PirScenes.getInstance().getByMeshAddress(lightaddress);
            if (s != null)
                s.name = light.getDeviceName();
            if (s != null) updateSqlSensor(AccountName, light, s.mode);
        }

        //modify hclmotion
        for (String key : HCMList.keySet()) {
            int lightaddress = Integer.parseInt(key);
            ShareLight light = HCMList.get(key);
            Hcl s = Hcls.getInstance().getByMeshAddress(lightaddress);
            if (s != null)
                s.name = light.getDeviceName();
            if (s != null) updateSqlSensor(AccountName, light, s.mode);
        }

        //modify luxsensor
        for (String key : LuxList.keySet()) {
            int lightaddress = Integer.parseInt(key);
            ShareLight light = LuxList.get(key);
            LightSensor s = LightSensors.getInstance().getByMeshAddress(lightaddress);
            if (s != null)
                s.name = light.getDeviceName();
            if (s != null) updateSqlSensor(AccountName, light, s.mode);
        }

        //modify dynamic scene
        for (String key : DynamicsceneList.keySet()) {
            int lightaddress = Integer.parseInt(key);
            ShareLight light = DynamicsceneList.get(key);
            DynamicScene s = DynamicScenes.getInstance().getByMeshAddress(lightaddress);
            if (s != null)
                s.name = light.getDeviceName();
            if (s != null) updateSqlSensor(AccountName, light, s.mode);
        }

        //modify Repeater
        for (String key : RepeaterList.keySet()) {
            int lightaddress = Integer.parseInt(key);
            ShareLight light = RepeaterList.get(key);
            Repeater s = Repeaters.getInstance().getByMeshAddress(lightaddress);
            if (s != null)
                s.name = light.getDeviceName();
            if (s != null) updateSqlSensor(AccountName, light, s.mode);
        }

        //modify Detector
        for (String key : DetectorList.keySet()) {
            int lightaddress = Integer.parseInt(key);
            ShareLight light = DetectorList.get(key);
            Detector s = Detectors.getInstance().getByMeshAddress(lightaddress);
            if (s != null)
                s.name = light.getDeviceName();
            if (s != null) updateSqlSensor(AccountName, light, s.mode);
        }

        //modify PlugList
        for (String key : PlugList.keySet()) {
            int lightaddress = Integer.parseInt(key);
            ShareLight light = PlugList.get(key);
            Socket s = Sockets.getInstance().getByMeshAddress(lightaddress);
            SceneSocket ss = SceneSockets.getInstance().getByMeshAddress(lightaddress);
            if (s != null) {
                s.name = light.getDeviceName();
                updateSqlSensor(AccountName, light, s.mode);
            } else if (ss != null) {
                ss.name = light.getDeviceName();
                updateSqlSensor(AccountName, light, ss.mode);
            }

        }

        //modify CurtainList
        for (String key : CurtainList.keySet()) {
            int lightaddress = Integer.parseInt(key);
            ShareLight light = CurtainList.get(key);
            Curtain s = Curtains.getInstance().getByMeshAddress(lightaddress);
            if (s != null)
                s.name = light.getDeviceName();
            if (s != null) updateSqlSensor(AccountName, light, s.mode);
        }

        //modify VoiceList
        for (String key : VoiceList.keySet()) {
            int lightaddress = Integer.parseInt(key);
            ShareLight light = VoiceList.get(key);
            Voice s = Voices.getInstance().getByMeshAddress(lightaddress);
            if (s != null)
                s.name = light.getDeviceName();
            if (s != null) updateSqlSensor(AccountName, light, s.mode);
        }

        //modify PhotoCellPirList
        for (String key : PhotoCellPirList.keySet()) {
            int lightaddress = Integer.parseInt(key);
            ShareLight light = PhotoCellPirList.get(key);
            PhotoCellPir s = PhotoCellPirs.getInstance().getByMeshAddress(lightaddress);
            if (s != null)
                s.name = light.getDeviceName();
            if (s != null) updateSqlSensor(AccountName, light, s.mode);
        }

        //modify SwitchDirect
        for (String key : SwitchDirectList.keySet()) {
            int lightaddress = Integer.parseInt(key);
            ShareLight light = SwitchDirectList.get(key);
            SwitchDirect s = SwitchDirects.getInstance().getByMeshAddress(lightaddress);
            if (s != null)
                s.name = light.getDeviceName();
            if (s != null) updateSqlSensor(AccountName, light, s.mode);
        }
    }

    /**
     * Finds SensorData by account, the share entry's own device address string and the given mode,
     * then renames the first match. A null share entry or no matching row changes nothing. The
     * address comes from getDeviceAddress, not from the parsed map key, so a row is found only
     * when that string matches the stored address.
     */
    private void updateSqlSensor(String AccountName, ShareLight sharelight, int mode) {
        if (sharelight != null) {//修改当前数据库名
            List<SensorData> sensorData = DataSupport.where("AccountName = ? and meshAddress = ? and mode = ?", AccountName, sharelight.getDeviceAddress(), String.valueOf(mode)).find(SensorData.class);
            if (sensorData != null && sensorData.size() != 0) {
                SensorData lightData = sensorData.get(0);
                lightData.setName(sharelight.getDeviceName());
                lightData.save();
            }
        }
    }
    /**
     * Leaves every field null; RoomList, AccessoriesList and SchedulingList must be set before
     * updata, which iterates them without checks.
     */
    public ShareData(){}

    /**
     * Stores the given references without copying, so later changes to the passed collections are
     * seen by updata.
     */
    public ShareData(String userName, String password, List<ShareGroup> roomList, AssessoriesN accessoriesList, Map<Integer, ShareSche> schedulingList) {
        UserName = userName;
        Password = password;
        RoomList = roomList;
        AccessoriesList = accessoriesList;
        SchedulingList = schedulingList;
    }

}
