package app.dialogs;

import app.dialogs2.BralaNiaRepository.RateResponseListener;
import app.dialogs2.ToastHelper;
import app.dialogs2.BralaNiaRepository;
import app.catalogue.AppState;
import app.prefs.SessionPrefs;
import reactive.SingleObservable;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.evravan.jewelflowpro.R;

import java.util.HashMap;
import java.util.Objects;

import analytics.EventDispatcher;
import analytics.EventListener;
import api.ApiEndpoints;
import callbacks.ItemClickListener;
import db.ApiClient;
import events.EventFlags;
import events.ListenerGroup;
import async.BackgroundTask;
import intents.IntentHandler;
import kotlin.text.StringsKt;

/**
 * Serves several callback interfaces. Each method casts primary and secondary to different types,
 * so an instance works only for the callback matching the objects it was built with. Any other
 * call throws ClassCastException.
 */
public final class CallbackAdapter implements ItemClickListener, BackgroundTask, OnCompleteListener, ListenerGroup.EventCallback {
    public final Object primary;
    public final Object secondary;

    public CallbackAdapter(Object primary, Object secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public void onItemsSelected(Object sender, EventFlags selectedItems) {
        EventListener multiSelectListPreference = (EventListener) sender;

        EventDispatcher multiSelectListPreferenceDialogFragment = (EventDispatcher) primary;
        SparseArray<EventListener.Entry> allItems = multiSelectListPreferenceDialogFragment.entries;

        SparseBooleanArray positions = selectedItems.flags;
        SparseArray<EventListener.Entry> selectedItemList = new SparseArray<>(positions.size());

        for (int index = 0; index < positions.size(); ++index) {
            int position = selectedItems.keyAt(index);

            EventListener.Entry item = allItems.get(position);
            // Every selected position must exist in entries, or requireNonNull throws.
            Objects.requireNonNull(item);

            selectedItemList.append(position, item);
        }

        multiSelectListPreference.onEvents();
    }

    @Override
    public void onRatesLoaded(SingleObservable.DownloadResult result) {
        ApiEndpoints dropdownItem = (ApiEndpoints) primary;
        BralaNiaRepository repository = (BralaNiaRepository) secondary;

        // The live-rate request is sent only while the result has not been disposed.
        if (!result.isDisposed()) {

            // A live_rate_based_on of "static", ignoring case, selects Live_rates. Any other value
            // selects Live_rates_sc.
            String bralaNiaEndpoint = StringsKt.equals(AppState.getInstance().settingsMap.get("live_rate_based_on"), "static", true) ? "Live_rates" : "Live_rates_sc";
            String fullUrl = android.support.v4.media.session.a_2.k(dropdownItem.baseUrl, dropdownItem.apiPath, bralaNiaEndpoint);
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", SessionPrefs.getUserId(repository.context));

            // mode=home is sent only from the home screen and only when the home gold-rate section
            // is set to "Yes", ignoring case.
            if (StringsKt.equals(repository.fromScreen, "home", true) && StringsKt.equals(AppState.getInstance().settingsMap.get("show_gold_rate_homescreen_section"), "Yes", true)) {
                params.put("mode", "home");
            }

            RateResponseListener responseListener = new RateResponseListener(result);

            ApiClient.sendRequest(repository.context, fullUrl, params, "JF_LIVE_RATE_WS", "Live_rates", responseListener);
        }
    }

    @Override
    public void onComplete(Task task) {
        // The task's outcome is not examined, so the intent is handled whether the task succeeded
        // or failed.
        IntentHandler callback = (IntentHandler) primary;
        Intent intent = (Intent) secondary;

        callback.handleIntent(intent);
    }

    @Override
    public void onContactClick(int position) {
        Context context = (Context) primary;
        ContactListDialog outerClass = (ContactListDialog) secondary;

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The stored contact value is put into the link as is. With messageText empty, the
            // text parameter is empty.
            String contactNumber = String.valueOf(outerClass.contacts.get(position).get("contact"));
            String messageText = "";
            String uriString = "http://api.whatsapp.com/send?phone=" + contactNumber + "&text=" + messageText;

            intent.setData(Uri.parse(uriString));

            context.startActivity(intent);
        } catch (Exception e) {
            ToastHelper.showToast(context, 1, context.getString(R.string.whatsapp_not_installed));
        }

        // The dialog is dismissed after both success and failure.
        Dialog dialogBox = outerClass.dialogBox;
        dialogBox.dismiss();
    }
}
