/* Stand-in for Realm's RealmObject (the real library needs Android native code): the base of stored models. */
package io.realm;

public abstract class RealmObject {
}
