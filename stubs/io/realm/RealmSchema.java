/* Stand-in for Realm's RealmSchema: the stored field names of each model class. */
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RealmSchema {
    private final Map<String, List<String>> fields;

    RealmSchema(Map<String, List<String>> fields) {
        this.fields = fields;
    }

    public RealmObjectSchema get(String className) {
        List<String> names = fields.get(className);
        if (names == null) {
            names = new ArrayList<>();
            fields.put(className, names);
        }
        return new RealmObjectSchema(className, names);
    }
}
