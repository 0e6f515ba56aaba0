package com.evravan.jewelflowpro.feature_other

import androidx.appcompat.app.AppCompatActivity

/**
 * The deep-link screen. No file of the first commit declares it; it is named only in the screen
 * checks of App.recoverState, ActivityLifecycleTracker and app.push.AppUtils (no state recovery or
 * push alert over it). It is not registered in the manifest, so nothing starts it.
 */
class DeepLinkActivity : AppCompatActivity()
