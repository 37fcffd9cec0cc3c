/*
 * Checked exception carrying only a message, thrown when server preparation fails.
 */
package berserker.android.apps.ftpdroid;

public class FtpException extends Exception {
    public FtpException(String message) {
        super(message);
    }
}
