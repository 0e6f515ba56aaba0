package callbacks;

/** Receives LoginHelper.login's outcome: a status code (SUCCESS, ACTION_EXPIRED, ...) and a message. */
public interface LoginCallback {
    void onResult(String code, String message);
}
