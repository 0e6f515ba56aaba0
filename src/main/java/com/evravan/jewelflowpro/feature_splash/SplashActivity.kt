/*
 * Splash screen that checks its layout, sets the window colours and locale, and then runs a chain
 * of asynchronous startup requests before sending the user to login or the home screen. Each
 * request gets a listener built with this activity, and that listener leads on to the next public
 * method or companion function. The chain runs: an optional local-server probe, then currency,
 * location data and master settings, settings, gold rates, the rate database, the update check,
 * permissions, and finally proceedWithLogin. Later steps read AppState's settingsMap to decide
 * whether to skip a request, so each step relies on the ones before it having run.
 */
package com.evravan.jewelflowpro.feature_splash

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.VideoView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenResumed
import db.ApiClient
import app.cart.listeners.WeightUpdater
import app.catalogue.AppState
import app.catalogue.LanguageManager
import app.catalogue.LoginHelper
import app.catalogue.MultiCallback
import app.catalogue.ViewUtils
import app.lifecycle.CompanyConfig
import app.device.LocationUtils
import app.downloads.RateDbDownloader
import api.ApiEndpoints
import app.helpers.AppUtils
import app.location.LocationDialogListener
import app.location.LocationPermissionActivity
import app.prefs.SessionPrefs
import com.onesignal.OneSignal
import app.scanner.ScannerDialogListener
import app.splash.AckResponseListener
import app.splash.AutoLoginListener
import app.splash.GoldRateListener
import app.splash.RateDbImportListener
import app.splash.AppUpdateAvailabilityHandler
import app.splash.AppUpdateInfoHandler
import app.splash.CurrencyResponseListener
import app.splash.CustomInputResponseListener
import app.splash.ForceUpdateResponseListener
import app.splash.ModuleLabelsResponseListener
import app.splash.SettingsResponseListener
import android.util.Log
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.evravan.jewelflowpro.R
import com.evravan.jewelflowpro.feature_account.LoginActivity
import com.evravan.jewelflowpro.feature_home.MainActivity
import java.util.HashMap
import java.util.Locale
import java.util.UUID
import kotlin.system.exitProcess
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * onLocationResult is overridden from LocationPermissionActivity and hands the coordinates to
 * proceedWithLogin. checkLocationSettings and showDisclosureDialog are called here but not
 * declared in this class.
 */
@SuppressLint("CustomSplashScreen")
class SplashActivity : LocationPermissionActivity() {

    /*────────────────── view-binding ─────────────────*/
    private lateinit var binding: WeightUpdater

    /*────────────────── misc ─────────────────*/
    private val endpoints by lazy { ApiEndpoints(this) }
    /**
     * Because the value is 0, the delay in checkAppUpdate returns without waiting.
     */
    private val delayMillis by lazy { 0L }
    val updateManager: Lazy<AppUpdateManager> = lazy { AppUpdateManagerFactory.create(this) }
    /**
     * Delegating to the shared Lazy means one AppUpdateManager is created on first use and reused
     * by onResume and fetchAppUpdateInfo.
     */
    private val appUpdateManager by updateManager

    /*────────────────── lifecycle ─────────────────*/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A second launch into an existing task ends here, before any view or request is made, so
        // two startup chains never run side by side.
        if (!isTaskRoot) { finish(); return }

        // Inflate view-binding
        val inflater = layoutInflater
        // With a null parent, the returned view is the layout's own root, which the cast below
        // assumes is a RelativeLayout and throws ClassCastException otherwise.
        val view = inflater.inflate(R.layout.activity_splash, null, false)

        // Required children, checked in this order
        val ids = intArrayOf(
            R.id.ivBackground,
            R.id.ivLogo,
            R.id.container,
            R.id.pbProgress,
            R.id.tvVersion,
            R.id.videoView
        )
        // Checking every id up front reports a missing view by its resource name, and the first
        // one missing in the array's order is the one named, rather than a bare failure on one of
        // the !! calls below.
        for (id in ids) {
            if (AppUtils.findViewByIdInChildren<View>(view, id) == null) {
                val name = view.resources.getResourceName(id)
                throw NullPointerException("Missing required view with ID: $name")
            }
        }

        val root = view as RelativeLayout
        // initViews casts these properties back to ImageView, ProgressBar, TextView, VideoView and
        // LinearLayout, so the order of these arguments and those casts must stay in step.
        binding = WeightUpdater(
            AppUtils.findViewByIdInChildren<View>(view, R.id.ivLogo)!!,
            AppUtils.findViewByIdInChildren<View>(view, R.id.pbProgress)!!,
            AppUtils.findViewByIdInChildren<View>(view, R.id.tvVersion)!!,
            AppUtils.findViewByIdInChildren<View>(view, R.id.videoView)!!,
            root,
            AppUtils.findViewByIdInChildren(view, R.id.container) as LinearLayout
        )
        // The binding is set before setContentView, so onResume and onPause, which touch it,
        // always find it initialised once onCreate gets past the task-root check.
        setContentView(root)

        // New random id on every launch
        AppState.getInstance().deviceUuid = UUID.randomUUID().toString().uppercase()

        // ViewUtils.instance is created on demand before the static calls that follow.
        if (ViewUtils.instance == null) ViewUtils.instance = ViewUtils()
        ViewUtils.fixFontScale(this)
        if (ViewUtils.instance == null) ViewUtils.instance = ViewUtils()
        ViewUtils.lockOrientationByScreenSize(this)
        // The locale is applied before initViews and before any request, so strings read later for
        // dialogs use the chosen language.
        initStatusBar()
        initLanguage(); initViews()

        // In JewelPos mode the local server is probed first, and fetchStartupData waits for
        // onAckSuccess; otherwise it starts at once.
        if (SessionPrefs.isJewelPosEnabled(this)) {
            ApiClient.sendRequest(
                this,
                endpoints.baseUrl + endpoints.apiPath + "ValidateServerStatus",
                HashMap(), 2000, 0, false, "SplashActivity", "ValidateServerStatus",
                AckResponseListener(this)
            )
        } else {
            fetchStartupData()
        }
    }

    override fun onResume() {
        super.onResume()
        // Throws if the binding was never set up
        binding
        // On every resume the update info is read again and passed to
        // AppUpdateAvailabilityHandler; unlike fetchAppUpdateInfo, no failure listener is attached
        // here.
        appUpdateManager.appUpdateInfo
            .addOnSuccessListener(AppUpdateAvailabilityHandler(this)::invoke)
    }
    override fun onPause() {
        super.onPause()
        // Throws if the binding was never set up
        binding
    }

    /*───────────────── permissions ─────────────────*/
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String?>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 2350 is the code passed with the notification request in requestPermissionsThenProceed.
        // Startup then proceeds whether or not the permission was granted; when location is
        // required on startup and a remembered login will send it, it is read next; otherwise
        // login runs with empty coordinates (the login screen asks for location itself).
        if (requestCode == 2350) {
            // A missing request_location_on_startup entry counts as "No". Key "0" in the jewelflow
            // prefs is the same flag proceedWithLogin reads as remOn.
            if ((AppState.getInstance().settingsMap["request_location_on_startup"] ?: "No")
                    .equals("Yes", true) &&
                getSharedPreferences("jewelflow", MODE_PRIVATE).getString("0", "0") == "1") checkLocationSettings()
            else proceedWithLogin("", "")
        }
    }

    override fun onLocationResult(latitude: String, longitude: String) =
        proceedWithLogin(latitude, longitude)

    /*───────────── activity result ─────────────*/
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result for request 1640, whatever its result code, ends both the activity and the
        // process with status 1.
        if (requestCode == 1640) {
            finish(); exitProcess(1)
        }
    }

    /*───────────────── login flow ─────────────────*/
    @SuppressLint("HardwareIds")
    fun proceedWithLogin(latitude: String, longitude: String) {
        // Missing credentials default to empty strings, and a missing flag defaults to "0", so a
        // fresh install never takes the auto-login branch.
        val pref   = getSharedPreferences("jewelflow", MODE_PRIVATE)
        val user   = pref.getString("name","") ?: ""
        val pass   = pref.getString("pass","") ?: ""
        val remOn  = pref.getString("0","0")  ?: "0"
        if (LoginHelper.instance == null) LoginHelper.instance = LoginHelper()
        val ip     = LoginHelper.getLocalIpAddress()
        val android= Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        // A subscription id equal to "false", in any case, is sent as an empty string instead.
        val fcm    = if (!OneSignal.User.pushSubscription.id.equals("false", true))
            OneSignal.User.pushSubscription.id else ""

        // These AppState fields are filled before the branch below, so they are set whichever
        // route login takes.
        AppState.getInstance().deviceModel = Build.MODEL
        AppState.getInstance().taxId = pref.getString("sessionname","")
        AppState.getInstance().discountAmount = pref.getString("session","0")
        AppState.getInstance().gstNumber = pref.getString("sessionCard1","")
        AppState.getInstance().panNumber = pref.getString("sessionCard2","")
        AppState.getInstance()
        pref.getString("randomid","")
        val deviceInfo = AppState.getInstance().deviceModel
        // The !! throws if ANDROID_ID is null; otherwise it lets android pass as a non-null String
        // in the login call.
        android!!

        // With the remember flag "1", the stored name and password are sent at once, together with
        // the coordinates; these are empty when location was not read.
        if (remOn == "1") {
            if (LoginHelper.instance == null) LoginHelper.instance = LoginHelper()
            LoginHelper.login(this, user, pass, latitude, longitude,
                fcm, deviceInfo, ip, android,
                AutoLoginListener(this))
        } else {
            // When the key is missing, the nullable equals extension returns false, so a missing
            // login_on_startup_online setting opens MainActivity.
            if (AppState.getInstance().settingsMap["login_on_startup_online"]
                    .equals("yes", true)) {
                val i = Intent(this, LoginActivity::class.java)
                // Clearing the task, together with finish(), keeps the splash out of the back
                // stack.
                i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(i); finish()
            } else {
                MainActivity.startWithFlags(this, 0)
                finish()
            }
        }
    }

    /*──────────────── startup chain ────────────────*/
    // Currency, get_loc_data and master_setting -> Setting -> gold rate -> rate DB -> app update
    // check -> permissions -> proceedWithLogin.

    /** The local server answered the probe: the startup data is fetched. */
    fun onAckSuccess() = fetchStartupData()

    /** The version check found no update to force: permissions, then login. */
    fun continueStartup() = requestPermissionsThenProceed()

    /** The update information could not be read: startup goes on to permissions and login. */
    fun proceedToApp() = requestPermissionsThenProceed()

    /** The gold rates were read (or skipped, with empty values): the rate database is next. */
    fun onGoldRateLoaded(rates: String, error: String) {
        // A gold-rate error is only logged; the chain still moves on to the rate database.
        if (error.isNotEmpty()) Log.e("SplashActivity", "Live_rates : $error")
        downloadRateDb(this)
    }

    /** The rate database was imported (or its download failed): the app update check is next. */
    fun afterRateDbImport() = checkAppUpdate()

    /*──────────────── UI bootstrap ────────────────*/
    private fun initStatusBar() {
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // On API levels below M the status bar is black; from M on it uses the company's primary
        // colour.
        window.statusBarColor =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                CompanyConfig.primaryColor
            else                       Color.BLACK
        window.navigationBarColor = Color.BLACK
    }
    private fun initLanguage() {
        // A null setting becomes the text "null" through toString, so anything other than "hi"
        // (case ignored) selects English.
        val setting = SessionPrefs.getSetting(this, "language").toString()
        if (LanguageManager.instance == null) LanguageManager.instance = LanguageManager()
        val lang = if (setting.equals("hi", true)) "hi" else "en"
        val loc = Locale(lang); Locale.setDefault(loc)
        val res = resources
        res.configuration.setLocale(loc)
        // Changing the resources' configuration in place makes later lookups through this activity
        // return strings for the new locale.
        @Suppress("DEPRECATION") res.updateConfiguration(res.configuration, res.displayMetrics)
    }
    private fun initViews() = with(binding) {
        // The binding built from views holds ivLogo, pbProgress, tvVersion, videoView, container.
        val logo = weightText as ImageView; val progress = netWeightText as ProgressBar
        val title = designItem as TextView; val video = owner as VideoView; val container = pieces as LinearLayout
        container.setBackgroundColor(CompanyConfig.primaryColor)
        video.visibility = View.GONE
        progress.visibility = View.VISIBLE
        logo .visibility = View.VISIBLE
        // SRC_IN keeps the spinner's shape and alpha but replaces its colour with the near-black
        // tint.
        progress.indeterminateDrawable
            .setColorFilter(PorterDuffColorFilter(Color.parseColor("#0d0d0d"), PorterDuff.Mode.SRC_IN))
        // The version text is shown, in black, only in JewelPos mode and is hidden in all other
        // cases.
        if (SessionPrefs.isJewelPosEnabled(this@SplashActivity)) {
            title.apply { setTextColor(Color.BLACK); visibility = View.VISIBLE }
        } else title.visibility = View.GONE
    }

    /*────────────── remote look-ups / jobs ─────────────*/
    // app update-info
    private fun checkAppUpdate() {
        // A missing check_for_app_update entry compares as not "Yes", so startup skips straight to
        // permissions.
        if (!AppState.getInstance().settingsMap["check_for_app_update"]
                .equals("Yes", true)) { requestPermissionsThenProceed(); return }

        // lifecycleScope cancels the block if the activity is destroyed before it reaches the
        // resumed state.
        lifecycleScope.launch {
            // The block waits until the activity is resumed, so the version request or the
            // update-info lookup runs once the user returns to the app.
            lifecycle.whenResumed {
                delay(delayMillis)
                // With version_specific_force_update set, the server decides, through
                // ForceUpdateResponseListener, between startForceUpdate and continueStartup;
                // otherwise the Play update info is read directly.
                if (AppState.getInstance().settingsMap["version_specific_force_update"]
                        .equals("Yes", true)) {
                    val url    = endpoints.baseUrl + endpoints.apiPath + "CheckAppVersionUpdate"
                    val params = HashMap<String,String>().apply {
                        put("company_code", CompanyConfig.getCompanyCode())
                        put("app_type",     "android")
                        // The version sent is this fixed string, not a value read from the
                        // installed package.
                        put("version_no",   "106")
                    }
                    ApiClient.sendRequest(this@SplashActivity, url, params, false,
                        "SplashActivity", "CheckAppVersionUpdate",
                        ForceUpdateResponseListener(this@SplashActivity))
                } else {
                    fetchAppUpdateInfo()
                }
            }
        }
    }
    /**
     * There are four outcomes. With location required but turned off, the disclosure dialog is
     * shown. With location required and on, the notification request or checkLocationSettings
     * follows. Without location, the notification request or a login with empty coordinates
     * follows. Below API 33 no notification request is ever made.
     */
    fun requestPermissionsThenProceed() {
        if ((AppState.getInstance().settingsMap["request_location_on_startup"] ?: "No")
                .equals("Yes", true)) {
            if (!LocationUtils.isLocationEnabled(this)) {
                val disclosure = AppUtils.getLocationPermissionMessage(3, false)
                showDisclosureDialog(disclosure)
            } else {
                // On API 33 and later a missing notification permission is requested first. Its
                // result then goes on to checkLocationSettings.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                        this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 2350)
                } else {
                    checkLocationSettings()
                }
            }
        } else {
            // After this request, onRequestPermissionsResult checks the location setting again
            // before logging in.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                    this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 2350)
            } else {
                proceedWithLogin("", "")
            }
        }
    }

    /*────────── startup downloads ─────────*/
    private fun fetchStartupData() {
        // All three requests are sent at once, without waiting for each other. Only the
        // master_setting one passes this activity to its listener, which matches onModulesLoaded
        // leading on to fetchSettings.
        ApiClient.sendRequest(applicationContext,
            endpoints.baseUrl + endpoints.apiPath + "Currency",
            hashMapOf("userid" to "countries").apply {
                put("company_code", CompanyConfig.getCompanyCode()) },
            "SplashActivity","Currency" ,CurrencyResponseListener(this))

        ApiClient.sendRequest(applicationContext,
            endpoints.baseUrl + endpoints.apiPath + "UserRegistration/get_loc_data",
            hashMapOf("table" to "countries", "id" to "").apply {
                put("company_code", CompanyConfig.getCompanyCode()) },
            "SplashActivity","get_countries",CustomInputResponseListener())

        // Unlike the two requests above, this one is given the activity itself rather than
        // applicationContext.
        ApiClient.sendRequest(this,
            endpoints.baseUrl + endpoints.apiPath + "Setting/master_setting",
            HashMap<String,String>().apply {
                put("company_code", CompanyConfig.getCompanyCode())
            },
            false,"SplashActivity","Setting/master_setting",
            ModuleLabelsResponseListener(this))
    }

    /*───────────── static helpers ─────────────*/
    companion object {
        // Read (and dropped) by app.catalogue.MultiCallback and app.dialogs.DispatchingCallback.
        const val ZERO_VALUE = 0
        const val CLASS_INIT = 0

        /** The local server did not answer: the user may switch to the online server. */
        fun onAckFailed(a: SplashActivity) = showServerSwitchDialog(a)

        /** The server requires an update of this version: the Play update flow is started. */
        fun startForceUpdate(a: SplashActivity) = a.fetchAppUpdateInfo()

        /** The module labels are in: the settings are fetched next. */
        fun onModulesLoaded(a: SplashActivity) = fetchSettings(a)

        /**
         * Reads the live gold rates when the company shows them (show_gold_rate_in_app "Yes");
         * otherwise goes on at once with empty rates.
         */
        fun fetchGoldRate(a: SplashActivity) {
            // A missing setting counts as not "Yes" and leads to the else branch, which continues
            // with empty rates and an empty error.
            if (AppState.getInstance().settingsMap["show_gold_rate_in_app"].equals("Yes", true)) {
                val url = a.endpoints.baseUrl + a.endpoints.apiPath + "Live_rates"
                val params = HashMap<String,String>().apply {
                    put("user_id", SessionPrefs.getUserId(a))
                }
                // The user id from the session prefs is the only parameter sent.
                ApiClient.sendRequest(a, url, params, "SplashActivity", "Live_rates",
                    GoldRateListener(a))
            } else a.onGoldRateLoaded("", "")
        }

        fun downloadRateDb(a: SplashActivity) {
            // The chain downloads only when the key exists and its value is non-empty; an empty
            // filename goes straight to the update check. The !! is reached only after containsKey
            // succeeds.
            if (AppState.getInstance().settingsMap
                    .containsKey("rate_db_download_filename") &&
                AppState.getInstance().settingsMap["rate_db_download_filename"]!!
                    .isNotEmpty()) {

                val file = AppState.getInstance()
                    .settingsMap["rate_db_download_filename"] ?: ""
                // The file name is appended as-is: a value "rates.sql" gives baseUrl + apiPath +
                // "public/mysqldump/EXAMPLECLIENT/rates.sql".
                val url  = a.endpoints.baseUrl + a.endpoints.apiPath +
                        "public/mysqldump/EXAMPLECLIENT/$file"
                // The downloader instance is not kept; RateDbImportListener receives the same file
                // name and the activity.
                RateDbDownloader(a, url, file,
                    RateDbImportListener(file, a))
            } else a.checkAppUpdate()
        }

        /**
         * Settings are requested with both the company code and the session user id.
         */
        fun fetchSettings(a: SplashActivity) {
            val url = a.endpoints.baseUrl + a.endpoints.apiPath + "Setting"
            val params = HashMap<String,String>().apply {
                put("company_code", CompanyConfig.getCompanyCode())
                put("user_id", SessionPrefs.getUserId(a))
            }
            ApiClient.sendRequest(a, url, params, false,
                "SplashActivity","Setting", SettingsResponseListener(a))
        }

        /**
         * The dialog cannot be cancelled, so startup waits until the user presses one of its two
         * buttons.
         */
        fun showServerSwitchDialog(a: SplashActivity) {
            AlertDialog.Builder(a)
                .setTitle(a.getString(R.string.error))
                .setMessage("CANNOT CONNECT TO LOCAL SERVER - http://" +
                        "${SessionPrefs.getJewelPosServerUrl(a)} DO YOU " +
                        "WISH TO SWITCH TO ONLINE SERVER?")
                .setPositiveButton(a.getString(R.string.yes),
                    LocationDialogListener(a, 2))
                .setNegativeButton(a.getString(R.string.no),
                    ScannerDialogListener(a, 1))
                .setCancelable(false)
                .show()
        }
    }

    /**
     * Reading the update info succeeds into AppUpdateInfoHandler, or on failure calls
     * MultiCallback with this activity.
     */
    private fun fetchAppUpdateInfo() {
        val task = appUpdateManager.appUpdateInfo
        val handler = AppUpdateInfoHandler(this)
        task.addOnSuccessListener(handler::invoke)
        task.addOnFailureListener(MultiCallback(this, 15))
    }
}
