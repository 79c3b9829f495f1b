package goko.app.util;

/**
 * Checked exception whose message is shown to the user, e.g. when there is no connection.
 */
public class CustomException extends Exception {

    public CustomException(String message) {
        super(message);
    }
}
