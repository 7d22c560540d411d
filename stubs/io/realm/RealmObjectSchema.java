/* Stand-in for Realm's RealmObjectSchema: adds a field to a stored model class. */
package io.realm;

import java.util.List;

public class RealmObjectSchema {
    private final String className;
    private final List<String> fieldNames;

    RealmObjectSchema(String className, List<String> fieldNames) {
        this.className = className;
        this.fieldNames = fieldNames;
    }

    /**
     * fieldType is ignored and only the name is kept, while Realm makes a typed column.
     */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        if (fieldNames.contains(fieldName)) {
            throw new IllegalArgumentException(className + " has a field " + fieldName + " already");
        }
        fieldNames.add(fieldName);
        return this;
    }
}
