package app.account.callbacks;

import android.content.ComponentName;
import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_advancefilter.AdvanceFilterActivity;

import app.cart.listeners.CartFragment;
import app.cart5.CartShortlistFragment;
import app.catalogue.AlertDialogHelper;
import app.measurement.tasks.AppMeasurementContainer;
import app.measurement.tasks.EventManager;
import app.measurement.tasks.MeasurementServiceApi;
import app.measurement.tasks.ServiceConnectionHolder;
import app.wakelock.WakeLockWrapper;
import app.worker.QueueWorker;

import java.io.IOException;

// The kind selects which task is run against the target.
public final class TaskRunnable implements Runnable {
	public Object target;
	public final int kind;

	@Override
	public void run() {
		switch (this.kind) {
			case 0: {
				AlertDialogHelper.getInstance();
				Context context = (LoginActivity) target;
				AlertDialogHelper.showErrorDialog(context, context.getString(2131952344), context.getString(2131952343));
				break;
			}
			case 1: {
				AlertDialogHelper.getInstance();
				Context context = (AdvanceFilterActivity) target;
				AlertDialogHelper.showErrorDialog(context, context.getString(2131952344), context.getString(2131952343));
				break;
			}
			case 2: {
				QueueWorker worker = (QueueWorker) target;
				while (true) {
					try {
						while (true) {
							worker.process((QueueWorker.Task) worker.queue.remove());
						}
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			}
			case 3: {
				TaskCompletionSource<Object> completionSource = (TaskCompletionSource<Object>) target;
				IOException exception = new IOException("TIMEOUT");
				if (completionSource.trySetException(exception)) {
					Log.w("Rpc", "No response");
				}
				break;
			}
			case 4: {
				((CartShortlistFragment) target).hasLoadedCart = false;
				break;
			}
			case 5: {
				EventManager manager = (EventManager) target;
				MeasurementServiceApi service = manager.service;
				if (service == null) {
					manager.logger().errorLog.message("Failed to send storage consent settings to service");
				} else {
					try {
						service.sendStorageConsent(manager.serviceArgs(false));
						manager.afterServiceCall();
					} catch (RemoteException e) {
						manager.logger().errorLog.messageWithArg("Failed to send storage consent settings to the service", e);
					}
				}
				break;
			}
			case 6: {
				ServiceConnectionHolder holder = (ServiceConnectionHolder) target;
				final EventManager manager = holder.eventManager;
				ComponentName componentName =
						new ComponentName(((AppMeasurementContainer) holder.eventManager.owner).context, "com.google.android.gms.measurement.AppMeasurementService");
				manager.ensureWorkerThread();
				if (manager.service != null) {
					manager.service = null;
					manager.logger().verboseLog.messageWithArg("Disconnected from device MeasurementService", componentName);
					manager.ensureWorkerThread();
					manager.handleDisconnect();
				}
				break;
			}
			case 7: {
				WakeLockWrapper wakeLock = (WakeLockWrapper) target;
				synchronized (wakeLock.lock) {
					if (wakeLock.isHeld()) {
						Log.e("WakeLock", String.valueOf(wakeLock.tag).concat(" ** IS FORCE-RELEASED ON TIMEOUT **"));
						wakeLock.releaseAllHolds();
						if (wakeLock.isHeld()) {
							wakeLock.count = 1;
							wakeLock.release();
						}
					}
				}
				break;
			}
			default: {
				AlertDialogHelper.getInstance();
				CartFragment cartFragment = (CartFragment) target;
				AlertDialogHelper.showErrorDialog(cartFragment.hostContext, cartFragment.getString(2131952344),
						cartFragment.getString(2131952343));
				break;
			}
		}
	}

	public TaskRunnable(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	public TaskRunnable() {
		this.kind = 5;
	}
}
