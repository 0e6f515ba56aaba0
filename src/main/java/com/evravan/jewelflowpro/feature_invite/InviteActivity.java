/*
 * Shows a share-the-app screen whose texts and switches come from AppState.settingsMap and whose
 * colours come from configuration keys. The share button sends a plain-text ACTION_SEND through a
 * chooser, and the cart menu item, shown and tinted here, closes the screen.
 */
package com.evravan.jewelflowpro.feature_invite;

import app.catalogue.AppState;
import app.catalogue.ViewUtils;
import app.dialogs2.ToolbarHelper;
import app.helpers.AppUtils;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evravan.jewelflowpro.R;

import base.BaseActivity;

import java.util.Locale;

public class InviteActivity extends BaseActivity {

    public TextView title, subtitle, text;
    public Button share_button;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Methods are called directly on the values for menu_shareapp_title_content and
        // menu_shareapp_show_referral_code below, so both must be non-null.
        new ToolbarHelper().setupToolbar(this,null,AppState.getInstance().settingsMap.get("menu_shareapp_title"));

        title = findViewById(R.id.title);
        subtitle = findViewById(R.id.subtitle);
        text = findViewById(R.id.share_app_text);
        share_button = findViewById(R.id.share_button);

        // Uppercasing with Locale.ROOT gives the same result on every device locale.
        title.setText(AppState.getInstance().settingsMap.get("menu_shareapp_title_content").toUpperCase(Locale.ROOT));
        title.setTextColor(AppUtils.getConfigColor("order_placed_title_fg_color"));
        subtitle.setText(AppState.getInstance().settingsMap.get("menu_shareapp_subtitle_content"));
        subtitle.setTextColor(AppUtils.getConfigColor("order_placed_title_fg_color"));

        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        // make sure the shared ViewUtils instance exists before use
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        // The same 30 dp is converted to pixels for both sides of the title and subtitle, with no
        // vertical padding.
        title.setPadding(ViewUtils.dpToPx(InviteActivity.this, 30), 0, ViewUtils.dpToPx(InviteActivity.this, 30), 0);
        subtitle.setPadding(ViewUtils.dpToPx(InviteActivity.this, 30), 0, ViewUtils.dpToPx(InviteActivity.this, 30), 0);

        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        // Only "No" in any case hides the referral text; any other value leaves it showing.
        if (AppState.getInstance().settingsMap.get("menu_shareapp_show_referral_code").equalsIgnoreCase("No")) {
            text.setVisibility(View.GONE);
        }

        share_button.setText(AppState.getInstance().settingsMap.get("menu_shareapp_button_title"));
        share_button.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
        share_button.setBackgroundResource(R.drawable.shape_rounded);
        final Drawable btn = share_button.getBackground();
        // SRC_IN paints the rounded shape set above in the configured button colour.
        btn.setColorFilter(AppUtils.getConfigColor("btn_primary_color"), PorterDuff.Mode.SRC_IN);

        share_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The message is share_app_text, then " - ", then app_download_tinyurl; a null
                // value would show as the text "null".
                sendIntent.putExtra(Intent.EXTRA_TEXT, AppState.getInstance().settingsMap.get("share_app_text") + " - " + AppState.getInstance().settingsMap.get("app_download_tinyurl"));
                Intent shareIntent = Intent.createChooser(sendIntent, "Share via");
                startActivity(shareIntent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The cart item is made visible and its icon tinted with the navigation bar foreground
        // colour.
        menu.findItem(R.id.cartMenuItem).setVisible(true);
        final Drawable drawable = menu.findItem(R.id.cartMenuItem).getIcon();
        drawable.setColorFilter(AppUtils.getConfigColor("nav_bar_foreground_color"), PorterDuff.Mode.SRC_ATOP);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.cartMenuItem) {
            // Choosing the cart item closes this screen; super still handles the item afterwards.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
