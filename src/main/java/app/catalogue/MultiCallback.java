/*
 * One callback object implements many unrelated listener interfaces, and each interface method
 * casts the same target to the type it expects. The kind field picks a branch only in
 * onActivityResult, subscribe and then. The other callbacks ignore it and rely solely on the
 * target type. Pairing a target with a callback that does not match its type throws
 * ClassCastException when the callback fires, not at construction.
 */
package app.catalogue;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.Display;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dialogs2.InputSheet;
import app.bralania.GoldRateResponseListener;
import app.menu.ForwardingResponseListener;
import app.order.OrderParams;
import app.prefs.SessionPrefs;
import app.util.Dispatcher;
import app.util.StringConcat;
import app.viewbinding.ProductRowBinding;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.hbb20.CountryCodePicker;
import com.evravan.jewelflowpro.common.models.LabelValue;
import com.evravan.jewelflowpro.common.models.SelectorField;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_kam.CreateKamMultiOrderActivity;
import com.evravan.jewelflowpro.feature_kam.KamFilterActivity;
import com.evravan.jewelflowpro.feature_bralania.GoldRateActivity;
import com.evravan.jewelflowpro.feature_named_wishlist.ui.NamedWishlistActivity;
import com.evravan.jewelflowpro.feature_splash.SplashActivity;
import com.evravan.jewelflowpro.utils.jfview.JfEditText;

import db.ApiClient;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

public final class MultiCallback implements OnSuccessListener, ObservableOnSubscribe, InputSheet.OnSubmitListener, SwipeRefreshLayout.OnRefreshListener, CountryCodePicker.OnCountryChangeListener, OnFailureListener, Continuation, ActivityResultCallback<ActivityResult> {
    /**
     * Shared by every callback. Each method casts it to its own expected type: an edit text, an
     * activity, a binding, a latch, a completion source or a Kotlin function.
     */
    public final Object target;
    /**
     * Branch selector: 19 in onActivityResult, 1 in subscribe and 16 in then. Any other value
     * takes the default branch of each.
     */
    public final int kind;


    public MultiCallback(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    /**
     * Stores the picker's name code and dial code on the edit text. The dial code is passed
     * through Dispatcher.concat with a "+" prefix argument.
     */
    @Override
    public void onCountrySelected() {
        int defaultMode = JfEditText.DEFAULT_MODE;
        JfEditText editText = (JfEditText) target;
        CountryCodePicker countryCodePicker = editText.countryCodePicker;
        String selectedCountryNameCode = countryCodePicker.getSelectedCountryNameCode();
        editText.selectedCountryNameCode = selectedCountryNameCode;
        CountryCodePicker picker = editText.countryCodePicker;
        editText.countryCode = Dispatcher.concat("+", picker.getSelectedCountryCode());
    }

    /**
     * A swipe-to-refresh gesture reloads the named wishlists.
     */
    @Override
    public void onRefresh() {
        NamedWishlistActivity namedWishlistActivity = (NamedWishlistActivity) target;
        namedWishlistActivity.loadWishlists();
    }

    /**
     * Text submitted from the input sheet becomes the row's quantity text as given.
     */
    @Override
    public void submit(String str) {
        ((ProductRowBinding) target).quantityText.setText(str);
    }

    /**
     * Kind 19 treats the result as returned order parameters. Every other kind treats it as a
     * filter selection for KamFilterActivity.
     */
    @Override
    public void onActivityResult(ActivityResult result) {
        switch (this.kind) {
            case 19:
                int noRequest = CreateKamMultiOrderActivity.NO_REQUEST;
                CreateKamMultiOrderActivity createKamMultiOrderActivity = (CreateKamMultiOrderActivity) target;
                Intent data = result.getData();

                // A result with no data intent, such as a cancelled screen, leaves the order list
                // and totals untouched.
                if (data != null) {
                    Iterable allFromList = data.getParcelableArrayListExtra("kamOrderParamsList");
                    if (allFromList == null) {
                        allFromList = new ArrayList<>();
                    }
                    // Merges by uuid. A returned item with a matching uuid replaces that entry in
                    // place, and an unmatched one is appended. For example, list [A, B] and
                    // returned [B', C] give [A, B', C]. The search is linear, so the cost grows as
                    // list size times returned count.
                    for (OrderParams params : (Iterable<OrderParams>) allFromList) {
                        ArrayList<OrderParams> orderItems = createKamMultiOrderActivity.orderItems;
                        Iterator<OrderParams> itemIterator = orderItems.iterator();
                        int idx = 0;
                        // idx counts entries until the first uuid match and becomes -1 if the
                        // iterator runs out. Objects.equals also matches two null uuids.
                        while (true) {
                            if (!itemIterator.hasNext()) {
                                idx = -1;
                                break;
                            }
                            if (Objects.equals(itemIterator.next().getUuid(), params.getUuid())) {
                                break;
                            }
                            idx++;
                        }
                        if (idx >= 0) {
                            orderItems.set(idx, params);
                        } else {
                            orderItems.add(params);
                        }

                    }
                    // Totals are recomputed once, after all returned items are merged.
                    createKamMultiOrderActivity.refreshTotals();
                }
                break;
            default:
                int defaultCode = KamFilterActivity.DEFAULT_CODE;
                KamFilterActivity filterActivity = (KamFilterActivity) target;
                Intent filterData = result.getData();

                if (filterData != null) {
                    // "mode" names the field in listFields to update. If no field is registered
                    // under it, the selection is dropped.
                    String stringExtra = filterData.getStringExtra("mode");
                    int sdkInt = Build.VERSION.SDK_INT;
                    // On API 33 and up the list is read with the typed getParcelableArrayListExtra. Below that,
                    // the untyped extra "selectedItem" is read. A missing list counts as no
                    // selection.
                    Iterable filterExtra = sdkInt >= 33 ? filterData.getParcelableArrayListExtra("selectedItem", LabelValue.class) : filterData.getParcelableArrayListExtra("selectedItem");
                    if (filterExtra == null) {
                        filterExtra = new ArrayList();
                    }
                    SelectorField field = filterActivity.listFields.get(stringExtra);
                    String labelText = "Select";
                    if (field != null) {
                        // Ids and labels are gathered in two passes over the same list, so the two
                        // lists stay index-aligned.
                        ArrayList<String> idList = new ArrayList<>();
                        Iterator valueIterator = filterExtra.iterator();
                        while (valueIterator.hasNext()) {
                            idList.add(((LabelValue) valueIterator.next()).getValue());
                        }
                        field.setIdList(idList);
                        ArrayList<String> displayNameList = new ArrayList<>();
                        Iterator labelIterator = filterExtra.iterator();
                        while (labelIterator.hasNext()) {
                            displayNameList.add(((LabelValue) labelIterator.next()).getLabel());
                        }
                        field.setDisplayNameList(displayNameList);
                        // For example, labels ["Gold", "Silver"] show "Gold, Silver", and an empty
                        // selection leaves the label at "Select".
                        String joined = String.join(", ", displayNameList);
                        if (joined.length() != 0) {
                            labelText = joined;
                        }
                        field.getLabel().setText(labelText);
                    }
                }
                break;
        }
    }

    /**
     * Kind 1 sends the request for GoldRateActivity. Any other kind sends it for MainActivity,
     * using that activity's apiConfig.
     */
    @Override
    public void subscribe(ObservableEmitter emitter) {
        Object obj = this.target;
        switch (this.kind) {
            case 1:
                GoldRateActivity goldRateActivity = (GoldRateActivity) obj;
                // The request is sent only while emitter.isDisposed() is false, and the response reaches
                // emitter through the listener. Both branches send the same "Live_rates" request
                // with user_id and differ only in activity, tag and listener.
                if (!emitter.isDisposed()) {

                    // The URL is built by StringConcat.appendToString from the helper's baseUrl,
                    // its apiPath and "Live_rates".
                    String url = StringConcat.appendToString(new StringBuilder().append(goldRateActivity.helper.baseUrl), goldRateActivity.helper.apiPath, "Live_rates");
                    HashMap<String, String> param = new HashMap<>();
                    param.put("user_id", SessionPrefs.getUserId(goldRateActivity));
                    ApiClient.sendRequest(goldRateActivity, url, param, "Gold rate activity", "Live_rates", new GoldRateResponseListener(emitter));
                }
                // subscribe itself never emits or completes. Any value, error or completion must
                // come through the listener that holds emitter.
                return;
            default:
                MainActivity mainActivity = (MainActivity) obj;
                if (!emitter.isDisposed()) {

                    String url = StringConcat.appendToString(new StringBuilder().append(mainActivity.apiConfig.baseUrl),
                            mainActivity.apiConfig.apiPath, "Live_rates");
                    HashMap<String, String> param = new HashMap<>();
                    param.put("user_id", SessionPrefs.getUserId(mainActivity));
                    ApiClient.sendRequest(mainActivity, url, param, "MainActivity", "Live_rates", new ForwardingResponseListener(emitter));
                }
                return;
        }
    }

    /**
     * After the stack trace and a log under "force_app_update", proceedToApp is still called, so a
     * failed task lets the splash screen move on.
     */
    @Override
    public void onFailure(Exception exc) {
        int i = SplashActivity.ZERO_VALUE;
        SplashActivity splashActivity = (SplashActivity) target;
        exc.printStackTrace();
        Log.e("force_app_update", "onError : " + exc.getLocalizedMessage());
        splashActivity.proceedToApp();
    }

    /**
     * The success value is handed to the Kotlin function target as is.
     */
    @Override
    public void onSuccess(Object obj) {
        kotlin.jvm.functions.Function1 function = (kotlin.jvm.functions.Function1) target;
        function.invoke(obj);
    }

    /**
     * Both branches return null, so the continuation's own task yields null.
     */
    @Override
    public Object then(Task task) {
        Object result = null;
        switch (this.kind) {
            // Kind 16 counts the latch down whatever the task's outcome, releasing a thread that
            // waits on it.
            case 16:
                ((CountDownLatch) target).countDown();
                return null;
            default:
                // Mirrors the task into the completion source. Success copies the result, and
                // failure copies the exception. A failed task with no exception, such as a
                // cancelled one, leaves the source unset.
                if (task.isSuccessful()) {
                    ((TaskCompletionSource) target).setResult(task.getResult());
                } else if (task.getException() != null) {
                    ((TaskCompletionSource) target).setException(task.getException());
                }
                return result;
        }
    }
}
