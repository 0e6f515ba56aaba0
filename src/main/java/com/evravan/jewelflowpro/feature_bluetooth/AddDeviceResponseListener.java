package com.evravan.jewelflowpro.feature_bluetooth;

import androidx.core.util.Consumer;
import app.dialogs2.ToastHelper;

import com.android.volley.VolleyError;

import org.json.JSONObject;

import db.ApiClient;

/**
 * Turns the add_ble_scanner reply into a call to either the success or the error callback.
 */
public final class AddDeviceResponseListener implements ApiClient.ApiCallback {
        public final  BluetoothScannerActivity activity;
        public final Consumer<String> successCallback;
        public final Consumer<String> errorCallback;

    public AddDeviceResponseListener(BluetoothScannerActivity bluetoothScannerActivity, AddDeviceSuccessCallback successCallback, AddDeviceErrorCallback errorCallback) {
        this.activity = bluetoothScannerActivity;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess(String response) {
        Consumer<String> errorCallback = this.errorCallback;
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("ack")) {
                // Success needs ack to be exactly the string "1"; any other ack reports the
                // reply's error field.
                if (jsonObject.getString("ack").equals("1")) {
                    String string = jsonObject.getString("msg");
                    ToastHelper.showToast(this.activity, 1, string);
                    this.successCallback.accept(string);
                } else {
                    errorCallback.accept(jsonObject.getString("error"));
                }
            } else {
                errorCallback.accept(jsonObject.getString("Something went wrong"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorCallback.accept("Something went wrong");
        }
    }

    /**
     * Network failures also go to the error callback, so the loader is hidden.
     */
    @Override
    public final void onError(VolleyError volleyError) {
        Consumer<String> errorCallback = this.errorCallback;
        errorCallback.accept("Something went wrong");
    }
}
