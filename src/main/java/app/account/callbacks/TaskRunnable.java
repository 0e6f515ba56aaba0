/*
 * Runs one small job on a target object chosen by kind. The jobs are: an error dialog on a login,
 * filter or cart screen, failing a pending task with a timeout, or clearing a fragment's
 * cart-loaded flag. The target is cast to the type each kind expects.
 */
package app.account.callbacks;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_advancefilter.AdvanceFilterActivity;

import app.cart.listeners.CartFragment;
import app.cart5.CartShortlistFragment;
import app.catalogue.AlertDialogHelper;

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
			case 3: {
				TaskCompletionSource<Object> completionSource = (TaskCompletionSource<Object>) target;
				IOException exception = new IOException("TIMEOUT");
				// trySetException returns false if the task has already completed, so the warning
				// is logged only when this timeout is what ends it.
				if (completionSource.trySetException(exception)) {
					Log.w("Rpc", "No response");
				}
				break;
			}
			case 4: {
				((CartShortlistFragment) target).isCartLoaded = false;
				break;
			}
			default: {
				// Kind 2 has no case of its own, so it and any kind above 4 land here and need a
				// CartFragment target.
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

}
