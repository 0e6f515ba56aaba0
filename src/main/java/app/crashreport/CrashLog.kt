/*
 * Holds one crash report in the form sent to the server. Gson uses each @SerializedName value as
 * the JSON key, so renaming a Kotlin property leaves the JSON unchanged, while editing an
 * annotation changes it. Fields with defaults (company code, OS, app version and build, UTM
 * source) stay fixed unless a caller overrides them; SubmitCrashReport supplies only the rest.
 */
package app.crashreport

import com.google.gson.annotations.SerializedName

/**
 * Every value is a String, including the RAM sizes, which the caller formats before building the
 * report.
 */
data class CrashLog(

    @SerializedName("company_code")
    val companyCode: String = "DEMOCOMPANY",

    @SerializedName("os")
    val os: String = "Android",

    @SerializedName("os_version")
    val osVersion: String,

    @SerializedName("device_id")
    val deviceId: String,

    @SerializedName("device_model")
    val deviceModel: String,

    @SerializedName("device_name")
    val deviceName: String,

    @SerializedName("device_manufacture")
    val deviceManufacture: String,

    @SerializedName("device_type")
    val deviceType: String,

    @SerializedName("device_total_ram")
    val deviceTotalRam: String,

    @SerializedName("device_free_ram")
    val deviceFreeRam: String,

    @SerializedName("app_version")
    val appVersion: String = "2024.5",

    @SerializedName("app_build")
    val appBuild: String = "106",

    @SerializedName("user_id")
    val userId: String,

    @SerializedName("mobile_no")
    val mobileNo: String,

    @SerializedName("exception_name")
    val exceptionName: String,

    @SerializedName("reason")
    val reason: String,

    @SerializedName("stacktrace")
    val stacktrace: String,

    @SerializedName("utm_source_project")
    val utmSourceProject: String = "android",

    @SerializedName("utm_session_id")
    val utmSessionId: String,

    )
