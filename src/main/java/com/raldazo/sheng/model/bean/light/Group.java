/*
 * Models a group by mesh address and name with three member lists: lights, scene sockets and
 * scenes. Only sceneList is serialized; the two device lists are transient and readObject rebuilds
 * them empty, so they have to be repopulated after loading. The public contains and get methods
 * take the group's monitor and delegate to private reflective scans, which read a named public
 * field from each element and compare it with equals. The list getters return the live lists
 * without locking.
 */
package com.raldazo.sheng.model.bean.light;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 组保存类
 * </pre>
 */
public final class Group implements Serializable {
    private static final long serialVersionUID = 1L;
    public int meshAddress;//组mesh地址
    public String name;//组名称
    /**
     * Holds an icon name as a string rather than a drawable id, defaulting to xml_group_on_or_off.
     */
    public String icon = "xml_group_on_or_off";//图标名
    public boolean isLightExpandable;
    public boolean isSceneExpandable;
    /**
     * Transient, so these lists are not serialized. Field initializers do not run on
     * deserialization, so readObject recreates both lists empty.
     */
    public transient List<IDevice> lightList = new ArrayList<>();//灯列表
    public transient List<IDevice> sceneSocketList = new ArrayList<>();//场景插座列表
    public List<Scene> sceneList = new ArrayList<>();//组场景列表
    public int mScheSceneId;  // 情景定时ID

    /**
     * defaultReadObject must run first to restore the non-transient fields from the stream; the
     * two lists are then assigned because without this they would be null after deserialization.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        lightList = new ArrayList<>();
        sceneSocketList = new ArrayList<>();
    }

    /**
     * 获取Light
     *
     * @return 组内字段fieldName的值等于fieldValue的灯
     */
    private Light getLight(String fieldName, Object fieldValue) {
        // Linear scan in list order, so with duplicate matches the first one wins; an empty list
        // returns null.
        for (int j = 0; j < lightList.size(); j++) {
            IDevice temp = lightList.get(j);
            try {
                // getField finds only public fields, including inherited ones. An element lacking
                // the field throws NoSuchFieldException, which the catch swallows so the scan
                // moves on.
                Field localField = temp.getClass().getField(fieldName);
                // The field value is boxed, so an int meshAddress of 5 becomes Integer 5 and
                // equals the autoboxed argument 5; an argument of type Long 5 would not match.
                if (localField.get(temp).equals(fieldValue)) {
                    // lightList is expected to hold Light objects for this cast to succeed.
                    return (Light) temp;
                }
            } catch (NoSuchFieldException
                    | IllegalAccessException
                    | IllegalArgumentException ignored) {
            }
        }
        return null;
    }

    /**
     * 获取Scene
     *
     * @return 组内字段fieldName的值等于fieldValue的情景
     */
    private Scene getScene(String fieldName, Object fieldValue) {
        // Same scan as getLight but over sceneList, returning the Scene itself without a cast.
        for (int j = 0; j < sceneList.size(); j++) {
            Scene temp = sceneList.get(j);
            try {
                Field localField = temp.getClass().getField(fieldName);
                if (localField.get(temp).equals(fieldValue)) {
                    return temp;
                }
            } catch (NoSuchFieldException
                    | IllegalAccessException
                    | IllegalArgumentException ignored) {
            }
        }
        return null;
    }

    /**
     * 获取SceneSocket
     *
     * @return 组内字段fieldName的值等于fieldValue的场景插座
     */
    private SceneSocket getSceneSocket(String fieldName, Object fieldValue) {
        for (int j = 0; j < sceneSocketList.size(); j++) {
            IDevice temp = sceneSocketList.get(j);
            try {
                Field localField = temp.getClass().getField(fieldName);
                if (localField.get(temp).equals(fieldValue)) {
                    // Cast to SceneSocket, so a matching element must be of that type.
                    return (SceneSocket) temp;
                }
            } catch (NoSuchFieldException
                    | IllegalAccessException
                    | IllegalArgumentException ignored) {
            }
        }
        return null;
    }

    /**
     * 是否包含Light
     *
     * @return 组内是否有字段fieldName的值等于fieldValue的灯
     */
    private boolean containsLight(String fieldName, Object fieldValue) {
        // Same field match as getLight, but it stops at the first hit and returns only whether one
        // exists.
        for (int j = 0; j < lightList.size(); j++) {
            IDevice temp = lightList.get(j);
            try {
                Field localField = temp.getClass().getField(fieldName);
                if (localField.get(temp).equals(fieldValue)) {
                    return true;
                }
            } catch (NoSuchFieldException
                    | IllegalAccessException
                    | IllegalArgumentException ignored) {
            }
        }
        return false;
    }

    /**
     * 是否包含Scene
     *
     * @return 组内是否有字段fieldName的值等于fieldValue的情景
     */
    private boolean containsScene(String fieldName, Object fieldValue) {
        for (int j = 0; j < sceneList.size(); j++) {
            Scene temp = sceneList.get(j);
            try {
                Field localField = temp.getClass().getField(fieldName);
                if (localField.get(temp).equals(fieldValue)) {
                    return true;
                }
            } catch (NoSuchFieldException
                    | IllegalAccessException
                    | IllegalArgumentException ignored) {
            }
        }
        return false;
    }

    /**
     * 是否包含SceneSocket
     *
     * @return 组内是否有字段fieldName的值等于fieldValue的场景插座
     */
    private boolean containsSceneSocket(String fieldName, Object fieldValue) {
        for (int j = 0; j < sceneSocketList.size(); j++) {
            IDevice temp = sceneSocketList.get(j);
            try {
                Field localField = temp.getClass().getField(fieldName);
                if (localField.get(temp).equals(fieldValue)) {
                    return true;
                }
            } catch (NoSuchFieldException
                    | IllegalAccessException
                    | IllegalArgumentException ignored) {
            }
        }
        return false;
    }

    /**
     * 是否包含light
     *
     * @return 组内是否有mesh地址为meshAddress的灯
     */
    public boolean containsLight(int meshAddress) {
        // Holding the group's monitor keeps this scan from overlapping other synchronized lookups
        // on the same group; it does not stop code that edits lightList through getLightList.
        synchronized (this) {
            return this.containsLight("meshAddress", meshAddress);
        }
    }

    /**
     * 是否包含Scene
     *
     * @return 组内是否有id为id的情景
     */
    public boolean containsScene(int id) {
        synchronized (this) {
            // Scenes are matched on their public id field, not on a mesh address.
            return this.containsScene("id", id);
        }
    }

    /**
     * 是否包含SceneSocket
     *
     * @return 组内是否有mesh地址为meshAddress的场景插座
     */
    public boolean containsSceneSocket(int meshAddress) {
        synchronized (this) {
            return this.containsSceneSocket("meshAddress", meshAddress);
        }
    }

    /**
     * 获取mesh地址为meshAddress的light
     *
     * @return 获取组内mesh地址为meshAddress的light
     */
    public Light getLightBymesh(int meshAddress) {
        synchronized (this) {
            return this.getLight("meshAddress", meshAddress);
        }
    }

    /**
     * 获取light list
     *
     * @return 返回组内所有灯
     */
    public List<IDevice> getLightList() {
        // Returns the live list, not a copy, and takes no lock; edits made through it change the
        // group directly.
        return lightList;
    }

    /**
     * 获取id为id的Scene
     *
     * @return 返回组内id为id的场景
     */
    public Scene getSceneById(int id) {
        synchronized (this) {
            return this.getScene("id", id);
        }
    }

    /**
     * 获取Scene list
     *
     * @return 返回组内所有场景
     */
    public List<Scene> getSceneList() {
        return sceneList;
    }

    /**
     * 获取mesh地址为meshAddress的sceneSocket
     *
     * @return 返回组内mesh地址为meshAddress的场景插座
     */
    public SceneSocket getSceneSocketBymesh(int meshAddress) {
        synchronized (this) {
            // Returns null when no scene socket in the group has this mesh address.
            return this.getSceneSocket("meshAddress", meshAddress);
        }
    }

    /**
     * 获取sceneSocket list
     */
    public List<IDevice> getSceneSocketList() {
        return sceneSocketList;
    }
}
