/*
 * Runs as a foreground service: onCreate creates the notification channel where the platform
 * supports channels, then posts an ongoing "Adding products" notification through startForeground.
 * Start commands are acted on only when the intent is non-null, its action is
 * "start_product_upload" and no request is marked in progress by the uploading flag. Binding is
 * not offered; the service is meant to be started.
 */
package com.evravan.jewelflowpro.feature_product;

import app.catalogue.ChannelAndFocusHelper;
import app.catalogue.SystemServicesHelper;
import api.ApiEndpoints;
import com.esafirm.imagepicker.model.Image;

import androidx.core.app.NotificationCompat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.evravan.jewelflowpro.R;

import java.util.ArrayList;
import java.util.List;

public class AddProductService extends Service {

    ApiEndpoints apiEndpoints;
    List<Image> imageList = new ArrayList<>();

    /**
     * Set on a "start_product_upload" request, and start requests are ignored while it is set.
     * It is set back to false when the request is done, and the service then stops itself.
     */
    public boolean uploading = false;

    public AddProductService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        apiEndpoints = new ApiEndpoints(this);

        // Notification channels exist only from API 26 (O). Below that the builder gets an empty
        // channel id, which NotificationCompat ignores on those versions.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId =  getString(R.string.default_notification_channel_id)+"_2323";
            // The channel id and its visible name are both built from the default channel id
            // string, with the suffixes "_2323" and "_fg". Creating a channel whose id already
            // exists only updates its name and description, so a repeated onCreate does not add a
            // second channel.
            NotificationChannel mChannel = new NotificationChannel(channelId,
                    getString(R.string.default_notification_channel_id) + "_fg", NotificationManager.IMPORTANCE_LOW);
            ChannelAndFocusHelper.setLockscreenPublic(mChannel);
            SystemServicesHelper.setHighImportance(mChannel);
            notificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        int ONGOING_NOTIFICATION_ID = 3241;

        builder.setOngoing(true);
        builder.setContentTitle("Adding products");

        builder.setContentText("Uploading images");
        builder.setSmallIcon(R.drawable.ic_stat_name_1);
        builder.setPriority(Notification.PRIORITY_MIN);
        builder.setCategory("service");
        // startForeground runs in onCreate, so the notification is up before any start command is
        // handled. The id it uses must be non-zero.
        startForeground(ONGOING_NOTIFICATION_ID, builder.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        super.onStartCommand(intent, flags, startId);

        // A null intent arrives when the system restarts this sticky service, and it is skipped
        // here.
        if(intent!=null && !uploading){

            if(intent.getAction().equalsIgnoreCase("start_product_upload")){

                uploading = true;

                String cat_id = intent.getStringExtra("cat_id");
                String mfg_code = intent.getStringExtra("mfg_code");
                String karat = intent.getStringExtra("karat");
                String gross_wt = intent.getStringExtra("gross_wt");
                String less_wt = intent.getStringExtra("less_wt");
                String net_wt = intent.getStringExtra("net_wt");

                ArrayList<Image> images = intent.getParcelableArrayListExtra("imageList");

                uploading = false;
                stopSelf(startId);

            }

        }

        // START_STICKY asks the system to recreate the service after it is killed. The recreated
        // service receives a null intent, which the check above ignores.
        return Service.START_STICKY;
    }
}
