/*
 * Wraps Android SharedPreferences for the app's stored settings, which live in three files:
 * personal data, global server settings, and the main "jewelflow" file. The main file holds push
 * payloads, the JewelPos flags, the feedback and BLE flags, and the user id. Several save methods
 * write push payloads into shared keys, and setPushMode clears them all together. resetSession is
 * the logout path: it wipes the main file, the in-memory AppState, carts and caches, resets the
 * Freshchat user, and then restarts at login or home. It leaves the personal and global files
 * untouched.
 */
package app.prefs;

import base.BaseActivity;
import app.catalogue.AppDataManager;
import app.catalogue.AppState;
import app.catalogue.OrderFormatter;
import kotlin.jvm.internal.Intrinsics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.freshchat.consumer.sdk.Freshchat;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.utils.app_widget.OfflinePosModeWidget;

import java.util.HashSet;
import java.util.Set;

import static android.content.Context.MODE_PRIVATE;

public final class SessionPrefs {

    /**
     * Overwrites all three personal fields in their own file; apply updates memory at once and
     * writes to disk in the background.
     */
    public static void savePersonalData(Context context, String inputName, String companyCode, String mobileNo) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("jewelflow_personal_data", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if(editor!=null) {
            editor.putString("personal_name", inputName);
            editor.putString("personal_company_code", companyCode);
            editor.putString("personal_mobile_no", mobileNo);
            editor.apply();
        }
    }

    /**
     * Empties the whole personal file, not just the three keys that savePersonalData writes.
     */
    public static void clearPersonalData(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("jewelflow_personal_data", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if(editor!=null) {
            editor.clear();
            editor.apply();
        }
    }

    /**
     * All push writers share push_title and push_text, but each keeps its own extra keys. A room
     * code saved here therefore stays until setPushMode or resetSession blanks it, even if another
     * payload type is saved later. commit blocks until the write is on disk.
     */
    public static void savePushRoomCode(Context context, String title, String text, String roomCode) {
        SharedPreferences prefs = context.getSharedPreferences("jewelflow", MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        if (edit != null) {
            edit.putString("push_title", title);
            edit.putString("push_text", text);
            edit.putString("push_room_code", roomCode);
            edit.commit();
        }
    }

    /**
     * Uses the same shared title and text as the other push writers, plus push_img.
     */
    public static void savePushImage(Context context, String pushTitle, String pushMessage, String pushImage) {
        SharedPreferences prefs = context.getSharedPreferences("jewelflow", MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        if (edit != null) {
            edit.putString("push_title", pushTitle);
            edit.putString("push_text", pushMessage);
            edit.putString("push_img", pushImage);
            edit.commit();
        }
    }

    /**
     * Writes the redirect keys; savePushData writes the same keys plus push_featured_based_on, so
     * this variant leaves any earlier featured value in place.
     */
    public static void savePushDetails(Context context, String pushTitle, String pushMessage, String pushAlias, String pushRedirectType, String pushCount, String pushOrderBy, String typeCode) {
        Log.d("count",pushCount);
        SharedPreferences prefs = context.getSharedPreferences("jewelflow", MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        if (edit != null) {
            edit.putString("push_title", pushTitle);
            edit.putString("push_text", pushMessage);
            edit.putString("push_id", pushAlias);
            edit.putString("push_name", pushRedirectType);
            edit.putString("push_product_count", pushCount);
            edit.putString("push_default_sort", pushOrderBy);
            edit.putString("push_which_master", typeCode);
            edit.commit();
        }
    }

    public static void savePushData(Context context, String pushTitle, String pushMessage, String pushAlias, String pushRedirectType, String pushCount, String pushOrderBy, String typeCode, String featuredBasedOn) {
        SharedPreferences prefs = context.getSharedPreferences("jewelflow", MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        if (edit != null) {
            edit.putString("push_title", pushTitle);
            edit.putString("push_text", pushMessage);
            edit.putString("push_id", pushAlias);
            edit.putString("push_name", pushRedirectType);
            edit.putString("push_product_count", pushCount);
            edit.putString("push_default_sort", pushOrderBy);
            edit.putString("push_which_master", typeCode);
            edit.putString("push_featured_based_on", featuredBasedOn);
            edit.commit();
        }
    }

    /**
     * Reads false when the flag was never set or resetSession wiped the main file.
     */
    public static boolean isJewelPosEnabled(Context context) {
        return context.getSharedPreferences("jewelflow", MODE_PRIVATE).getBoolean("jewelpos_enabled", false);
    }

    /**
     * Stores the flag and mode with a synchronous commit, so both are written before updateAll
     * refreshes the offline POS widgets. enabled is unboxed by putBoolean, so it must not be null.
     */
    @SuppressLint("ApplySharedPref")
    public static void setJewelPosEnabled(Context context, Boolean enabled, String mode) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("jewelflow", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (editor != null) {
            editor.putBoolean("jewelpos_enabled", enabled);
            editor.putString("sb_jewelpos_mode", mode);
            editor.commit();
        }
        OfflinePosModeWidget.WidgetUpdater.INSTANCE.updateAll(context);
    }

    /**
     * getJewelPosServerUrl returns "" until this has been called.
     */
    public static void setJewelPosServerUrl(Context context, String serverUrl) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("jewelflow", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (editor != null) {
            editor.putString("sb_jewelpos_server_url", serverUrl);
            editor.apply();
        }
    }

    public static String getJewelPosServerUrl(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("jewelflow", MODE_PRIVATE);
        return sharedPreferences.getString("sb_jewelpos_server_url", "");
    }

    /**
     * Returns the mode stored by setJewelPosEnabled, or "" when none has been stored.
     */
    public static String getJewelPosMode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("jewelflow", MODE_PRIVATE);
        return sharedPreferences.getString("sb_jewelpos_mode", "");
    }

    /**
     * Kept in the main file, so resetSession drops it; the same holds for the BLE flag below.
     */
    public static void setFeedbackOpen(Context context, boolean state) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("jewelflow", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (editor != null) {
            editor.putBoolean("feedback_open", state);
            editor.apply();
        }
    }

    public static void setBleDisconnect(Context context, boolean state) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("jewelflow", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (editor != null) {
            editor.putBoolean("ble_disconnect", state);
            editor.apply();
        }
    }

    /**
     * Reads from the global file, which is separate from the main one. The key is compared
     * case-insensitively with key_server and key_folder, and any other key, such as "company",
     * falls through to key_company_code. Each has a built-in default until a value is stored. key
     * must not be null.
     */
    public static String getGlobalSetting(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("jewelflow_global_data", MODE_PRIVATE);
        if(key.equalsIgnoreCase("key_server")) return sharedPreferences.getString("key_server", "https://api.catalog.example/");
        if(key.equalsIgnoreCase("key_folder")) return sharedPreferences.getString("key_folder", "online_api/v3/");
        return sharedPreferences.getString("key_company_code", "DEMOCOMPANY");
    }

    /**
     * Absent keys give "", so callers cannot tell an empty value from a missing one.
     */
    public static String getSetting(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("jewelflow", MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    /**
     * The "text" and "title" defaults appear only when the key is absent; after setPushMode the
     * keys hold "", and that is what is returned.
     */
    public static String getPushText(Context context) {
        return context.getSharedPreferences("jewelflow", MODE_PRIVATE).getString("push_text", "text");
    }

    public static String getPushTitle(Context context) {
        return context.getSharedPreferences("jewelflow", MODE_PRIVATE).getString("push_title", "title");
    }

    /**
     * Returns "simple" when no mode is stored, including after resetSession.
     */
    public static String getPushMode(Context context) {
        return context.getSharedPreferences("jewelflow", MODE_PRIVATE).getString("push_mode", "simple");
    }

    /**
     * Switching mode blanks every push payload key written by the four save methods, so an old
     * payload is never read under the new mode.
     */
    public static void setPushMode(Context context, String pushMode) {
        SharedPreferences prefs = context.getSharedPreferences("jewelflow", MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        if (edit != null) {
            edit.putString("push_mode", pushMode);
            edit.putString("push_title", "");
            edit.putString("push_text", "");
            edit.putString("push_room_code", "");
            edit.putString("push_img", "");
            edit.putString("push_id", "");
            edit.putString("push_name", "");
            edit.putString("push_product_count", "");
            edit.putString("push_default_sort", "");
            edit.putString("push_which_master", "");
            edit.putString("push_featured_based_on", "");
            edit.commit();
        }
    }

    /**
     * Preconditions: AppState.settingsMap must hold login_on_startup_online, because its value is
     * dereferenced. When that value is yes, context must also be a BaseActivity, since it is cast
     * and finished.
     */
    public static void resetSession(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("jewelflow", MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        if (edit != null) {
            edit.clear();
            // Editor.clear takes effect before any put in the same edit, whatever the call order,
            // so the file ends up holding only this entry.
            edit.putString("0", "0");
            edit.apply();
        }
        // Puts the AppState singleton back to signed-out values; for example, showPriceFlag
        // becomes "Yes" and stockCount "0".
        AppState.getInstance().cartCount = "0";
        AppState.getInstance().orderNote = "";
        AppState.getInstance().userId = "";
        AppState.getInstance().discountAmount = "0";
        AppState.getInstance().taxId = "";
        AppState.getInstance().gstNumber = "";
        AppState.getInstance().panNumber = "";
        AppState.getInstance().giftMessage = "";
        AppState.getInstance().showPriceFlag = "Yes";
        AppState.getInstance().showStockFlag = "Yes";
        // Both shared caches are emptied so no data from the previous user is reused.
        AppDataManager.primaryCache.clear();
        AppDataManager.secondaryCache.clear();
        AppState.getInstance().lastError = "";
        AppState.getInstance().getClass();
        AppState.getInstance().videoUrl = "";
        AppState.getInstance().getClass();
        AppState.getInstance().shareLink = "";
        AppState.getInstance().reviewText = "";
        AppState.getInstance().ratingText = "";
        AppState.getInstance().imageName = "";
        AppState.getInstance().getClass();
        AppState.getInstance().thumbnailUrl = "";
        AppState.getInstance().stockCount = "0";
        AppState.getInstance().hasWarranty = "No";
        AppState.getInstance().allowReturnFlag = "No";
        AppState.getInstance().isVerified = false;
        AppState.getInstance().loginType = "1";
        AppState.getInstance().exchangeReason = ""; // the user's role (user_role_name): a guest has none

        // Creates the OrderFormatter singleton if missing, so setupMasterTypes runs with an
        // instance present; checkNotNull throws if it is still null.
        if (OrderFormatter.instance == null) OrderFormatter.instance = new OrderFormatter();
        Intrinsics.checkNotNull(OrderFormatter.instance);
        OrderFormatter.setupMasterTypes(context);

        AppState.getInstance().startTime = 0L;
        AppState.getInstance().endTime = 0L;
        menu.CartBadgeController.cartCount = "0"; // the bottom bar's count, kept apart from startTime

        // Lists are cleared in place rather than replaced, so any holder of the same list sees it
        // empty; a null list is skipped.
        if (AppState.getInstance().cartItems != null)
            AppState.getInstance().cartItems.clear();
        if (AppState.getInstance().wishlistItems != null)
            AppState.getInstance().wishlistItems.clear();
        if (AppState.getInstance().recentSearches != null)
            AppState.getInstance().recentSearches.clear();
        // Failures from getApplicationContext or the Freshchat reset are printed and swallowed, so
        // logout still reaches navigation.
        try {
            Context appContext = context.getApplicationContext();
            try {
                Freshchat.resetUser(appContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A yes value, in any case, opens LoginActivity in a fresh task with the old stack cleared
        // and finishes the caller. Any other value restarts at MainActivity.
        if (AppState.getInstance().settingsMap.get("login_on_startup_online").equalsIgnoreCase("yes")) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            ((BaseActivity) context).finish();
        } else {
            MainActivity.startClearTop(context);
        }

    }

    /**
     * The key is spelled kam_feedback_Voucher with a capital V, so readers using getSetting must
     * match that case.
     */
    public static void setKamFeedbackVoucher(Context context, String kamFeedbackVoucher) {
        SharedPreferences prefs = context.getSharedPreferences("jewelflow", MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        if (edit != null) {
            edit.putString("kam_feedback_Voucher", kamFeedbackVoucher);
            edit.apply();
        }
    }

    public static void setKamFeedbackOrder(Context context, String kamFeedbackOrder) {
        SharedPreferences prefs = context.getSharedPreferences("jewelflow", MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        if (edit != null) {
            edit.putString("kam_feedback_order", kamFeedbackOrder);
            edit.apply();
        }
    }

    /**
     * Returns a new empty HashSet when nothing is stored; otherwise it returns the set held by
     * SharedPreferences, which should be copied before it is changed.
     */
    public static Set<String> getSavedKamOrders(Context context) {
        return context.getSharedPreferences("jewelflow", MODE_PRIVATE).getStringSet("save_image_kam_order", new HashSet<>());
    }

    /**
     * Returns "0" when no user is stored, as after resetSession, whereas that method sets
     * AppState.userId to "".
     */
    public static String getUserId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("jewelflow", MODE_PRIVATE);
        return prefs.getString("user_id", "0");
    }
}
