package com.evravan.jewelflowpro.feature_bluetooth;

import app.callbacks.ResultCallback;
import app.dialogs2.JfAlertDialog;
import app.dialogs2.LoaderDialog;

 /**
  * Error path of adding a device.
  */
 public final class AddDeviceErrorCallback implements ResultCallback {
        public final DeviceNameListener callerActivity;
        public final JfAlertDialog alertCallback;

        public AddDeviceErrorCallback(DeviceNameListener deviceNameListener, JfAlertDialog jfAlertDialog) {
            this.callerActivity = deviceNameListener;
            this.alertCallback = jfAlertDialog;
        }

        @Override
        public final void onResult(Object obj) {
            String result = (String) obj;
            DeviceNameListener deviceNameListener = this.callerActivity;
            LoaderDialog.getInstance().dismiss(deviceNameListener.activity);
            this.alertCallback.showError(result);
        }
}
