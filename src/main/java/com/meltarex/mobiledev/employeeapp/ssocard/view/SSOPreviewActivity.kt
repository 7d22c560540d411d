/*
 * Shows a full-screen preview of the image whose path arrives in the photoPath extra from
 * FragmentSsoCardView.showPreview. The image sits in a gesture view that allows zoom up to 4x, and
 * Picasso loads it behind a placeholder.
 */
package com.meltarex.mobiledev.employeeapp.ssocard.view

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.alexvasilkov.gestures.views.GestureImageView
import com.meltarex.mobiledev.employeeapp.R
import com.squareup.picasso.Picasso

class SSOPreviewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ssopreview)

        val path = intent.getStringExtra("photoPath")

        // Without the extra the layout still appears, but no image is loaded.
        if (path != null) {
            val photoView = findViewById<GestureImageView>(R.id.image_view) as GestureImageView
            val controller = photoView.controller
            val settings = controller.settings

            settings.setMaxZoom(4f)


            Picasso.with(this)
                    .load(path)
                    .placeholder(R.drawable.img_placeholder_light)
                    .into(photoView)
        }

    }
}
