/*
 * Models one account as a line of colon-separated fields, each held in a UserField that rejects
 * colons and line breaks. parse resets the object, splits a line, fills six required fields and up
 * to twelve optional ones in fixed order, then reports isValid. serialize writes all eighteen
 * fields back in that same order, with a leading '#' for a disabled account. validate applies the
 * same three checks as isValid but throws a localized message instead of returning false.
 */
package berserker.android.apps.ftpdroid;

import android.content.Context;

import berserker.util.StringUtils;

public class FtpUser {
    public UserField username = new UserField(this);
    public UserField password = new UserField(this);
    /**
     * uid and gid default to "1", and reset restores that default rather than an empty string.
     */
    public UserField uid = new UserField(this, "1");
    public UserField gid = new UserField(this, "1");
    public UserField realName = new UserField(this);
    public UserField homeDirectory = new UserField(this);
    public UserField uploadBandwidth = new UserField(this);
    public UserField downloadBandwidth = new UserField(this);
    public UserField maxConnections = new UserField(this);
    public UserField maxConnectionsPerIp = new UserField(this);
    public UserField uploadRatio = new UserField(this);
    public UserField downloadRatio = new UserField(this);
    public UserField quotaFiles = new UserField(this);
    public UserField quotaSize = new UserField(this);
    public UserField allowedIp = new UserField(this);
    public UserField deniedIp = new UserField(this);
    public UserField expiry = new UserField(this);
    public UserField comment = new UserField(this);

    /**
     * Set false by a leading '#' on the account token in parse, and written back as that prefix by
     * serialize.
     */
    public boolean enabled = true;

    public void reset() {
        this.enabled = true;

        this.username.reset();
        this.password.reset();
        this.uid.reset();
        this.gid.reset();
        this.realName.reset();
        this.homeDirectory.reset();
        this.uploadBandwidth.reset();
        this.downloadBandwidth.reset();
        this.maxConnections.reset();
        this.maxConnectionsPerIp.reset();
        this.uploadRatio.reset();
        this.downloadRatio.reset();
        this.quotaFiles.reset();
        this.quotaSize.reset();
        this.allowedIp.reset();
        this.deniedIp.reset();
        this.expiry.reset();
        this.comment.reset();
    }

    /**
     * Checks run in order account, password, home directory, so the first empty one picks the
     * message; the checked Exception is rethrown unchecked, so callers get it without a throws
     * clause.
     */
    public void validate(Context context) {
        try {
            if (StringUtils.isEmpty(username.getValue())) {
                throw new Exception(context.getString(R.string.ftp_user_invalid_account));
            }

            if (StringUtils.isEmpty(password.getValue())) {
                throw new Exception(context.getString(R.string.ftp_user_invalid_password));
            }

            if (StringUtils.isEmpty(homeDirectory.getValue())) {
                throw new Exception(context.getString(R.string.ftp_user_invalid_home_directory));
            }
        } catch (Exception ex) {
            FtpUser.<RuntimeException>sneakyThrow(ex);
        }
    }

    public boolean parse(String str) {
        // Resetting first keeps optional fields from an earlier parse out of this result.
        this.reset();

        // split drops trailing empty tokens, so "bob:pw:1:1::" yields only four tokens and is
        // rejected, while "#alice:pw:1:1::/srv" yields six and parses as disabled user alice with
        // an empty real name.
        String[] tokens = str.split(":");
        if (tokens.length < 6) {
            return false;
        }

        String account = tokens[0];
        if (account.startsWith("#")) {
            this.enabled = false;

            account = account.substring(1);
        }

        this.username.setValue(account);
        this.password.setValue(tokens[1]);
        this.uid.setValue(tokens[2]);
        this.gid.setValue(tokens[3]);
        this.realName.setValue(tokens[4]);
        this.homeDirectory.setValue(tokens[5]);

        // Each optional field is set only when its token exists; missing ones keep the defaults
        // from reset.
        if (tokens.length > 6) {
            this.uploadBandwidth.setValue(tokens[6]);
        }

        if (tokens.length > 7) {
            this.downloadBandwidth.setValue(tokens[7]);
        }

        if (tokens.length > 8) {
            this.maxConnections.setValue(tokens[8]);
        }

        if (tokens.length > 9) {
            this.maxConnectionsPerIp.setValue(tokens[9]);
        }

        if (tokens.length > 10) {
            this.uploadRatio.setValue(tokens[10]);
        }

        if (tokens.length > 11) {
            this.downloadRatio.setValue(tokens[11]);
        }

        if (tokens.length > 12) {
            this.quotaFiles.setValue(tokens[12]);
        }

        if (tokens.length > 13) {
            this.quotaSize.setValue(tokens[13]);
        }

        if (tokens.length > 14) {
            this.allowedIp.setValue(tokens[14]);
        }

        if (tokens.length > 15) {
            this.deniedIp.setValue(tokens[15]);
        }

        if (tokens.length > 16) {
            this.expiry.setValue(tokens[16]);
        }

        if (tokens.length > 17) {
            this.comment.setValue(tokens[17]);
        }

        // A line with enough tokens but an empty account, password or home directory still returns
        // false.
        return this.isValid();
    }

    public String serialize() {
        // Field order must match the token indexes in parse; since a valid user has a non-empty
        // home directory, the line still splits into at least six tokens when read back.
        String line = !this.enabled ? "#" : "";
        line += this.username.getValue();
        line += ":";
        line += this.password.getValue();
        line += ":";
        line += this.uid.getValue();
        line += ":";
        line += this.gid.getValue();
        line += ":";
        line += this.realName.getValue();
        line += ":";
        line += this.homeDirectory.getValue();
        line += ":";
        line += this.uploadBandwidth.getValue();
        line += ":";
        line += this.downloadBandwidth.getValue();
        line += ":";
        line += this.maxConnections.getValue();
        line += ":";
        line += this.maxConnectionsPerIp.getValue();
        line += ":";
        line += this.uploadRatio.getValue();
        line += ":";
        line += this.downloadRatio.getValue();
        line += ":";
        line += this.quotaFiles.getValue();
        line += ":";
        line += this.quotaSize.getValue();
        line += ":";
        line += this.allowedIp.getValue();
        line += ":";
        line += this.deniedIp.getValue();
        line += ":";
        line += this.expiry.getValue();
        line += ":";
        line += this.comment.getValue();

        return line;
    }

    /**
     * Same three rules as validate, reported as a boolean instead of an exception.
     */
    public boolean isValid() {
        if (StringUtils.isEmpty(username.getValue())) {
            return false;
        }

        if (StringUtils.isEmpty(password.getValue())) {
            return false;
        }

        if (StringUtils.isEmpty(homeDirectory.getValue())) {
            return false;
        }

        return true;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
