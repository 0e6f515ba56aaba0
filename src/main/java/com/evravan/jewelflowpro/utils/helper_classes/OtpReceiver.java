/*
 * Receives SMS Retriever broadcasts and passes the first run of six digits in a retrieved message
 * to the static otpListener. Any other action, missing extras or status, a status other than
 * SUCCESS, a missing message, no match, or no listener ends without a call.
 */
package com.evravan.jewelflowpro.utils.helper_classes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the SMS Retriever broadcast (started by SmsRetrieverClient.startSmsRetriever) and hands
 * the 6-digit code of the message to the listener set last in otpListener.
 */
public class OtpReceiver extends BroadcastReceiver {
    /**
     * Held statically, so the receiver needs no reference to the screen that waits for the code.
     */
    public static OtpListener otpListener;

    public interface OtpListener {
        void onOtpReceived(String otp);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status == null || status.getStatusCode() != CommonStatusCodes.SUCCESS) {
            return;
        }
        String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
        if (message == null) {
            return;
        }
        // The first six digits in a row are taken, even from inside a longer number: "1234567"
        // yields "123456", while a message with only five digits in a row yields nothing.
        Matcher matcher = Pattern.compile("(\\d{6})").matcher(message);
        if (matcher.find() && otpListener != null) {
            otpListener.onOtpReceived(matcher.group(1));
        }
    }
}
