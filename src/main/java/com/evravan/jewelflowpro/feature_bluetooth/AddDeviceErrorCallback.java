package com.evravan.jewelflowpro.feature_bluetooth;

import androidx.core.util.Consumer;
import app.dialogs2.JfAlertDialog;
import app.dialogs2.LoaderDialog;

 /**
  * Error path of adding a device.
  */
 public final class AddDeviceErrorCallback implements Consumer<String> {
        public final DeviceNameListener callerActivity;
        public final JfAlertDialog alertCallback;

        public AddDeviceErrorCallback(DeviceNameListener deviceNameListener, JfAlertDialog jfAlertDialog) {
            this.callerActivity = deviceNameListener;
            this.alertCallback = jfAlertDialog;
        }

        @Override
        public final void accept(String obj) {
            String result = obj;
            DeviceNameListener deviceNameListener = this.callerActivity;
            LoaderDialog.getInstance().dismiss(deviceNameListener.activity);
            this.alertCallback.showError(result);
        }
}
