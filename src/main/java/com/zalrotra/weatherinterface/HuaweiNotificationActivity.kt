/*
 * Shows a notice dialog over an empty activity. The dialog holds the app icon and name, an
 * underlined link that opens a web page, and an OK button that closes both the dialog and the
 * activity.
 */
package com.zalrotra.weatherinterface

import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.zalrotra.digitalclockweather.R

class HuaweiNotificationActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.empty_activity)

        val dialog = Dialog(this, android.R.style.Theme_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.huawei_deprecation_dialog)
        // A transparent window background (color 0) lets the layout's own background show instead
        // of the theme's dialog frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(0))

        dialog.setCanceledOnTouchOutside(true)
        // setCanceledOnTouchOutside(true) also turns cancelable on, so this call has to come after
        // it. The result is that neither back presses nor outside touches close the dialog; only
        // the OK button does.
        dialog.setCancelable(false)

        val imgIcon = dialog.findViewById<View>(R.id.imgIcon) as ImageView
        imgIcon.setImageResource(R.mipmap.ic_launcher)

        val textAppTitle = dialog.findViewById<View>(R.id.textAppTitle) as TextView
        textAppTitle.text = getString(R.string.app_name)

        val txtAppLink = dialog.findViewById<View>(R.id.txtAppLink) as TextView
        // API 23 and later use the theme-aware getColor overload; older versions only have the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            txtAppLink.setTextColor(resources.getColor(R.color.ucd_color_link, null))
        } else {
            txtAppLink.setTextColor(resources.getColor(R.color.ucd_color_link))
        }
        // The link text is the app name, underlined over its whole length (0 to content.length).
        val content = SpannableString(resources.getString(R.string.app_name))
        content.setSpan(UnderlineSpan(), 0, content.length, 0)
        txtAppLink.text = content

        val btnOk = dialog.findViewById<View>(R.id.btnOk) as Button
        btnOk.text = getString(R.string.btnOk)
        btnOk.setOnClickListener {
            // The activity behind the dialog shows only an empty layout, so it is finished
            // together with the dialog.
            dialog.dismiss()
            finish()
        }

        txtAppLink.setOnClickListener {
            val url = "https://www.app-vendor.example/android-deprecation-notice/"
            // The view intent is handled by a browser, and the dialog stays open behind it.
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            startActivity(intent)
        }

        dialog.show()
    }
}
