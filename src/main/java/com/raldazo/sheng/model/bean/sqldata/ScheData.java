package com.raldazo.sheng.model.bean.sqldata;

import org.litepal.crud.DataSupport;

/**
 * The schedules of an account: one row per account, holding the whole schedule list as a JSON
 * array (see GroupStorage).
 */
public class ScheData extends DataSupport {

    private String AccountName;
    private String jsonSche;

    public String getJsonSche() {
        return jsonSche;
    }

    public void setAccountName(String accountName) {
        AccountName = accountName;
    }

    public void setJsonSche(String jsonSche) {
        this.jsonSche = jsonSche;
    }
}
