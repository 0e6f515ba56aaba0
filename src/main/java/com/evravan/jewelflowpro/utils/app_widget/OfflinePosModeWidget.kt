/*
 * Home-screen widget that turns offline POS mode on or off. A tap broadcasts the toggle action
 * back to this provider. The toggle takes effect only when the "jewelflow" preferences hold "1"
 * under key "0", "Yes" under "offline_pos_status", and a non-empty POS server URL. It then flips
 * the enabled flag, clears the session, closes the current task and ends the process; in every
 * other case it shows a toast and redraws the widgets. WidgetUpdater draws the on or off icon from
 * the same three checks. updateHook is a one-shot callback run on the next widget update
 * broadcast.
 */
package com.evravan.jewelflowpro.utils.app_widget

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.RemoteViews
import android.widget.Toast
import app.catalogue.OrderFormatter
import app.prefs.SessionPrefs
import com.evravan.jewelflowpro.App
import com.evravan.jewelflowpro.R
import kotlin.system.exitProcess

class OfflinePosModeWidget : AppWidgetProvider() {
    @SuppressLint("ApplySharedPref")

    override fun onReceive(context: Context, intent: Intent) {
        // The base class routes standard widget broadcasts such as ACTION_APPWIDGET_UPDATE to
        // onUpdate, so the widgets are redrawn before updateHook runs below.
        super.onReceive(context, intent)

        Log.d("PosModeStateWidget", "onReceive: ${intent.action}")

        // This is the action set on the PendingIntent built in updateWidget.
        if (intent.action == "com.evravan.jewelflowpro.action.TOGGLE_OFFLINE_POS_STATUS") {
            if (context.getSharedPreferences("jewelflow", Context.MODE_PRIVATE)
                    .getString("0", "0")
                    .equals("1", ignoreCase = true)
            ) {
                if (context.getSharedPreferences("jewelflow", Context.MODE_PRIVATE)
                        .getString("offline_pos_status", "No").equals("Yes", true)
                ) {
                    val posIp = SessionPrefs.getJewelPosServerUrl(context)
                    if (posIp.isNotEmpty()) {
                        // Flips the stored flag and saves it with the matching "Yes" or "No" text.
                        var posStatus = SessionPrefs.isJewelPosEnabled(context)
                        posStatus = posStatus.not()
                        SessionPrefs.setJewelPosEnabled(context, posStatus, if (posStatus) "Yes" else "No")

                        OrderFormatter.clearSession(context)
                        ((context.applicationContext as App).currentActivity
                            ?: return).finishAffinity()
                        // Reached only when App.currentActivity is non-null; otherwise the elvis
                        // return leaves onReceive with the new flag saved, and the process keeps
                        // running.
                        exitProcess(0)
                    }
                    else
                    {
                        Toast.makeText(context, "Offline POS Mode Ip address not found", Toast.LENGTH_LONG).show()
                        // Redraws the widgets so the icon again matches the stored state.
                        WidgetUpdater.updateAll(context)
                    }
                } else {
                    Toast.makeText(context, "Offline POS Mode is unavailable", Toast.LENGTH_LONG).show()
                    WidgetUpdater.updateAll(context)
                }
            } else {
                Toast.makeText(context, "Offline POS Mode is unavailable", Toast.LENGTH_LONG).show()
                WidgetUpdater.updateAll(context)
            }

        } else if (intent.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE) {
            // executes after widget refresh

            updateHook(intent)
            // Reset after the call, so each assigned hook runs at most once.
            updateHook = {}

        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        Log.d("PosModeStateWidget", "onUpdate")
        for (i in appWidgetIds) {
            WidgetUpdater.updateWidget(context, appWidgetManager, i)
        }
    }

    companion object{
        /**
         * Set from outside this provider; it receives the update intent.
         */
        var updateHook: (Intent) -> Unit = {}
    }


    object WidgetUpdater{
        /**
         * Redraws every instance of this widget on the home screen.
         */
        fun updateAll(context: Context) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val componentName = ComponentName(context, OfflinePosModeWidget::class.java)
            val ids = appWidgetManager.getAppWidgetIds(componentName)
            for (appWidgetId in ids!!) {
                updateWidget(context, appWidgetManager, appWidgetId)
            }
        }

        fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, i: Int) {
            Log.d("PosModeStateWidget", "updateAppWidget: $i")
            // Construct the RemoteViews object
            val views = RemoteViews(context.packageName, R.layout.widget_offline_pos)

            // The icon shows "on" only when both preferences match, the URL is non-empty, and the
            // enabled flag is true; any failed check shows "off".
            if (context.getSharedPreferences("jewelflow", Context.MODE_PRIVATE).getString("0", "0").equals("1", ignoreCase = true) && context.getSharedPreferences("jewelflow", Context.MODE_PRIVATE).getString("offline_pos_status", "No").equals("Yes", true)
            ) {
                val posIp = SessionPrefs.getJewelPosServerUrl(context)
                if (posIp.isNotEmpty()) {
                    val posStatus = SessionPrefs.isJewelPosEnabled(context)
                    views.setImageViewResource(R.id.btnLoadImage, if(posStatus) R.drawable.icons8_filter_on_48 else R.drawable.icons8_filter_off_48)
                } else
                    views.setImageViewResource(R.id.btnLoadImage, R.drawable.icons8_filter_off_48)
            }else
                views.setImageViewResource(R.id.btnLoadImage, R.drawable.icons8_filter_off_48)

            // An explicit intent, so the broadcast reaches only this provider.
            val intent = Intent(context, OfflinePosModeWidget::class.java)
            intent.action = "com.evravan.jewelflowpro.action.TOGGLE_OFFLINE_POS_STATUS"
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(i))
            // Using the widget id as request code gives each widget its own PendingIntent.
            // FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same code.
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                i,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )

            // The click goes on imgWidget, while the icon is set on btnLoadImage.
            views.setOnClickPendingIntent(R.id.imgWidget, pendingIntent)

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(i, views)
        }
    }
}
