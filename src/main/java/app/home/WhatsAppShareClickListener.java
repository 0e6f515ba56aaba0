/*
 * Opens a WhatsApp chat with the request_access_number setting and a prefilled message. The
 * message stays empty unless cartCount equals 1, in any case. In that case it holds two string
 * resources plus values passed through MessageBuilder, starting from sortOrder. If the number
 * setting is absent, nothing opens.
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

public final class WhatsAppShareClickListener implements View.OnClickListener {

    public final HomeFragmentCallback callback;

    public WhatsAppShareClickListener(HomeFragmentCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {

        String message = "";

        boolean isOrderEnabled = AppState.getInstance()
                .cartCount
                .equalsIgnoreCase("1");

        if (isOrderEnabled) {

            String header =
                    callback.fragment.getString(R.string.no_need_to_pay)
                            + "\n"
                            + callback.fragment.getString(R.string.whatsapp_description)
                            + "\n";

            StringBuilder builder = InflateTextHelper.builderOf(StringHelper.join(header, "\n"));

            // Evaluated innermost first: each appendValue result supplies the next value, userName
            // and then userPhone, and the last result's userEmail is appended before toString; the
            // separators are a newline, a space with a newline, and a newline.
            message = builder
                    .append(MessageBuilder.appendValue(builder,
                            MessageBuilder.appendValue(builder,
                                    MessageBuilder.appendValue(builder,
                                            AppState.getInstance().sortOrder, "\n").userName,
                                    " \n").userPhone,
                            "\n").userEmail)
                    .toString();
        }

        if (AppState.getInstance()
                .settingsMap
                .containsKey("request_access_number")) {

            String phoneNumber =
                    AppState.getInstance()
                            .settingsMap
                            .get("request_access_number");

            // The number and the encoded message go into the send link as query values.
            Intent intent = new Intent(Intent.ACTION_VIEW);

            // Encoding the message keeps any ampersand or line break in it from splitting or
            // ending the text query value.
            intent.setData(Uri.parse(
                    "http://api.whatsapp.com/send?phone="
                            + phoneNumber
                            + "&text="
                            + Uri.encode(message)
            ));

            callback.fragment.startActivity(intent);
        }
    }
}
