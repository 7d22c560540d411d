/*
 * Sets up the app process at start. onCreate opens the Realm database with its migration and
 * connects the Parse client. It then parses two bundled JSON files into the Information and
 * Contacts singletons. Next it copies a disabled notification setting into Parse and local
 * preferences, and finally starts Contextor and Crashlytics. The steps run in a fixed order, so
 * later ones can rely on earlier ones. attachBaseContext runs before all of them and installs
 * multidex.
 */
package com.meltarex.mobiledev.employeeapp

import android.content.Context
import android.support.multidex.MultiDex
import android.support.multidex.MultiDexApplication
import android.support.v4.app.NotificationManagerCompat
import com.meltarex.mobiledev.employeeapp.main.contact.model.contactDAO.ContactDAO
import com.meltarex.mobiledev.employeeapp.main.contact.model.contactDAO.Contacts
import com.meltarex.mobiledev.employeeapp.main.information.model.infoDAO.Information
import com.meltarex.mobiledev.employeeapp.main.information.model.infoDAO.InformationDao
import com.meltarex.mobiledev.employeeapp.manager.Contextor
import com.crashlytics.android.Crashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.parse.Parse
import com.parse.ParseInstallation
import io.fabric.sdk.android.Fabric
import io.realm.Realm
import io.realm.RealmConfiguration
import java.io.IOException
import java.nio.charset.Charset

class MainApplication : MultiDexApplication() {

    /**
     * Parse must be initialized before checkNotificationGranted reads the current installation.
     * Realm is configured first, so any default instance opened later uses employee.realm and its
     * migration.
     */
    override fun onCreate() {
        super.onCreate()
        initRealm()
        initParse()
        loadInfoJSONFromAsset()
        loadContactJSONFromAsset()
        checkNotificationGranted()
        Contextor.getInstance()
                .init(applicationContext)
        Fabric.with(this, Crashlytics())
    }



    /**
     * This acts only when the user has turned off notifications for the app. It flags the Parse
     * installation as not registered, saves it asynchronously, and writes false to the local
     * isReminder preference. When notifications are on, neither value is touched.
     */
    private fun checkNotificationGranted() {
        val notificationManagerCompat = NotificationManagerCompat.from(applicationContext)
        if (!notificationManagerCompat.areNotificationsEnabled()) {
            val mInstall = ParseInstallation.getCurrentInstallation()
            mInstall.put("registeredForMassageReminder", false)
            mInstall.saveInBackground()
            val editor = this.getSharedPreferences("MassageReminder", Context.MODE_PRIVATE).edit()
            editor.putBoolean("isReminder", false)
            editor.apply()
        }
    }

    /**
     * The server URL, application id and client key come from string resources.
     */
    private fun initParse() {
        val parseConfiguration = Parse.Configuration.Builder(this)
                .enableLocalDataStore()
                .applicationId(getString(R.string.parse_server_application_id))
                .clientKey(getString(R.string.parse_server_client_key))
                .server(getString(R.string.parse_server_url))
                .build()
        Parse.initialize(parseConfiguration)
    }

    override fun onTerminate() {
        super.onTerminate()
    }

    companion object {
        /**
         * Any code can read this, but only MainApplication can assign it, because the setter is
         * private.
         */
        var UPDATE_QUERY = "UPDATE_QUERY"
            private set
    }

    private fun initRealm() {
        // Realm.init must run before a RealmConfiguration is built. Schema version 3 matches the
        // last step in MyMigration, which upgrades files from versions 0, 1 or 2. Raise both
        // together, or older database files will not open.
        Realm.init(this)
        //configure database
        val config = RealmConfiguration.Builder()
                .name("employee.realm")
                .schemaVersion(3)
                .migration(MyMigration())
                .build()
        Realm.setDefaultConfiguration(config)
    }

    private fun loadInfoJSONFromAsset() {
        var json: String? = null
        try {
            val `is` = assets.open("information.json")
            val size = `is`.available()
            val buffer = ByteArray(size)
            `is`.read(buffer)
            `is`.close()
            val charset: Charset = Charset.defaultCharset()
            json = String(buffer, charset)
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        // The TypeToken keeps the generic element type at runtime, so Gson builds InformationDao
        // objects instead of maps. The parsed list replaces the singleton's list.
        val collectionType = object : TypeToken<List<InformationDao?>?>() {}.type
        val informationList: List<InformationDao> = Gson().fromJson(json, collectionType)
        Information.getInstance()
                .informationDao = informationList
    }

    private fun loadContactJSONFromAsset() {
        var json: String? = null
        try {
            val `is` = assets.open("contact.json")
            val size = `is`.available()
            val buffer = ByteArray(size)
            `is`.read(buffer)
            `is`.close()
            val charset: Charset = Charset.defaultCharset()
            json = String(buffer, charset)
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        // This follows the same pattern as the information loader, producing ContactDAO objects
        // that replace the list held by Contacts.
        val collectionType = object : TypeToken<List<ContactDAO>?>() {}.type
        val contactList: List<ContactDAO> = Gson().fromJson(json, collectionType)
        Contacts.getInstance().contact = contactList
    }
    /**
     * This runs before onCreate, so secondary dex files are installed before any setup code loads
     * classes.
     */
    public override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(base)
    }


}
