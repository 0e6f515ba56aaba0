/*
 * Receives the call-list reply from an RxJava stream, turns it into the calling-list activity's
 * pending and completed lists, and then shows the list for the current tab. It writes straight
 * into the activity's fields: the disposable set, both lists, pendingTag, the swipe spinner or
 * loader dialog, the recycler view and the empty layout. The pullToRefresh flag given at
 * construction decides which progress indicator is stopped once the reply or an error arrives.
 */
package app.videocalling;

import android.view.View;

import com.evravan.jewelflowpro.common.models.BookingDraft;
import com.evravan.jewelflowpro.common.models.SelectionGroup;
import com.evravan.jewelflowpro.common.models.Tag;
import com.evravan.jewelflowpro.feature_video_calling.VideoCallingList;

import app.adapters.VideoCallAdapter;
import app.dialogs2.LoaderDialog;
import app.handlers.DelegatingCallback;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CallListResponseHandler implements Observer<Object> {
    /**
     * True when the load came from the swipe gesture; then the swipe spinner is stopped instead of
     * the shared loader dialog.
     */
    public final boolean pullToRefresh;
    public final VideoCallingList activity;

    public CallListResponseHandler(VideoCallingList activity, boolean pullToRefresh) {
        this.activity = activity;
        this.pullToRefresh = pullToRefresh;
    }

    @Override
    public final void onSubscribe(Disposable d) {
        // Registering the subscription in the activity's disposable set lets the activity dispose
        // it along with its other subscriptions.
        activity.disposables.add(d);
    }

    @Override
    public final void onNext(Object response) {
        // The stream is typed as Object, so this cast requires each emitted item to be the raw
        // reply string; anything else throws ClassCastException.
        String result = (String) response;

        activity.pendingTag = result;
        // Both lists are emptied before parsing, so a reload replaces the previous calls instead
        // of appending to them.
        activity.pendingCalls.clear();
        activity.completedCalls.clear();
        try {
            JSONObject jObj = new JSONObject(result);
            if (jObj.has("pending")) {
                // Every pending entry must have id, date, time_slot, status, start_time, end_time
                // and duration; a missing one throws JSONException, which ends parsing but keeps
                // the entries already added.
                for (int i = 0; i < jObj.getJSONArray("pending").length(); i++) {
                    JSONObject cur_obj = jObj.getJSONArray("pending").getJSONObject(i);
                    BookingDraft curOrder = new BookingDraft();
                    curOrder.bookingNumber = (cur_obj.getString("id"));
                    curOrder.date = (cur_obj.getString("date"));
                    curOrder.timeSlot = (cur_obj.getString("time_slot"));
                    curOrder.status = (cur_obj.getString("status"));
                    cur_obj.getString("start_time");
                    cur_obj.getString("end_time");
                    // The duration value is stored as customerName, and the optional user_company,
                    // user_name and user_mobile keys fill phone, email and notes only when
                    // present.
                    curOrder.customerName = (cur_obj.getString("duration"));
                    if(cur_obj.has("user_company"))
                        curOrder.phone = (cur_obj.getString("user_company"));
                    if(cur_obj.has("user_name"))
                        curOrder.email = (cur_obj.getString("user_name"));
                    if(cur_obj.has("user_mobile"))
                        curOrder.notes = (cur_obj.getString("user_mobile"));
                    // Each label_value item becomes a Tag, with its label as tagId and its Value
                    // (capital V) as tagName, appended to the draft's tags.
                    if(cur_obj.has("label_value")) {
                        JSONArray arr = cur_obj.getJSONArray("label_value");
                        for (int k = 0; k < arr.length(); k++) {
                            JSONObject arrObj = arr.getJSONObject(k);
                            Tag tag = new Tag();
                            tag.tagId = (arrObj.getString("label"));
                            tag.tagName = (arrObj.getString("Value"));
                            curOrder.tags.add(tag);
                        }
                    }
                    // Each desired_product item becomes a SelectionGroup titled cat_parent_name
                    // with subtitle cat_name, and every string in its required range array becomes
                    // a choice; a range of ["1-5","5-10"] gives two choices.
                    if(cur_obj.has("desired_product")) {
                        JSONArray catArr = cur_obj.getJSONArray("desired_product");
                        for (int k = 0; k < catArr.length(); k++) {
                            JSONObject catObj = catArr.getJSONObject(k);
                            SelectionGroup tempGroup = new SelectionGroup();
                            tempGroup.title = (catObj.getString("cat_parent_name"));
                            tempGroup.subtitle = (catObj.getString("cat_name"));
                            JSONArray rangeArr = catObj.getJSONArray("range");
                            for(int l = 0; l<rangeArr.length(); l++) {
                                String range = rangeArr.getString(l);
                                tempGroup.choices.add(range);
                            }
                            curOrder.groups.add(tempGroup);
                        }
                    }
                    activity.pendingCalls.add(curOrder);
                }
            }
            // Completed entries need the same required keys but get no tags or product groups,
            // since only the pending loop reads label_value and desired_product.
            if (jObj.has("completed")) {
                for (int i = 0; i < jObj.getJSONArray("completed").length(); i++) {
                    JSONObject cur_obj = jObj.getJSONArray("completed").getJSONObject(i);
                    BookingDraft curOrder = new BookingDraft();
                    curOrder.bookingNumber = (cur_obj.getString("id"));
                    curOrder.date = (cur_obj.getString("date"));
                    curOrder.timeSlot = (cur_obj.getString("time_slot"));
                    curOrder.status = (cur_obj.getString("status"));
                    cur_obj.getString("start_time");
                    cur_obj.getString("end_time");
                    curOrder.customerName = (cur_obj.getString("duration"));
                    if(cur_obj.has("user_company"))
                        curOrder.phone = (cur_obj.getString("user_company"));
                    if(cur_obj.has("user_name"))
                        curOrder.email = (cur_obj.getString("user_name"));
                    if(cur_obj.has("user_mobile"))
                        curOrder.notes = (cur_obj.getString("user_mobile"));
                    activity.completedCalls.add(curOrder);
                }
            }
            // The indicator is stopped here and again in the catch, so it ends whether or not
            // parsing succeeds.
            if (pullToRefresh) {
                activity.swipeRefresh.setRefreshing(false);
            } else {
                LoaderDialog.getInstance().dismiss(activity);
            }
        } catch (JSONException e) {
            // After a parse failure the code still falls through to the UI update below and shows
            // whatever entries were added before the error.
            e.printStackTrace();
            if (pullToRefresh) {
                activity.swipeRefresh.setRefreshing(false);
            } else {
                LoaderDialog.getInstance().dismiss(activity);
            }
        }

        // Update UI
        if (activity.currentTab.equalsIgnoreCase("pending")) {
            // currentTab is compared ignoring case, so "Pending" also selects the pending list and
            // any other value shows completed calls; only the pending adapter gets a
            // DelegatingCallback built on this handler, while the completed one gets null.
            activity.recyclerView.setAdapter(new VideoCallAdapter(
                    activity.pendingCalls,
                    new DelegatingCallback(this, 20))
            );
            // Exactly one of the empty layout and the list is visible: the empty layout when the
            // chosen list has no entries, the list otherwise.
            if (activity.pendingCalls.size() > 0) {
                activity.emptyLayout.setVisibility(View.GONE);
                activity.recyclerView.setVisibility(View.VISIBLE);
            } else {
                activity.emptyLayout.setVisibility(View.VISIBLE);
                activity.recyclerView.setVisibility(View.GONE);
            }

        } else {
            activity.recyclerView.setAdapter(new VideoCallAdapter(activity.completedCalls, null));
            if (activity.completedCalls.size() > 0) {
                activity.emptyLayout.setVisibility(View.GONE);
                activity.recyclerView.setVisibility(View.VISIBLE);
            } else {
                activity.emptyLayout.setVisibility(View.VISIBLE);
                activity.recyclerView.setVisibility(View.GONE);
            }

        }
        // updateButtonVisibility runs last, so it sees the lists and views exactly as this update
        // left them.
        activity.recyclerView.setNestedScrollingEnabled(false);
        activity.updateButtonVisibility();
    }

    @Override
    public final void onError(Throwable e) {
        e.printStackTrace();
        // A stream error only stops the progress indicator; the lists, adapter and visibility stay
        // as they were.
        if (pullToRefresh) {
            activity.swipeRefresh.setRefreshing(false);
        } else {
            LoaderDialog.getInstance().dismiss(activity);
        }
    }

    @Override
    public final void onComplete() {
        // Not needed
    }
}
