package com.raldazo.sheng.model.bean.sqldata;

import org.litepal.crud.DataSupport;

/**
 * Stored name of a schedule, one row per account and schedule id.
 */
public class ScheNameData extends DataSupport {

    private String AccountName;
    private int scheId;
    private String name;

    public String getName() {
        return name;
    }

    public void setAccountName(String accountName) {
        AccountName = accountName;
    }

    public void setScheId(int scheId) {
        this.scheId = scheId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
