/*
 * Shows a shareable code taken from AppState.bannerUrl and lets the user copy or share it. Tapping
 * the text puts its current content on the clipboard and shows a toast. The share button wraps the
 * same text in a plain-text send intent and offers it through a chooser.
 */
package com.evravan.jewelflowpro.feature_other;

import app.catalogue.AppState;
import app.catalogue.OrderFormatter;
import app.catalogue.ViewUtils;
import app.dialogs2.ToastHelper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evravan.jewelflowpro.R;

public class ReferralCode extends androidx.appcompat.app.AppCompatActivity {

    public TextView code;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        ViewUtils.fixFontScale(this);
        setContentView(R.layout.activity_share_link);
        if (OrderFormatter.instance == null) {
            OrderFormatter.instance = new OrderFormatter();
        }
        // Block screenshots and screen recording when configured
        if (OrderFormatter.needsSetup()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        ImageView closeBtn = findViewById(R.id.closeImgBtn);
        // The close icon only ends the activity.
        closeBtn.setOnClickListener(v -> {finish();});
        String appLink = AppState.getInstance().bannerUrl;
        ImageView copyCodeBtn = findViewById(R.id.copyCodeBtn);
        code = findViewById(R.id.codeText);
        // Both copy and share read the text back from this view, so they act on exactly what is
        // displayed.
        code.setText(appLink);
        code.setOnClickListener(view -> {

            ClipboardManager clipboard = (ClipboardManager) getSystemService(getApplicationContext().CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Text Label", code.getText().toString());
            clipboard.setPrimaryClip(clip);

            ToastHelper.showToast(getApplicationContext(), Toast.LENGTH_SHORT, getString(R.string.ref_code_cpied));

        });

        Button shareBtn = findViewById(R.id.shareBtn);
        shareBtn.setOnClickListener(v -> {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT,"Referal Code");
            shareIntent.putExtra(Intent.EXTRA_TEXT, code.getText().toString());
            // createChooser makes the system show an app picker each time instead of reusing a
            // default handler.
            Intent shareIntent2 = Intent.createChooser(shareIntent, "Share link!");
            startActivity(shareIntent2);
        });
    }
}
