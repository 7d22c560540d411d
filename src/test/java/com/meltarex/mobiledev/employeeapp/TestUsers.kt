package com.meltarex.mobiledev.employeeapp

import com.meltarex.mobiledev.employeeapp.model.realm.User
import io.realm.Realm

/** Stores the signed-in User as the app keeps it, with the given fields set. */
fun storeUser(fill: User.() -> Unit): User {
    val realm = Realm.getDefaultInstance()
    realm.beginTransaction()
    val user = realm.createObject(User::class.java)
    user.userID = "1001"
    user.firstName = "Anna"
    user.lastName = "Smith"
    user.fill()
    realm.commitTransaction()
    return user
}
