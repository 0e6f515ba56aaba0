/*
 * Handles one page of necklace matrix rows for the section fixed at construction, either top or
 * bottom. Each JSON object's label, values and files arrays become a MatrixRow. The row is
 * appended to the shared AppState list for that section: reviews for top, questions for bottom.
 * The adapter is then told only about the newly inserted range. On success, on a parse error and
 * on a network error alike, canLoadMore is set back to true and the progress view is hidden, so
 * paging can go on.
 */
package necklace.listeners;

import app.catalogue.AppState;

import android.view.View;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.common.models.MatrixRow;
import com.evravan.jewelflowpro.feature_necklacebuilder.NecklaceBuilderMatrix;

import db.ApiClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class NecklaceMatrixResponseListener implements ApiClient.ApiCallback {
    public final NecklaceBuilderMatrix activity;
    /**
     * The section is matched against "top" and "bottom" ignoring case; any other value appends
     * nothing but still updates the title and resets the loading state.
     */
    public final String section;

    public NecklaceMatrixResponseListener(NecklaceBuilderMatrix activity, String section) {
        this.activity = activity;
        this.section = section;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess(String response) {
        String str = section;
        NecklaceBuilderMatrix activity = this.activity;
        try {

            JSONArray array = new JSONArray(response);
            if (str.equalsIgnoreCase("top")) {
                // The old size is recorded before appending so the insert range starts at the
                // previous end; example: 20 rows plus 10 parsed notifies (20, 10).
                int sizeOld = AppState.getInstance().reviews.size();
                for (int i = 0; i < array.length(); i++) {
                    MatrixRow matrixRow = new MatrixRow();
                    JSONArray parameters = array.getJSONObject(i).getJSONArray("label");
                    matrixRow.labels = new ArrayList();
                    for (int j = 0; j < parameters.length(); j++) {
                        matrixRow.labels.add(parameters.getString(j));
                    }
                    JSONArray accessoryTypes = array.getJSONObject(i).getJSONArray("values");
                    matrixRow.values = new ArrayList();
                    for (int j = 0; j < accessoryTypes.length(); j++) {
                        // Top-section values that are empty or the literal text "null" in any case
                        // are stored as "".
                        if (accessoryTypes.getString(j).isEmpty() || accessoryTypes.getString(j).equalsIgnoreCase("null")) {
                            matrixRow.values.add("");
                        } else {
                            matrixRow.values.add(accessoryTypes.getString(j));
                        }
                    }
                    JSONArray files = array.getJSONObject(i).getJSONArray("files");
                    matrixRow.files = new ArrayList();
                    for (int j = 0; j < files.length(); j++) {
                        matrixRow.files.add(files.getString(j));
                    }
                    AppState.getInstance().reviews.add(matrixRow);
                }

                // Only the new range is announced, so rows already shown are not rebound.
                activity.recyclerView.getAdapter().notifyItemRangeInserted(sizeOld, AppState.getInstance().reviews.size() - sizeOld);
            }else if (str.equalsIgnoreCase("bottom")) {
                int sizeOld = AppState.getInstance().questions.size();
                for (int i = 0; i < array.length(); i++) {
                    MatrixRow matrixRow = new MatrixRow();
                    JSONArray parameters = array.getJSONObject(i).getJSONArray("label");
                    matrixRow.labels = new ArrayList();
                    for (int j = 0; j < parameters.length(); j++) {
                        matrixRow.labels.add(parameters.getString(j));
                    }
                    JSONArray accessoryTypes = array.getJSONObject(i).getJSONArray("values");
                    matrixRow.values = new ArrayList();
                    for (int j = 0; j < accessoryTypes.length(); j++) {
                        // Unlike the top section, bottom-section values are stored exactly as
                        // received, including "null".
                        matrixRow.values.add(accessoryTypes.getString(j));
                    }
                    JSONArray files = array.getJSONObject(i).getJSONArray("files");
                    matrixRow.files = new ArrayList();
                    for (int j = 0; j < files.length(); j++) {
                        matrixRow.files.add(files.getString(j));
                    }
                    AppState.getInstance().questions.add(matrixRow);
                }

                activity.recyclerView.getAdapter().notifyItemRangeInserted(sizeOld, AppState.getInstance().questions.size() - sizeOld);
            }

            int defaultSelection = NecklaceBuilderMatrix.DEFAULT_INDEX;
            activity.updateTitle();
            // Setting canLoadMore back to true lets the activity request the next page.
            activity.canLoadMore = true;
            activity.progressLayout.setVisibility(View.GONE);
        } catch (JSONException e) {
            // A parse failure still re-enables paging, so a later page can be tried.
            activity.canLoadMore = true;
            activity.progressLayout.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    @Override
    public final void onError(VolleyError error) {
        NecklaceBuilderMatrix activity = this.activity;
        // A network error resets the same state as success, so the screen does not stay stuck
        // showing progress.
        activity.canLoadMore = true;
        activity.progressLayout.setVisibility(View.GONE);
    }
}
