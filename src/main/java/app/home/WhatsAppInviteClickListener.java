/*
 * Opens a WhatsApp chat with the configured request_access_number and a prefilled access request.
 * The text starts with two string resources, each followed by a line break. When cartCount is 1,
 * in any case, that text is rebuilt through StringHelper, InflateTextHelper and MessageBuilder to
 * add three values. Nothing opens if the number setting is absent.
 */
package app.home;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.catalogue.AppState;

import app.util.InflateTextHelper;
import com.evravan.jewelflowpro.R;

import messages.MessageBuilder;

import text.StringHelper;

public final class WhatsAppInviteClickListener implements View.OnClickListener {

    public final HomeFragmentCallback callback;

    public WhatsAppInviteClickListener(HomeFragmentCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {

        String text =
                callback.fragment.getString(R.string.no_need_to_pay)
                        + "\n"
                        + callback.fragment.getString(R.string.whatsapp_description)
                        + "\n";

        String lineBreak = "\n";

        if (AppState
                .getInstance()
                .cartCount
                .equalsIgnoreCase("1")) {

            StringBuilder sb = InflateTextHelper.builderOf(StringHelper.join(text, lineBreak));

            // The calls run innermost first: appendValue given sortOrder returns an object whose
            // userName feeds the next appendValue, that result's userPhone feeds the outermost
            // one, and its userEmail is appended last before toString.
            text = sb
                    .append(MessageBuilder.appendValue(sb,
                            MessageBuilder.appendValue(sb,
                                    MessageBuilder.appendValue(sb,
                                            AppState.getInstance().sortOrder, lineBreak).userName,
                                    " \n").userPhone,
                            lineBreak).userEmail)
                    .toString();
        }

        if (AppState.getInstance()
                .settingsMap
                .containsKey("request_access_number")) {

            String phone =
                    AppState.getInstance()
                            .settingsMap
                            .get("request_access_number");

            Intent intent = new Intent(Intent.ACTION_VIEW);

            // Uri.encode escapes the message, so line breaks, spaces and ampersands stay inside
            // the text value; the phone number is inserted as stored.
            intent.setData(Uri.parse(
                    "http://api.whatsapp.com/send?phone="
                            + phone
                            + "&text="
                            + Uri.encode(text)));

            callback.fragment.startActivity(intent);
        }
    }
}
