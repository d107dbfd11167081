// Stand-in for org.litepal.crud.ClusterQuery of the LitePal library, which no registry serves:
// the query that DataSupport.where builds, with only the members this app uses.
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {
    private final String clause;
    private final String[] args;

    ClusterQuery(String clause, String[] args) {
        this.clause = clause;
        this.args = args;
    }

    /**
     * Every row of the model's table that matches the where clause, as model objects that save()
     * then updates in place.
     */
    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.find(modelClass, clause, args);
    }
}
