/*
 * Keeps an in-memory list of accounts backed by the password file path the controller provides.
 * reload clears the list and re-reads the file line by line, keeping lines that parse as valid;
 * add, remove and contains act only on the list, matching usernames without case; save writes the
 * list back. File reads and writes synchronize on PureFtpdController.lock, but list edits take no
 * lock.
 */
package berserker.android.apps.ftpdroid;

import android.content.Context;

import berserker.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

public class UserStore {
    private Context context = null;
    private PureFtpdController controller = null;

    /**
     * Raw list whose elements are always FtpUser, cast on each read.
     */
    private ArrayList users = new ArrayList();

    public UserStore(Context context, PureFtpdController controller) {
        this.context = context;
        this.controller = controller;
    }

    private void load() {
        synchronized (PureFtpdController.lock) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(this.controller.getPasswdFile()));

                String str;
                // readLine strips the "\r\n" that save puts between lines; each line gets a fresh
                // FtpUser, so a rejected line leaves nothing behind.
                while ((str = reader.readLine()) != null) {
                    FtpUser user = new FtpUser();
                    if (user.parse(str)) {
                        this.users.add(user);
                    }
                }
                reader.close();
            } catch (Exception ex) {
                // A missing or unreadable file leaves the list as loaded so far
            }
        }
    }

    public int count() {
        return this.users.size();
    }

    public FtpUser get(int index) {
        return (FtpUser) this.users.get(index);
    }

    public void add(FtpUser user) {
        try {
            if (user != null) {
                // validate throws for an empty account, password or home directory before the
                // duplicate check; a null user is ignored.
                user.validate(context);

                final String username = user.username.getValue();
                // The duplicate check ignores case, so adding "Bob" fails when "bob" exists.
                if (this.contains(username)) {
                    throw new Exception(context.getString(R.string.ftpusers_account_already_exists, username));
                }

                this.users.add(user);
            }
        } catch (Exception ex) {
            UserStore.<RuntimeException>sneakyThrow(ex);
        }
    }

    public boolean remove(String username) {
        username = username.toLowerCase();

        // Only the first match is removed; load does not check for duplicates, so a file listing
        // the same name twice keeps the second entry.
        for (int i = 0, size = this.users.size(); i < size; i++) {
            FtpUser user = (FtpUser) this.users.get(i);

            if (user.username.getValue().toLowerCase().equals(username)) {
                this.users.remove(i);
                return true;
            }
        }

        return false;
    }

    public void clear() {
        this.users.clear();
    }

    public boolean contains(String username) {
        username = username.toLowerCase();

        for (int i = 0, size = this.users.size(); i < size; i++) {
            FtpUser user = (FtpUser) this.users.get(i);

            if (user.username.getValue().toLowerCase().equals(username)) {
                return true;
            }
        }

        return false;
    }

    public ArrayList reload() {
        this.clear();
        this.load();

        // Returns the store's own list, not a copy, so changes through it show up in count and
        // save.
        return this.users;
    }

    public void save() throws IOException {
        synchronized (PureFtpdController.lock) {

            int count = this.users.size();
            // With no users, the file comes from clearPasswdFile and is not written here.
            if (count == 0) {
                this.controller.clearPasswdFile();

                return;
            }

            Writer writer = new FileWriter(new File(this.controller.getPasswdFile()));
            boolean first = true;

            // Invalid users are skipped, and the first flag puts "\r\n" only between written
            // lines, so the file has no trailing break; if every user is invalid, an empty file is
            // written.
            for (int i = 0; i < count; i++) {
                FtpUser user = (FtpUser) this.users.get(i);
                if (!user.isValid()) {
                    continue;
                }

                String str = user.serialize();
                if (StringUtils.isEmpty(str)) {
                    continue;
                }

                if (first) {
                    first = false;
                } else {
                    writer.write("\r\n");
                }

                writer.write(str);
            }

            writer.close();

        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
