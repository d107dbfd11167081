/*
 * Describes a timer entry: on/off and once/repeat flags, time of day, date, weeks, scene id, and
 * the groups and lights it targets. Static helpers derive an icon name and a default name. The
 * light lookups match a named public field by reflection, and the int overloads lock on this
 * object and use "meshAddress".
 */
package com.raldazo.sheng.model.bean.light;

import com.raldazo.sheng.app.ui20.zense.R;
import com.telink.TelinkApplication;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Scheduling implements Serializable {
    public String icon = "ic_sche_close";
    public int dayOrWeek = 0; // 重复还是一次性, 0是一次性 1是重复
    public int type = 0;
    public int enable = 0; // 该组定时是否有效,0为无效,1为有效
    public int id;
    public String name;
    public int scene_id;
    public int hour, min;
    /**
     * Both default to 1, so a schedule built without setting them holds day 1 of month 1.
     */
    public int day = 1, month = 1;
    public int weeks;
    public List<Group> groupList = new ArrayList<>();
    public List<Integer> mScheGroup = new ArrayList<>();

    public List<Light> lightList = new ArrayList<>();

    private static final long serialVersionUID = 1L;

    public Scheduling(int id, String icon, String name) {
        this.id = id;
        this.icon = icon;
        this.name = name;
    }

    public Scheduling() {
    }

    /**
     * Starts from "ic_sche_close"; only enable 1 changes it, to "ic_sche_once_on" for dayOrWeek 0
     * or "ic_sche_repeat_on" for dayOrWeek 1, so enable 1 with dayOrWeek 2 still gives the closed
     * icon.
     */
    public static String getIconBySche(Scheduling scheduling) {
        String icon = "ic_sche_close";
        if (scheduling.enable == 0) {
            icon = "ic_sche_close";
        } else if (scheduling.enable == 1) {
            if (scheduling.dayOrWeek == 0) {
                icon = "ic_sche_once_on";
            } else if (scheduling.dayOrWeek == 1) {
                icon = "ic_sche_repeat_on";
            }
        }
        return icon;
    }

    /**
     * Appends the id to the default schedule name, so id 3 gives that name followed by "3".
     */
    public static String getNameById(int id) {
        String name = TelinkApplication.getInstance().getString(R.string.sche_default_name) + id;
        return name;
    }

    /**
     * Reads lightList directly instead of through getLightList, so the list must not be null here;
     * the first light whose public field matches gives true, and missing or incompatible fields
     * are skipped.
     */
    public boolean contains(
            String fieldName, Object filedValue) {
        Light light;
        for (int i = 0; i < lightList.size(); i++) {
            light = lightList.get(i);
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

    public boolean contains(int meshAddress) {
        synchronized (this) {
            return contains("meshAddress", meshAddress);
        }
    }

    /**
     * Same scan as contains, returning the matching Light, or null when none matches.
     */
    public Light get(String fieldName, Object filedValue) {
        Light light;
        for (int i = 0; i < lightList.size(); i++) {
            light = lightList.get(i);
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

    public Light getBymess(int meshAddress) {
        synchronized (this) {
            return get("meshAddress", meshAddress);
        }
    }

    public List<Light> getLightList() {
        if (lightList == null) {
            lightList = new ArrayList<>();
        }
        return lightList;
    }
}
