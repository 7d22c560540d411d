/*
 * Holds one body element of a full information entry: text, colors, image, QR reference, template
 * and link settings. Gson fills it through the SerializedName keys, and the Firebase mapper skips
 * unknown keys and any accessor marked Exclude.
 */
package com.meltarex.mobiledev.employeeapp.main.information.model.infoDAO

import com.google.firebase.database.Exclude
import com.google.firebase.database.IgnoreExtraProperties
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@IgnoreExtraProperties
class Body {
    @SerializedName("backgroundColor")
    @Expose
    var backgroundColor: String? = null

    @SerializedName("boxBackgroundColor")
    @Expose
    var boxBackgroundColor: String? = null

    @SerializedName("imagePath")
    @Expose
    var imagePath: String? = null

    @SerializedName("imageURL")
    @Expose
    var imageURL: String? = null

    /**
     * Gson reads the JSON key isPhoneNumber into this property, whose name differs from that key.
     */
    @SerializedName("isPhoneNumber")
    @Expose
    var phoneNumber: Boolean? = null

    @SerializedName("qrReference")
    @Expose
    var qrReference: String? = null

    @SerializedName("templateId")
    @Expose
    var templateId: String? = null

    @SerializedName("text")
    @Expose
    var text: String? = null

    @SerializedName("textColor")
    @Expose
    var textColor: String? = null

    @SerializedName("textBold")
    @Expose
    var textBold: Boolean? = null

    @SerializedName("text_align")
    @Expose
    var text_align: String? = null

    @SerializedName("isURL")
    @Expose
    private var isURL: Boolean? = null

    /**
     * Exposes the private isURL field under another name, and Exclude keeps the Firebase mapper
     * from treating this accessor pair as a stored property.
     */
    @get:Exclude
    @set:Exclude
    var URL: Boolean?
        get() {
            return this.isURL
        }
        set(URL) {
            this.isURL = URL
        }

    @SerializedName("titleText")
    @Expose
    var titleText: String? = null

    /**
     * The JvmName renames leave the getUrl and setUrl signatures free for the explicit methods
     * below, which the Firebase mapper skips; setUrl accepts only a non-null value.
     */
    @SerializedName("url")
    @Expose
    @get:JvmName("urlValue")
    @set:JvmName("urlValue")
    var url: String? = null

    @Exclude
    fun getUrl(): String? {
        return url
    }

    @Exclude
    fun setUrl(url: String) {
        this.url = url
    }
}
