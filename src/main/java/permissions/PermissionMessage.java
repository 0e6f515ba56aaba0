package permissions;

/**
 * A permission rationale: the text shown to the user before a permission is asked for, and the
 * kind of permission it is about (1 for the messages built in app.helpers.AppUtils).
 */
public final class PermissionMessage {
    public final String message;
    public final int type;

    public PermissionMessage(String message, int type) {
        this.message = message;
        this.type = type;
    }
}
