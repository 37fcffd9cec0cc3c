/*
 * Holds one account field with a fixed default; setValue rejects any value containing ':', '\n' or
 * '\r' so it cannot break the colon-separated line format, and reset returns to the default.
 */
package berserker.android.apps.ftpdroid;

public class UserField {

    final FtpUser owner;
    private String value = new String();
    private String defaultValue = new String();

    public UserField(FtpUser owner) {
        this(owner, "");
    }

    /**
     * The default is both the starting value and the value restored by reset.
     */
    public UserField(FtpUser owner, String defaultValue) {
        this.owner = owner;
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    public void reset() {
        this.value = this.defaultValue;
    }

    public void setValue(String value) {
        try {
            // Unallowed characters
            if ((value.indexOf(":") != -1) || (value.indexOf('\n') != -1) || (value.indexOf('\r') != -1)) {
                // The checked Exception is rethrown unchecked, and the stored value stays
                // unchanged on rejection.
                throw new Exception("Invalid field value '" + value + "'");
            }

            this.value = value;
        } catch (Exception ex) {
            UserField.<RuntimeException>sneakyThrow(ex);
        }
    }

    public String getValue() {
        return this.value;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
