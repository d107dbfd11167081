package com.raldazo.sheng.model.bean.light;

import com.raldazo.sheng.appconfig.base.FieldLookupList;

import java.io.Serializable;

/**
 * A list of SearchLight entries with lookups by the meshAddress field. newInstance gives a
 * new list on every call, so each screen keeps its own.
 */
public class SearchLights extends FieldLookupList<SearchLight> implements Serializable {
    private static final long serialVersionUID = 1L;

    private SearchLights() {
    }

    public static SearchLights newInstance() {
        return new SearchLights();
    }

    public boolean contains(int meshAddress) {
        synchronized (this) {
            return contains("meshAddress", meshAddress);
        }
    }

    public SearchLight getByMeshAddress(int meshAddress) {
        synchronized (this) {
            return get("meshAddress", meshAddress);
        }
    }
}
