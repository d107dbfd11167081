/*
 * Serializable name and index of one shared scene; ShareData parses sceneIndex as the Scene id,
 * while the scene icon is chosen from the enclosing map key.
 */
package com.raldazo.sheng.model.bean.share;

import java.io.Serializable;

public class ShareScene implements Serializable{
    private static final long serialVersionUID = 1L;

    private String sceneName;
    private String sceneIndex;

    public ShareScene(){}

    public String getSceneIndex() {
        return sceneIndex;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneIndex(String sceneIndex) {
        this.sceneIndex = sceneIndex;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public ShareScene(String sceneName, String sceneIndex) {
        this.sceneName = sceneName;
        this.sceneIndex = sceneIndex;
    }
}
