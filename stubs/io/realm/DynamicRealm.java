/* Stand-in for Realm's DynamicRealm: what a migration sees, the stored schema by class name. */
package io.realm;

import java.util.List;
import java.util.Map;

public class DynamicRealm {
    private final RealmSchema schema;

    DynamicRealm(Map<String, List<String>> fields) {
        schema = new RealmSchema(fields);
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
