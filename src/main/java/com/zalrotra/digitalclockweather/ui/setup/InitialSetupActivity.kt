/*
 * Hosts InitialSetupFragment and sets RESULT_OK both when the screen is created and again on each
 * pause.
 */
package com.zalrotra.digitalclockweather.ui.setup

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.core.InitialSetupFragment
import com.zalrotra.digitalclockweather.R

class InitialSetupActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.initial_setup_activity)
        // Set up front as well, since finishing with back delivers the result before onPause.
        setResult(RESULT_OK)
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the existing one. commitNow adds it synchronously.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.container,
                    InitialSetupFragment()
                ).commitNow()
        }
    }

    override fun onPause() {
        super.onPause()
        setResult(RESULT_OK)
    }

}
