/*
 * Represents a scene with an id, icon name, name and selection flag, plus the lights and scene
 * sockets attached to it. Static helpers map a 1-based index to a default icon name or display
 * name. The device lists are transient, so the lazy getters rebuild them as empty lists after
 * deserialization, and every lookup goes through those getters. Lookups compare a named public
 * field of each element by reflection, and the int overloads wrap them in a lock on this scene
 * using the field "meshAddress".
 */
package com.raldazo.sheng.model.bean.light;

import com.raldazo.sheng.app.ui20.zense.R;
import com.telink.TelinkApplication;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Scene implements Serializable {
    public int id;
    public String icon;
    public String name;
    public boolean isChoose = false;
    /**
     * Not serialized; after deserialization this field and sceneSocketList are null until
     * getLightList or getSceneSocketList recreates them.
     */
    public transient List<IDevice> lightList = new ArrayList<>();
    public transient List<IDevice> sceneSocketList = new ArrayList<>();
    private static final long serialVersionUID = 1L;

    public Scene(int id, String icon, String name, boolean isChoose) {
        this.id = id;
        this.icon = icon;
        this.name = name;
        this.isChoose = isChoose;
    }

    public Scene() {
    }

    /**
     * Index 1 to 16 selects names[index - 1], so 3 gives "xml_scene_3" and 16 gives
     * "xml_scene_default"; 0, negatives and anything above 16 also fall back to the last entry.
     */
    public static String getIconByIndex(int index) {
        String[] names = {"xml_scene_1", "xml_scene_2",
                "xml_scene_3", "xml_scene_4", "xml_scene_5",
                "xml_scene_6", "xml_scene_7", "xml_scene_8",
                "xml_scene_9", "xml_scene_10", "xml_scene_11",
                "xml_scene_12", "xml_scene_13", "xml_scene_14",
                "xml_scene_15", "xml_scene_default"};

        if (0 < index && index <= 16) {
            return names[index - 1];
        } else {
            return names[names.length - 1];
        }
    }

    /**
     * Resolves all sixteen strings from the application on each call. Inside 1 to 16 it returns
     * the matching entry, with 16 giving the plain default name; outside that range the default
     * name is suffixed with the index, so 20 yields the default name followed by "20".
     */
    public static String getNameByIndex(int index) {
        String[] names = {TelinkApplication.getInstance().getString(R.string.fm_scenes_welcome),
                TelinkApplication.getInstance().getString(R.string.fm_scenes_leave),
                TelinkApplication.getInstance().getString(R.string.fm_scenes_reading),
                TelinkApplication.getInstance().getString(R.string.fm_scenes_tv),
                TelinkApplication.getInstance().getString(R.string.fm_scenes_working),
                TelinkApplication.getInstance().getString(R.string.fm_scenes_bathing),
                TelinkApplication.getInstance().getString(R.string.fm_scenes_sleeping),
                TelinkApplication.getInstance().getString(R.string.fm_scenes_wake_up),
                TelinkApplication.getInstance().getString(R.string.fm_scenes_makeup),
                TelinkApplication.getInstance().getString(R.string.fm_scenes_cozy),
                TelinkApplication.getInstance().getString(R.string.fm_scenes_romantic),
                TelinkApplication.getInstance().getString(R.string.fm_scenes_party),
                TelinkApplication.getInstance().getString(R.string.fm_scenes_meeting),
                TelinkApplication.getInstance().getString(R.string.fm_scenes_summer),
                TelinkApplication.getInstance().getString(R.string.fm_scenes_winter),
                TelinkApplication.getInstance().getString(R.string.scenes_default_name)};

        if (0 < index && index <= 16) {
            return names[index - 1];
        } else {
            return names[names.length - 1] + (index);
        }
    }

    /**
     * Walks the lights in order and returns true at the first one whose public field fieldName
     * equals filedValue; every element must be a Light or the cast throws ClassCastException. An
     * element lacking the field or holding an incompatible type is skipped through the caught
     * exceptions, and an empty list gives false.
     */
    public boolean containsLight(
            String fieldName, Object filedValue) {
        Light light;
        for (int i = 0; i < getLightList().size(); i++) {
            light = (Light) getLightList().get(i);
            try {
                Field field = light.getClass().getField(fieldName);
                if (field.get(light).equals(filedValue)) {
                    return true;
                }
            } catch (NoSuchFieldException ignored) {
            } catch (IllegalAccessException ignored) {
            } catch (IllegalArgumentException ignored) {
            }
        }
        return false;
    }

    /**
     * Same scan as the light version but over the scene sockets, with each element cast to
     * SceneSocket.
     */
    public boolean containsSceneSocket(
            String fieldName, Object filedValue) {
        SceneSocket sceneSocket;
        for (int i = 0; i < getSceneSocketList().size(); i++) {
            sceneSocket = (SceneSocket) getSceneSocketList().get(i);
            try {
                Field field = sceneSocket.getClass().getField(fieldName);
                if (field.get(sceneSocket).equals(filedValue)) {
                    return true;
                }
            } catch (NoSuchFieldException ignored) {
            } catch (IllegalAccessException ignored) {
            } catch (IllegalArgumentException ignored) {
            }
        }
        return false;
    }

    /**
     * Returns the first matching Light rather than a flag, or null when nothing matches or the
     * list is empty.
     */
    public Light getLight(String fieldName, Object filedValue) {
        Light light;
        for (int i = 0; i < getLightList().size(); i++) {
            light = (Light) getLightList().get(i);
            try {
                Field field = light.getClass().getField(fieldName);
                if (field.get(light).equals(filedValue)) {
                    return light;
                }
            } catch (NoSuchFieldException ignored) {
            } catch (IllegalAccessException ignored) {
            } catch (IllegalArgumentException ignored) {
            }
        }
        return null;
    }

    /**
     * Matches on whichever field name is passed, not only the mesh address; returns the first
     * matching SceneSocket or null.
     */
    public SceneSocket getSceneSocketByMeshAddress(String fieldName, Object filedValue) {
        SceneSocket sceneSockets;
        for (int i = 0; i < getSceneSocketList().size(); i++) {
            sceneSockets = (SceneSocket) getSceneSocketList().get(i);
            try {
                Field field = sceneSockets.getClass().getField(fieldName);
                if (field.get(sceneSockets).equals(filedValue)) {
                    return sceneSockets;
                }
            } catch (NoSuchFieldException ignored) {
            } catch (IllegalAccessException ignored) {
            } catch (IllegalArgumentException ignored) {
            }
        }
        return null;
    }

    /**
     * 根据飞梭地址查找灯
     */
    public Light getLightByMeshAddress(int meshAddress) {
        // The int argument is autoboxed to Integer, and reading an int field by reflection also
        // yields an Integer, so equals compares values: 5 matches a light whose meshAddress is 5.
        synchronized (this) {
            return getLight("meshAddress", meshAddress);
        }
    }

    /**
     * 判断是否包含此灯
     */
    public boolean containsLight(int meshAddress) {
        synchronized (this) {
            return containsLight("meshAddress", meshAddress);
        }
    }

    /**
     * Recreates the list when it is null, which happens after deserialization because the field is
     * transient.
     */
    public List<IDevice> getLightList() {
        if (lightList == null) {
            lightList = new ArrayList<>();
        }
        return lightList;
    }

    /**
     * 根据飞梭地址查找插座
     */
    public SceneSocket getSceneSocketByMeshAddress(int meshAddress) {
        synchronized (this) {
            return getSceneSocketByMeshAddress("meshAddress", meshAddress);
        }
    }

    /**
     * 判断是否包含此插座
     */
    public boolean containsSceneSocket(int meshAddress) {
        synchronized (this) {
            return containsSceneSocket("meshAddress", meshAddress);
        }
    }

    public List<IDevice> getSceneSocketList() {
        if (sceneSocketList == null) {
            sceneSocketList = new ArrayList<>();
        }
        return sceneSocketList;
    }

}
