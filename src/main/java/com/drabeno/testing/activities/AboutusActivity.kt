/*
 * Shows a static About us screen: onCreate inflates the layout, sets the shared toolbar title text
 * and makes the back image act as the system back button.
 */
package com.drabeno.testing.activities

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.drabeno.testing.R

class AboutusActivity : AppCompatActivity() {
    lateinit var ivBack: ImageView
    lateinit var tvTitle: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_aboutus)

        tvTitle=findViewById(R.id.tv_title)
        tvTitle.text="About us"
        ivBack=findViewById(R.id.img_back)
        ivBack.setOnClickListener {
            onBackPressed()
        }
    }
}
