/*
 * Holds four untyped fields that each method casts to the type it needs, so every method works
 * only on an instance whose constructor stored matching objects. A wrong match fails with a
 * ClassCastException. The transfer callbacks expect primary to be an UploadTask, secondary its URL
 * string, tertiary the list of all tasks and cache a progress listener or null. They mark the task
 * and report how many tasks have settled. loadResource expects a loader, a parser and a shared
 * store, and it fills the store once per file name. topologicalVisit reads the dependency map from
 * secondary, and onLocationSelected uses the contact list, message, Context and dialog.
 */
package app.account.callbacks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;
import androidx.collection.SimpleArrayMap;
import app.dialogs.CompanySelectDialog2;
import app.dialogs2.ToastHelper;
import logging.Logger2;
import androidx.core.util.Pools;
import callbacks.LocationListener;
import com.google.i18n.phonenumbers.MetadataLoader;
import com.google.i18n.phonenumbers.Phonemetadata.PhoneMetadata;
import com.google.i18n.phonenumbers.metadata.init.MetadataParser;
import callbacks.TransferCallback;
import callbacks.UploadProgressListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.evravan.jewelflowpro.common.models.AttachmentField;
import com.evravan.jewelflowpro.common.models.CardViews;
import com.evravan.jewelflowpro.common.models.UploadTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shared callback holder; the meaning of its four fields depends on the constructor used.
 */
public final class CompositeCallbackHandler implements TransferCallback, LocationListener {
    /**
     * Cast to UploadTask by the transfer callbacks, to MetadataLoader by loadResource and to a
     * list of contact maps by onLocationSelected.
     */
    public final Object primary;
    /**
     * The URL string for the transfer callbacks, the MetadataParser for loadResource, the
     * dependency map for topologicalVisit and the message text for onLocationSelected.
     */
    public final Object secondary;
    /**
     * The list of all upload tasks for the transfer callbacks, the entry store for loadResource
     * and the Context for onLocationSelected.
     */
    public final Object tertiary;
    /**
     * The progress listener (may be null) for the transfer callbacks, the map of already loaded
     * file names for loadResource and the dialog for onLocationSelected.
     */
    public final Object cache;

    public CompositeCallbackHandler(ViewGroup group, Object obj, View view, View view2, View view3) {
        this.primary = obj;
        this.secondary = view;
        this.tertiary = view2;
        this.cache = view3;
    }

    public CompositeCallbackHandler(Object obj, Object obj2, Object obj3, Object obj4) {
        this.primary = obj;
        this.secondary = obj2;
        this.tertiary = obj3;
        this.cache = obj4;
    }

    /**
     * Marks the task finished with position 1. Unlike onStateChanged, it reports nothing to the
     * progress listener.
     */
    @Override
    public final void onComplete() {
        ((UploadTask) this.primary).position = 1;
    }

    /**
     * Prints the failure and resets the task's position to 0, the same value that the FAILED and
     * CANCELED states set.
     */
    @Override
    public final void onError(Exception ex2) {
        ex2.printStackTrace();
        ((UploadTask) this.primary).position = 0;
    }

    @Override
    public final void onStateChanged(TransferState state) {
        UploadTask task = (UploadTask) this.primary;
        // FAILED and CANCELED both set 0. Any state other than these and COMPLETED leaves position
        // unchanged but still falls through to the progress count below.
        if (state == TransferState.FAILED || state == TransferState.CANCELED) {
            task.position = 0;
        } else if (state == TransferState.COMPLETED) {
            task.position = 1;
            // On completion the URL in secondary is copied into the task's tag. A CardViews tag
            // gets it as titleText for request code 1 or as subtitleText for 2, and other codes
            // change nothing. An AttachmentField tag gets it as url.
            Object tag = task.tag;
            String url = (String) this.secondary;
            if (tag instanceof CardViews) {
                int i = task.requestCode;
                if (i == 1) {
                    ((CardViews) tag).titleText = url;
                } else if (i == 2) {
                    ((CardViews) tag).subtitleText = url;
                }
            }
            if (tag instanceof AttachmentField) {
                ((AttachmentField) tag).url = url;
            }
        }
        // Counts tasks whose position is zero or more, so a task set to 0 by a failure counts the
        // same as one set to 1. Example: positions 1, 0 and -1 give onProgress(2, 3) and no
        // completion call.
        int maxPos = 0;
        ArrayList<UploadTask> uploadTasks = (ArrayList<UploadTask>) this.tertiary;
        for (UploadTask uploadTask : uploadTasks) {
            if (uploadTask.position >= 0) {
                maxPos++;
            }
        }
        UploadProgressListener listener = (UploadProgressListener) this.cache;
        if (listener != null) {
            listener.onProgress(maxPos, uploadTasks.size());
        }
        // Checked on every state change, so the completion call repeats each time the count equals
        // the list size. An empty list gives 0 of 0 and triggers it at once.
        if (maxPos == uploadTasks.size() && listener != null) {
            Logger2.v("registration", "All images uploaded");
            listener.onComplete();
        }
    }

    // Reads and registers the entries of a file once; later calls for the same file are skipped.
    public final Collection<PhoneMetadata> loadResource(String str) {
        // The unsynchronized check lets already loaded files return without locking. The second
        // check inside the lock stops two threads that both missed the first check from parsing
        // the same file twice.
        if (!((ConcurrentHashMap) this.cache).containsKey(str)) {
            synchronized (this) {
                if (!((ConcurrentHashMap) this.cache).containsKey(str)) {
                    Collection<PhoneMetadata> entries;
                    try {
                        entries = ((MetadataParser) this.secondary).parse(((MetadataLoader) this.primary).loadMetadata(str));
                    } catch (IllegalArgumentException | IllegalStateException e2) {
                        // Parser errors are rethrown with the file name. The name is not recorded
                        // in cache, so a later call retries the file. Other exception types pass
                        // through unwrapped.
                        throw new IllegalStateException("Failed to read file " + str, e2);
                    }
                    // Entries are appended to the shared store, which therefore accumulates the
                    // entries of every file loaded so far.
                    for (PhoneMetadata entry : entries) {
                        ((Collection<PhoneMetadata>) this.tertiary).add(entry);
                    }
                    ((ConcurrentHashMap) this.cache).put(str, str);
                }
            }
        }
        // Returns the whole shared store, not only the entries read from str.
        return (Collection<PhoneMetadata>) this.tertiary;
    }

    // Depth-first visit that appends each node after the nodes it depends on.
    public final void topologicalVisit(Object obj, ArrayList arrayList, HashSet hashSet) {
        // Nodes already in the output list are skipped, so a dependency shared by several nodes is
        // appended once.
        if (!arrayList.contains(obj)) {
            // hashSet holds the nodes on the current recursion path. Meeting one of them again
            // means a cycle, and that case reaches the throw below.
            if (!hashSet.contains(obj)) {
                hashSet.add(obj);
                // A node with no entry in the map is treated as a leaf. Example: A→[B] and B→[C]
                // visit A, B and C, then append C, B and A in that order.
                ArrayList orDefault = (ArrayList) ((SimpleArrayMap) this.secondary).getOrDefault(obj, null);
                if (orDefault != null) {
                    int size = orDefault.size();
                    for (int i = 0; i < size; i++) {
                        topologicalVisit(orDefault.get(i), arrayList, hashSet);
                    }
                }
                // Taking the node off the path before appending it lets another branch reach it
                // later without a false cycle report. That branch then stops at the contains
                // check.
                hashSet.remove(obj);
                arrayList.add(obj);
                return;
            }
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
    }

    /**
     * The name map starts empty and gains one entry per file that loads successfully.
     */
    public CompositeCallbackHandler(MetadataLoader opener, MetadataParser parser, Collection<PhoneMetadata> store) {
        this.primary = opener;
        this.secondary = parser;
        this.tertiary = store;
        this.cache = new ConcurrentHashMap<>();
    }

    /**
     * Any value other than 3 takes the default branch.
     */
    public CompositeCallbackHandler(int i5) {
        switch (i5) {
            case 3:
                this.primary = new ArrayMap<>();
                this.secondary = new SparseArray<>();
                this.tertiary = new LongSparseArray<>();
                this.cache = new ArrayMap<>();
                return;
            default:
                // The default branch creates a pool holding at most 10 instances, the dependency
                // map that topologicalVisit reads, and an empty list and set.
                this.primary = new Pools.SimplePool(10);
                this.secondary = new SimpleArrayMap<>();
                this.tertiary = new ArrayList<>();
                this.cache = new HashSet<>();
                return;
        }
    }

    /**
     * In this layout cache holds the dialog and tertiary the Context, unlike the order used by the
     * transfer fields.
     */
    public CompositeCallbackHandler(CompanySelectDialog2 dialog, ArrayList contacts, String message, Context context) {
        this.cache = dialog;
        this.primary = contacts;
        this.secondary = message;
        this.tertiary = context;
    }

    @Override
    public void onLocationSelected(int i) {
        CompanySelectDialog2 dialog = (CompanySelectDialog2) cache;
        Context context = (Context) tertiary;
        try {
            Intent sendIntent = new Intent("android.intent.action.VIEW");
            // Opens a WhatsApp chat with the chosen contact's "contact" number, with the encoded
            // message prefilled.
            sendIntent.setData(Uri.parse("http://api.whatsapp.com/send?phone=" + ((List<Map<String, String>>) primary).get(i).get("contact") + "&text=" + Uri.encode((String) secondary)));
            // Throws if no app handles the VIEW intent. That failure, like an out-of-range index
            // or a missing contact map, lands in the catch below.
            context.startActivity(sendIntent);

        } catch (Exception ex) {
            ToastHelper.showToast(context, 1, "Your device dosen't have the WhatsApp installed." + "Please Download WhatsApp to continue");
        }
        // Runs after both the success path and the failure path, so the dialog closes either way.
        dialog.alertDialog.cancel();
    }
}
