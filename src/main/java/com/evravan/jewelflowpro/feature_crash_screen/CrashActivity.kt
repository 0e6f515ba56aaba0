/*
 * Shows a crash screen after a failure: it inflates a layout, looks up five required child views
 * and wraps them in a CheckBoxLayoutBinding, then reads an ExceptionModel from the launching
 * intent. When that model carries a throwable, SubmitCrashReport sends it from a background
 * coroutine while the screen is styled with configured colors. The binding must be built before
 * setContentView, so a missing view throws before anything is shown.
 */
package com.evravan.jewelflowpro.feature_crash_screen

import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.lifecycleScope
import base.BaseActivity
import app.catalogue.DrawableUtils
import app.crashreport.ExceptionModel
import app.crashreport.SubmitCrashReport
import app.helpers.AppUtils
import app.intents.IntentHelper
import app.ui.listeners.ClickDispatcher
import app.ui2.setTint
import app.viewbinding.CheckBoxLayoutBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CrashActivity : BaseActivity() {

    companion object {
        const val DEFAULT_CODE = 0
    }

    private lateinit var binding: CheckBoxLayoutBinding

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = AppUtils.getConfigColor("body_background")
        window.navigationBarColor = AppUtils.getConfigColor("body_background")
        val view = layoutInflater.inflate(2131558456, null, false)
        // ID of the first required child view that could not be found
        var missingId = 2131362137
        // Each lookup sets missingId before it runs, and the block returns null from run on the
        // first miss, so missingId names the view that failed. For example, if the button and icon
        // are found but the third lookup fails, missingId holds that third id.
        val inflated: CheckBoxLayoutBinding? = run {
            val actionButton = AppUtils.findViewByIdInChildren(view, 2131362137) as AppCompatButton?
                ?: return@run null
            missingId = 2131362736
            val iconView = AppUtils.findViewByIdInChildren(view, 2131362736) as ImageView?
                ?: return@run null
            // The inflated root fills two of the binding's view slots. This cast throws
            // ClassCastException if the root is not a LinearLayout.
            val root = view as LinearLayout
            missingId = 2131364527
            val labelText = AppUtils.findViewByIdInChildren(view, 2131364527) as TextView?
                ?: return@run null
            missingId = 2131364528
            val bodyLayout = AppUtils.findViewByIdInChildren(view, 2131364528) as TextView?
                ?: return@run null
            missingId = 2131364536
            val footerView = AppUtils.findViewByIdInChildren(view, 2131364536) as TextView?
                ?: return@run null
            CheckBoxLayoutBinding(root, actionButton, iconView, root, labelText, bodyLayout, footerView)
        }
        if (inflated == null) {
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        binding = inflated
        setContentView(view)
        // On API 33 and later, IntentHelper reads the crash data. Earlier versions use the
        // deprecated getParcelableExtra with the key CrashData.
        val model = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            IntentHelper.getParcelableCrashData(intent)
        } else @Suppress("DEPRECATION") {
            intent.getParcelableExtra<ExceptionModel>("CrashData")
        }
        model?.throwable?.let {
            // The report is sent on Dispatchers.IO inside lifecycleScope, so it is cancelled if
            // the activity is destroyed first. It is skipped when there is no model or no
            // throwable.
            lifecycleScope.launch(Dispatchers.IO) { SubmitCrashReport(this@CrashActivity, it).submit() }
        }
        with(this.binding) {
            headerLayout.setBackgroundColor(AppUtils.getConfigColor("body_background"))
            // A SRC_IN filter paints the icon's background in the primary button color, while
            // setTint colors the image in the foreground color.
            iconView.background.apply {
                setColorFilter(
                    AppUtils.getConfigColor("btn_primary_color"),
                    PorterDuff.Mode.SRC_IN
                )
            }
            (iconView as ImageView).setTint(AppUtils.getConfigColor("btn_primary_foreground_color"))
            // Creates the DrawableUtils singleton if it is absent, since DrawableUtils.get is
            // called next.
            if (DrawableUtils.instance == null) {
                DrawableUtils.instance = DrawableUtils()
            }
            actionButton.background = DrawableUtils.get().createBackground(
                this@CrashActivity,
                AppUtils.getConfigColor("btn_primary_color"),
                AppUtils.getConfigColor("btn_primary_color"),
                4,
                2
            )
            (actionButton as AppCompatButton).setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"))
            (footerView as TextView).setTextColor(AppUtils.getConfigColor("matrix_toolbar_fg_color"))
            labelText.setTextColor(AppUtils.getConfigColor("matrix_toolbar_fg_color"))
            (bodyLayout as TextView).setTextColor(AppUtils.getConfigColor("matrix_toolbar_fg_color"))
            actionButton.setOnClickListener(ClickDispatcher(this@CrashActivity, 2))
        }
    }

}
