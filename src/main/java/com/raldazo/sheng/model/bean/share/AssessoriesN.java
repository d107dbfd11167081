/*
 * Groups a share's accessory data as thirteen maps, each keyed by String with ShareLight values,
 * one per kind of accessory or linkage. The no-arg constructor leaves eleven maps empty and two
 * null, while the full constructor stores every map as passed. Getters and setters hand over the
 * same map references, so a caller that changes a returned map changes this object too.
 */
package com.raldazo.sheng.model.bean.share;

import java.util.HashMap;
import java.util.Map;

public class AssessoriesN {

    /**
     * Eleven of the maps start as empty HashMaps, so a no-arg instance can be read and filled
     * without null checks, except the two noted below.
     */
    private Map<String, ShareLight> SwitchList = new HashMap<>();
    private Map<String, ShareLight> LuxList = new HashMap<>();
    private Map<String, ShareLight> PIRList = new HashMap<>();
    private Map<String, ShareLight> RepeaterList = new HashMap<>();
    private Map<String, ShareLight> DetectorList = new HashMap<>();
    private Map<String, ShareLight> PIRSceneList = new HashMap<>();//PIR触发的场景列表
    private Map<String, ShareLight> HCMList = new HashMap<>();
    private Map<String, ShareLight> DynamicSceneList = new HashMap<>();//场景联动
    private Map<String, ShareLight> VoiceList = new HashMap<>();//声控联动
    private Map<String, ShareLight> PlugList = new HashMap<>();//插座联动
    private Map<String, ShareLight> CurtainList = new HashMap<>();//窗帘电机联动
    /**
     * No initializer: after the no-arg constructor this stays null until setPhotoCellPirList is
     * called, so readers must check for null.
     */
    private Map<String, ShareLight> PhotoCellPirList;//光敏红外联动

    public AssessoriesN() {
    }

    /**
     * Parameters come in a different order from the fields, with lux and plug first, so callers
     * must match them by name, not position; each map, including a null one, is stored as passed
     * without copying.
     */
    public AssessoriesN(Map<String, ShareLight> luxList, Map<String, ShareLight> plugList,
            Map<String, ShareLight> switchList, Map<String, ShareLight> pirList,
            Map<String, ShareLight> pirSceneList, Map<String, ShareLight> hcmList,
            Map<String, ShareLight> dynamicSceneList, Map<String, ShareLight> voiceList,
            Map<String, ShareLight> curtainList, Map<String, ShareLight> repeaterList,
            Map<String, ShareLight> detectorList, Map<String, ShareLight> photoCellPirList,
            Map<String, ShareLight> switchDirectList) {
        LuxList = luxList;
        PlugList = plugList;
        SwitchList = switchList;
        PIRList = pirList;
        PIRSceneList = pirSceneList;
        HCMList = hcmList;
        DynamicSceneList = dynamicSceneList;
        VoiceList = voiceList;
        CurtainList = curtainList;
        RepeaterList = repeaterList;
        DetectorList = detectorList;
        PhotoCellPirList = photoCellPirList;
        SwitchDirectList = switchDirectList;
    }

    public Map<String, ShareLight> getSwitchDirectList() {
        return SwitchDirectList;
    }

    public void setSwitchDirectList(Map<String, ShareLight> switchDirectList) {
        SwitchDirectList = switchDirectList;
    }

    /**
     * Declared after its accessors and, like PhotoCellPirList, has no initializer, so it is null
     * after the no-arg constructor.
     */
    private Map<String, ShareLight> SwitchDirectList;//直流开关联动

    public Map<String, ShareLight> getCurtainList() {
        return CurtainList;
    }

    public void setCurtainList(Map<String, ShareLight> curtainList) {
        CurtainList = curtainList;
    }

    public Map<String, ShareLight> getDetectorList() {
        return DetectorList;
    }

    public void setDetectorList(Map<String, ShareLight> detectorList) {
        DetectorList = detectorList;
    }


    public Map<String, ShareLight> getDynamicSceneList() {
        return DynamicSceneList;
    }

    public void setDynamicSceneList(Map<String, ShareLight> scencelist) {
        this.DynamicSceneList = scencelist;
    }

    public Map<String, ShareLight> getHCMList() {
        return HCMList;
    }

    public void setHCMList(Map<String, ShareLight> HCMList) {
        this.HCMList = HCMList;
    }

    public Map<String, ShareLight> getLuxList() {
        return LuxList;
    }

    public void setLuxList(Map<String, ShareLight> LuxList) {
        this.LuxList = LuxList;
    }

    public Map<String, ShareLight> getPIRList() {
        return PIRList;
    }

    public void setPIRList(Map<String, ShareLight> PIRList) {
        this.PIRList = PIRList;
    }

    public Map<String, ShareLight> getPhotoCellPirList() {
        return PhotoCellPirList;
    }

    public void setPhotoCellPirList(Map<String, ShareLight> photoCellPirList) {
        PhotoCellPirList = photoCellPirList;
    }

    public Map<String, ShareLight> getPirSceneList() {
        return PIRSceneList;
    }

    /**
     * The setter for PIRSceneList is named setPIRScene while its getter is getPirSceneList, so the
     * two names do not form a get/set pair.
     */
    public void setPIRScene(Map<String, ShareLight> PIRSceneList) {
        this.PIRSceneList = PIRSceneList;
    }

    public Map<String, ShareLight> getPlugList() {
        return PlugList;
    }

    public void setPlugList(Map<String, ShareLight> plugList) {
        PlugList = plugList;
    }

    public Map<String, ShareLight> getRepeaterList() {
        return RepeaterList;
    }

    public void setRepeaterList(Map<String, ShareLight> repeaterList) {
        RepeaterList = repeaterList;
    }

    public Map<String, ShareLight> getSwitchList() {
        return SwitchList;
    }

    public void setSwitchList(Map<String, ShareLight> switchList) {
        SwitchList = switchList;
    }

    public Map<String, ShareLight> getVoiceList() {
        return VoiceList;
    }

    public void setVoiceList(Map<String, ShareLight> voiceList) {
        VoiceList = voiceList;
    }

    /**
     * Built by string concatenation, so a null map prints as null and each HashMap prints its
     * entries through ShareLight's own toString; maps appear in an order unlike the fields, and
     * PIRSceneList is not included.
     */
    @Override
    public String toString() {
        return "AssessoriesN{" +
                "SwitchList=" + SwitchList +
                ", PIRList=" + PIRList +
                ", HCMList=" + HCMList +
                ", LuxList=" + LuxList +
                ", DynamicSceneList=" + DynamicSceneList +
                ", RepeaterList=" + RepeaterList +
                ", DetectorList=" + DetectorList +
                ", PlugList=" + PlugList +
                ", CurtainList=" + CurtainList +
                ", VoiceList=" + VoiceList +
                ", PhotoCellPirList=" + PhotoCellPirList +
                ", SwitchDirectList=" + SwitchDirectList +
                '}';
    }
}
