/*
 * Static helpers that read and write the shared AppState singleton. They build an order summary
 * string and check setup from the cart and coupon fields. They also vibrate briefly, build S3 and
 * CDN paths, choose master types from the selected metal and stone lists, reset the session in the
 * "jewelflow" preferences and produce random numbers. Every bucket helper takes
 * jewelkam_bucket_name and appends a lowercased business segment when unified_jewelkam_bucket is
 * "1". setupMasterTypes treats selectedSizes and selectedColors as parallel lists, so an entry
 * dropped from one is dropped at the same index from the other.
 */
package app.catalogue

import android.content.Context
import android.os.Build
import android.os.Vibrator
import app.prefs.SessionPrefs
import app.push.AppUtils
import com.evravan.jewelflowpro.common.models.KamOrder
import java.util.Locale

class OrderFormatter {
    companion object {
        @JvmField
        var instance: OrderFormatter? = null

        @JvmStatic
        fun formatOrderSummary(order: KamOrder): String {
            // Parts are joined with " | ", and an empty category name is left out. Example: order
            // 12, category "Rings", quantity 2 "Pcs", weight 5 to 8 and fields [Size=7, Polish=""]
            // give "Order No: 12 | Category Name: Rings | Quantity: 2 Pcs | Weight: 5 to 8 Gms |
            // Size: 7 | ".
            var s: String = "Order No: " + order.orderNo + " | "
            if (order.catName.length > 0) {
                s = s + "Category Name: " + order.catName + " | "
            }
            var qty = order.quantity
            val unit = order.unitOfMeasurement
            val weightFrom = order.fromWt
            val weightTo = order.toWt


            s = s + "Quantity: " + qty + " " + unit + " | Weight: " + weightFrom + " to " + weightTo + " Gms | "


            // Fields with an empty value are skipped. The separator is left off only for the entry
            // at the last index, so in the example above the empty Polish field leaves the text
            // ending in " | ".
            for (i in order.fieldValues.indices) {
                if (order.fieldValues[i].fieldValue.length > 0) {
                    if (i == order.fieldValues.size - 1) {
                        s = s + (order.fieldValues[i].fieldName + ": " + order.fieldValues[i].fieldValue)
                    } else {
                        s = s + (order.fieldValues[i].fieldName + ": " + order.fieldValues[i].fieldValue + " | ")
                    }
                }
            }

            return s
        }

        @JvmStatic
        fun needsSetup(): Boolean {
            // True only when three things hold: cartCount is not "0", the pair cartCount "1" with
            // giftMessage "14" does not hold, and hasCoupon is not "Yes". Example: cartCount "1"
            // with giftMessage "14" gives false, while cartCount "1", giftMessage "3" and
            // hasCoupon "No" give true. All of these are exact string comparisons, so "01" does
            // not equal "1".
            return (AppState.getInstance().cartCount != "0"
                    && (AppState.getInstance().cartCount != "1" || AppState.getInstance().giftMessage != "14")
                    && AppState.getInstance().hasCoupon != "Yes")
        }

        @JvmStatic
        fun vibrate(ctx: Context) {
            // The service is looked up by its string name; if none is returned, the cast throws.
            val v = ctx.getSystemService("vibrator") as Vibrator
            val VibratorTime = 100
            // From API level 26 the 100 ms duration goes through
            // SystemServicesHelper.createOneShotVibration. Older devices use the duration-only
            // vibrate call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                v.vibrate(
                    SystemServicesHelper.createOneShotVibration(
                        VibratorTime.toLong()
                    )
                )
            } else {
                v.vibrate(VibratorTime.toLong())
            }
        }

        // Does nothing with the given type
        @JvmStatic
        fun logType(type: String) {
        }

        @JvmStatic
        fun getVisitingCardPath(): String {
            // Example: bucket "b1" with the unified flag "1" gives "b1/<lowercased business
            // name>/uploads/visiting_card". Any other flag value, including a missing one, gives
            // "b1/uploads/visiting_card".
            val s3Bucket = AppState.getInstance().settingsMap["jewelkam_bucket_name"]
            val businessName = "ACMEGOLD".lowercase(Locale.ROOT)

            var bucketName = s3Bucket
            val isUnified = "1" == AppState.getInstance().settingsMap["unified_jewelkam_bucket"]
            if (isUnified) {
                bucketName = "$s3Bucket/$businessName"
            }

            return "$bucketName/uploads/visiting_card"
        }

        @JvmStatic
        fun setupMasterTypes(ctx: Context) {
            // Preference key "0" in "jewelflow" defaults to "0", so an unset value takes this
            // branch. Here the type comes from selectedMetals alone and isLoggedIn always ends
            // false. If selectedMetals does not hold exactly two entries, its first entry is read,
            // so the list must not be empty.
            if (ctx.getSharedPreferences("jewelflow", 0).getString("0", "0") == "0") {
                AppState.getInstance().selectedSizes.clear()
                AppState.getInstance().selectedColors.clear()
                // Two selected metals choose the design master. A first entry of
                // inventory_master_online chooses the inventory master and copies all selected
                // stones into selectedColors.
                if (AppState.getInstance().selectedMetals.size == 2) {
                    AppState.getInstance().selectedSizes.add("design_master_online")
                    AppState.getInstance().selectedColors.add("Design")
                    AppState.getInstance().designType = "design_master"
                } else if (AppState.getInstance().selectedMetals[0].equals(
                        "inventory_master_online",
                        ignoreCase = true
                    )
                ) {
                    AppState.getInstance().selectedSizes.add("inventory_master_online")
                    AppState.getInstance().selectedColors.addAll(AppState.getInstance().selectedStones)
                    AppState.getInstance().designType = "inventory_master"
                } else {
                    AppState.getInstance().selectedSizes.add("design_master_online")
                    AppState.getInstance().selectedColors.add("Design")
                    AppState.getInstance().designType = "design_master"
                }
                AppState.getInstance().isLoggedIn = false
                return
            }
            AppState.getInstance().selectedSizes.clear()
            AppState.getInstance().selectedColors.clear()
            // The lists are copied side by side, so index i of selectedSizes matches index i of
            // selectedColors; the removals below rely on this.
            AppState.getInstance().selectedSizes.addAll(AppState.getInstance().selectedMetals)
            AppState.getInstance().selectedColors.addAll(AppState.getInstance().selectedStones)
            if (AppState.getInstance().showPriceFlag.equals("No", ignoreCase = true) && AppState.getInstance().selectedSizes.contains(
                    "design_master_online")
            ) {
                // The color is removed at the size's index before the size itself is removed. In
                // the other order, that index could no longer be found.
                AppState.getInstance()
                    .selectedColors.removeAt(
                        AppState.getInstance()
                            .selectedSizes.indexOf("design_master_online")
                    )
                AppState.getInstance().selectedSizes.remove("design_master_online")
            }
            if (AppState.getInstance().showStockFlag.equals("No", ignoreCase = true) && AppState.getInstance().selectedSizes.contains(
                    "inventory_master_online")
            ) {
                AppState.getInstance()
                    .selectedColors.removeAt(
                        AppState.getInstance()
                            .selectedSizes.indexOf("inventory_master_online")
                    )
                AppState.getInstance().selectedSizes.remove("inventory_master_online")
            }
            // If no entry is left, the design master is restored as the fallback.
            if (AppState.getInstance().selectedSizes.size == 0) {
                AppState.getInstance().selectedSizes.add("design_master_online")
                AppState.getInstance().selectedColors.add("Design")
            }
            // designType follows the first remaining entry. If that entry is neither master,
            // designType keeps its earlier value.
            if (AppState.getInstance().selectedSizes[0].equals(
                    "design_master_online",
                    ignoreCase = true
                )
            ) {
                AppState.getInstance().designType = "design_master"
            } else if (AppState.getInstance().selectedSizes[0].equals(
                    "inventory_master_online",
                    ignoreCase = true
                )
            ) {
                AppState.getInstance().designType = "inventory_master"
            }
            // Example: metals [design_master_online, inventory_master_online], stones [Design,
            // Gold] and showPriceFlag "No" leave sizes [inventory_master_online], colors [Gold],
            // designType "inventory_master" and isLoggedIn false.
            AppState.getInstance().isLoggedIn = AppState.getInstance().selectedSizes.size >= 2
        }

        @JvmStatic
        fun clearSession(context: Context) {
            // Clears the in-memory discount and tax fields first, then resets the stored session
            // keys.
            AppState.getInstance().discountAmount = "0"
            AppState.getInstance().taxId = ""
            AppState.getInstance().gstNumber = ""
            AppState.getInstance().panNumber = ""
            val editor = context.getSharedPreferences("jewelflow", 0).edit()
            if (editor != null) {
                editor.putString("session", "0")
                editor.putString("sessionname", "")
                editor.putString("sessionCard1", "")
                editor.putString("sessionCard2", "")
                // commit writes synchronously, so the cleared session is stored by the time this
                // returns.
                editor.commit()
            }
        }

        @JvmStatic
        fun generateRandomNumber(): Int {
            val r = java.util.Random()
            // The bound given to nextInt is exclusive, so the result lies in 0..999998.
            return r.nextInt(999999)
        }

        @JvmStatic
        fun generateRandomId(): Long {
            val r = java.util.Random()
            // The value is built as text: one piece from nextInt(9), then seven pieces from
            // nextInt(10). Each piece is added to an AppUtils.decimalDigitValue result and
            // appended by string concatenation, and the whole text is parsed as a Long.
            var random = (AppUtils.decimalDigitValue('1') + r.nextInt(9)).toString()
            for (i in 1..7) {
                random += AppUtils.decimalDigitValue('0') + r.nextInt(10)
            }
            return random.toLong()
        }

        @JvmStatic
        fun buildS3Url(path: String): String {
            val s3Bucket = AppState.getInstance().settingsMap["jewelkam_bucket_name"]
            val businessName = "ACMEGOLD".lowercase(Locale.ROOT)

            var bucketName = s3Bucket
            val isUnified = "1" == AppState.getInstance().settingsMap["unified_jewelkam_bucket"]
            if (isUnified) {
                bucketName = "$s3Bucket/$businessName"
            }

            // An empty path falls back to the order-images folder. That default ends with "/",
            // unlike the path from getOrderImagesPath.
            val objectKey = if (path.isEmpty()) "uploads/kam_order_images/" else path

            // The host is the S3 endpoint of the region the uploads use (the SDK's own setting), so
            // the pictures are read where they were uploaded.
            return app.s3.S3TransferHelper.publicUrlBase() + "$bucketName/$objectKey"
        }

        @JvmStatic
        fun getOrderImagesPath(): String {
            val s3Bucket = AppState.getInstance().settingsMap["jewelkam_bucket_name"]
            val businessName = "ACMEGOLD".lowercase(Locale.ROOT)

            val isUnified = "1" == AppState.getInstance().settingsMap["unified_jewelkam_bucket"]
            var bucketName = s3Bucket
            if (isUnified) {
                bucketName = "$s3Bucket/$businessName"
            }

            return "$bucketName/uploads/kam_order_images"
        }

        @JvmStatic
        fun getSocialMediaIconUrl(context: Context?, imageName: String): String {
            val s3Bucket = AppState.getInstance().settingsMap["jewelkam_bucket_name"]
            val businessName = "ACMEGOLD".lowercase(Locale.ROOT)

            var bucketName = s3Bucket
            val isUnified = "1" == AppState.getInstance().settingsMap["unified_jewelkam_bucket"]
            if (isUnified) {
                bucketName = "$s3Bucket/$businessName"
            }

            if (SessionPrefs.isJewelPosEnabled(context)) {
                return "${AppState.getInstance().settingsMap["cdn"]}social_media_icon/$imageName"
            }

            return "https://$bucketName/social_media_icon/$imageName"
        }

        @JvmStatic
        fun getVisitingCardUrl(context: Context?, imageName: String): String {
            val s3Bucket = AppState.getInstance().settingsMap["jewelkam_bucket_name"]
            val businessName = "ACMEGOLD".lowercase(Locale.ROOT)

            var bucketName = s3Bucket
            val isUnified = "1" == AppState.getInstance().settingsMap["unified_jewelkam_bucket"]
            if (isUnified) {
                bucketName = "$s3Bucket/$businessName"
            }

            // Makes the same CDN-or-bucket choice as getSocialMediaIconUrl, using the
            // uploads/visiting_card folder.
            if (SessionPrefs.isJewelPosEnabled(context)) {
                return "${AppState.getInstance().settingsMap["cdn"]}uploads/visiting_card/$imageName"
            }

            return "https://$bucketName/uploads/visiting_card/$imageName"
        }

        @JvmStatic
        fun getInstance(): OrderFormatter {
            // Created on the first call and reused on later calls.
            if (instance == null) {
                instance = OrderFormatter()
            }
            return instance!!
        }
    }


/**
 * Decides from a server setting and the stored client type whether the retailer self option is
 * offered.
 */
object RetailerOptionHelper {

    @JvmStatic
    fun isRetailerSelfEnabled(context: Context): Boolean {
        // A missing setting, or any value other than "Yes" (case ignored), turns the option off
        // whatever the client type.
        val showKey = AppState.getInstance().settingsMap["show_retailer_self_option"]
        if (!showKey.equals("Yes", ignoreCase = true)) {
            return false
        }
        // Otherwise only client types "3" and "4" enable the option, compared as exact strings.
        return SessionPrefs.getSetting(context, "client_type") == "4" || SessionPrefs.getSetting(context, "client_type") == "3"
    }
}
}
