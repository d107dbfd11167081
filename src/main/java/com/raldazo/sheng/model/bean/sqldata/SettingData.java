/*
 * Holds one account's stored settings as a LitePal record (it extends DataSupport), with the
 * per-key Hcl24Setting pairs flattened into one JSON string column. Callers turn a Map<Integer,
 * Hcl24Setting> into text with MapToJson before calling setHclCCTSettingMapJson, and read it back
 * with MapFromJson on the result of getHclCCTSettingMapJson. Each of the two static helpers builds
 * its own Gson, so they share no state.
 */
package com.raldazo.sheng.model.bean.sqldata;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class SettingData extends DataSupport {


    private String AccountName ;

    private boolean  isLowProgressEnable;

    private int HeightTempProgress ;
    private int LowTempProgress ;

    private int LowProgress ;

    /**
     * Null until set, and MapFromJson(null) then returns null rather than an empty map.
     */
    private String  hclCCTSettingMapJson; // JSON of the Hcl24Setting map


    /**
     * One high/low progress pair. Gson fills the m-prefixed fields directly by reflection, so
     * renaming them changes the JSON keys, and strings stored earlier stop matching.
     */
    public static class Hcl24Setting
    {
        private int  mHeightProgress ;
        private int  mLowProgress;

        public int getHeightProgress() {
            return mHeightProgress;
        }

        public int getLowProgress() {
            return mLowProgress;
        }

        public void setHeightProgress(int mHeightProgress) {
            this.mHeightProgress = mHeightProgress;
        }

        public void setLowProgress(int mLowProgress) {
            this.mLowProgress = mLowProgress;
        }
    }

    public static Map<Integer,Hcl24Setting>    MapFromJson(String json)
    {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic key and value types that erasure
        // would drop. Gson writes Integer map keys as JSON strings such as "3", and this type lets
        // it parse them back into Integer 3.
        Type type = new TypeToken<Map<Integer, Hcl24Setting>>() {}.getType();
        Map<Integer, Hcl24Setting> myMap = gson.fromJson(json, type);
        return myMap ;
    }

    // Convert the Map collection to a Json string.
    public static String   MapToJson(Map<Integer,Hcl24Setting>  myMap)
    {
        Gson gson = new Gson();
        String json = gson.toJson(myMap);
        return json ;
    }


    public boolean isLowProgressEnable() {
        return isLowProgressEnable;
    }

    public String getAccountName() {
        return AccountName;
    }

    public int getHeightTempProgress() {
        return HeightTempProgress;
    }

    public int getLowTempProgress() {
        return LowTempProgress;
    }

    public int getLowProgress() {
        return LowProgress;
    }

    public void setAccountName(String accountName) {
        AccountName = accountName;
    }

    public void setLowProgressEnable(boolean lowProgressEnable) {
        isLowProgressEnable = lowProgressEnable;
    }

    public void setHeightTempProgress(int heightTempProgress) {
        HeightTempProgress = heightTempProgress;
    }

    public void setLowTempProgress(int lowTempProgress) {
        LowTempProgress = lowTempProgress;
    }

    public void setLowProgress(int lowProgress) {
        LowProgress = lowProgress;
    }

    public void setHclCCTSettingMapJson(String hclCCTSettingMapJson) {
        this.hclCCTSettingMapJson = hclCCTSettingMapJson;
    }

    public String getHclCCTSettingMapJson() {
        return hclCCTSettingMapJson;
    }
}
