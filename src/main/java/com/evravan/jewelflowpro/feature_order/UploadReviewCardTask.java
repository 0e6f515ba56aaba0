/*
 * Sends a prepared OkHttp request for ReviewOrderActivity and, if the reply carries ack "1",
 * submits the order on the UI thread through ResetInputRunnable. run() only enqueues the call, so
 * the callback runs on an OkHttp worker thread and reaches the activity through the task it keeps.
 * Every outcome dismisses the loader; every outcome other than ack "1" only logs, and the order is
 * not submitted.
 */
package com.evravan.jewelflowpro.feature_order;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import app.dialogs2.LoaderDialog;

import android.util.Log;

import com.google.gson.Gson;
import com.evravan.jewelflowpro.common.models.ModelVisitingCardRes;

import java.io.IOException;

public final class UploadReviewCardTask implements Runnable {

    public final OkHttpClient client ;
    public final Request request ;
    public final ReviewOrderActivity activity ;

    public UploadReviewCardTask(ReviewOrderActivity activity, OkHttpClient client, Request request) {
        this.activity = activity;
        this.client = client;
        this.request = request;
    }

    @Override
    public void run() {

        // enqueue returns at once, and the result arrives in UploadReviewCardCallback.
        client.newCall(request).enqueue(new UploadReviewCardCallback(this));
    }

    public final class UploadReviewCardCallback implements Callback {

        public final UploadReviewCardTask task ;

        public UploadReviewCardCallback(UploadReviewCardTask task) {
            this.task = task;
        }

        @Override
        public void onResponse(Call call, Response response) {
            // Dismissed before the body is read, so the loader closes for success and failure
            // alike.
            LoaderDialog.getInstance().dismiss(task.activity);

            if(response.isSuccessful()){
                try {
                    // string() reads the whole body and closes it, while the non-success branch
                    // closes the response itself.
                    String myResponse = response.body().string();
                    Gson g = new Gson();
                    ModelVisitingCardRes visitingCardRes = g.fromJson(myResponse, ModelVisitingCardRes.class);

                    if (visitingCardRes != null) {
                        // The parsed reply must carry ack; only the string "1" counts as success.
                        if(visitingCardRes.getAck().equals("1")){
                            // Activity work has to run on the main thread, hence runOnUiThread.
                            task.activity.runOnUiThread(new ResetInputRunnable(this));
                        }
                        else
                            Log.e("Error","File does not uploaded");
                    }
                    else{
                        Log.e("Error","File does not uploaded");
                    }

                } catch (IOException e) {
                    // A failure to read the body is logged.
                    Log.e("Error","File does not uploaded");
                }
            }
            else {
                Log.e("Error","File does not uploaded");
                response.close();
            }

        }

        @Override
        public void onFailure(Call call, IOException e) {
            // A network failure dismisses the loader as onResponse does, and leaves the order
            // unsubmitted.
            Log.e("Error","File does not uploaded");
            LoaderDialog.getInstance().dismiss(task.activity);
        }
    }
}
