/*
 * Sends visiting-card images for FinalizeOrderActivity with a prepared OkHttp request. On an ack
 * of "1" it hands the parsed reply to ShowVisitingCardRunnable on the UI thread, which then saves
 * the session or places the order. The params map is kept on the task so that later step can send
 * it. run() only enqueues, so the callback runs on an OkHttp thread. Every outcome dismisses the
 * loader, and failures are only logged, with tags Error1 to Error4 and Error telling the cases
 * apart.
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
import java.util.HashMap;

public final class UploadVisitingCardTask implements Runnable {

    public final OkHttpClient client ;
    public final Request request ;
    public final FinalizeOrderActivity activity ;
    /**
     * Raw map passed on unchanged to saveSession or placeOrder once the upload succeeds.
     */
    public final HashMap params ;

    public UploadVisitingCardTask(FinalizeOrderActivity activity, OkHttpClient client, Request request,HashMap params) {
        this.activity = activity;
        this.client = client;
        this.request = request;
        this.params=params;
    }

    @Override
    public void run() {

        client.newCall(request).enqueue(new UploadVisitingCardCallback(this));
    }

    public final class UploadVisitingCardCallback implements Callback {

        public final UploadVisitingCardTask task ;

        public UploadVisitingCardCallback(UploadVisitingCardTask task) {
            this.task = task;
        }

        @Override
        public void onResponse(Call call, Response response) {
            // Dismissed before any parsing, so it closes on every response.
            LoaderDialog.getInstance().dismiss(task.activity);

            if(response.isSuccessful()){
                try {
                    String myResponse = response.body().string();
                    Gson g = new Gson();
                    // Gson returns null for an empty body, which lands in the Error2 branch.
                    ModelVisitingCardRes visitingCardRes = g.fromJson(myResponse, ModelVisitingCardRes.class);

                    if (visitingCardRes != null) {
                        // Only ack "1" continues the flow; any other value logs Error1 and stops
                        // here.
                        if(visitingCardRes.getAck().equals("1"))
                            task.activity.runOnUiThread(new ShowVisitingCardRunnable(this, visitingCardRes));
                        else
                            Log.e("Error1","File does not uploaded");
                    }
                    else{
                        Log.e("Error2","File does not uploaded");
                    }

                } catch (IOException e) {
                    // A failure to read the body is logged like the other failures.
                    Log.e("Error4","File does not uploaded");
                    e.printStackTrace();
                }
            }
            else {
                // Error3 covers non-2xx replies, and the response is closed explicitly since its
                // body is never read.
                Log.e("Error3","File does not uploaded");
                response.close();
            }

        }

        @Override
        public void onFailure(Call call, IOException e) {
            // A network failure logs with the plain Error tag and dismisses the loader; neither
            // saveSession nor placeOrder runs.
            Log.e("Error","File does not uploaded");
            LoaderDialog.getInstance().dismiss(task.activity);
            e.printStackTrace();
        }
    }
}
