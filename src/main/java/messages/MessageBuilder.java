package messages;

import app.catalogue.AppState;

/**
 * Compiler-outlined step of the WhatsApp messages: appends a value and its separator, then hands
 * back the signed-in user's details for the next step. The login stores the user's name in
 * AppState.sortOrder, the mobile in returnReason, the email in refundReason and the city in
 * transactionId; the message lists name, then the three fields below in turn.
 */
public final class MessageBuilder {

    /** The values that follow the user's name in the message, in the order they are appended. */
    public static final class UserDetails {
        /** Second line: the mobile number. */
        public final String userName;
        /** Third line: the email. */
        public final String userPhone;
        /** Last line: the city. */
        public final String userEmail;

        UserDetails(AppState state) {
            this.userName = state.returnReason;
            this.userPhone = state.refundReason;
            this.userEmail = state.transactionId;
        }
    }

    private MessageBuilder() {
    }

    public static UserDetails appendValue(StringBuilder sb, String value, String separator) {
        sb.append(value);
        sb.append(separator);
        return new UserDetails(AppState.getInstance());
    }
}
