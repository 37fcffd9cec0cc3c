/*
 * Worker thread that changes the FTP account list for the users screen, performing one UsersTask
 * per thread. Callers set the public fields (user, userName, password, enabled and homeDirectory,
 * or users) before starting it. Each change runs under the activity's lock, saves the list and
 * then recompiles the server database. run stretches the task to at least one second and posts a
 * success or error runnable to the activity's handler.
 */
package berserker.android.apps.ftpdroid;

import berserker.util.StringUtils;

import java.util.ArrayList;

class UserTaskThread extends Thread {
    final UsersActivity activity;
    private final long minDurationMillis;

    /**
     * Untyped list of FtpUser objects to delete. Only removeUsers reads it, casting each element.
     */
    public ArrayList users = null;
    public String userName = null;
    public String password = null;
    public boolean enabled = true;
    public String homeDirectory = null;
    /**
     * Account being edited; when it is null, saveUser creates a new account.
     */
    public FtpUser user;

    private UsersTask task;

    public UserTaskThread(UsersActivity parent, UsersTask newTask) {
        super();

        activity = parent;
        minDurationMillis = 1000;
        task = newTask;
    }

    private void saveUser() throws Exception {
        synchronized (activity.lock) {
            // The password is hashed up front, even when it is unchanged, so a failed hash aborts
            // the task before anything is modified.
            String cryptedPassword = PureDB.crypt(password);
            if(StringUtils.isEmpty(cryptedPassword)) {
                //noinspection ThrowableResultOfMethodCallIgnored
                throw new Exception(activity.getString(R.string.edit_user_dialog_error_password_crypt_error));
            }

            FtpUser dbUser;
            if(user != null) {
                dbUser = user;
                // The duplicate check runs only on a rename, so keeping the same name, or changing
                // only its case, does not collide with itself (names match case-insensitively).
                if(!userName.equalsIgnoreCase(user.username.getValue())) {
                    if(activity.userList.contains(userName)) {
                        //noinspection ThrowableResultOfMethodCallIgnored
                        throw new Exception(activity.getString(R.string.ftpusers_account_already_exists, userName));
                    }
                }

                // an unchanged password field still holds the stored hash
                if(!StringUtils.areEqual(password, user.password.getValue())) {
                    dbUser.password.setValue(cryptedPassword);
                }
            } else {
                // A new account always gets the hashed password.
                dbUser = new FtpUser();
                dbUser.password.setValue(cryptedPassword);
            }

            dbUser.username.setValue(userName);
            dbUser.enabled = enabled;
            dbUser.homeDirectory.setValue(homeDirectory);
            // Only new accounts are added to the list; an edited account is already in it and was
            // changed in place.
            if(user == null) {
                activity.userList.add(dbUser);
            }

            applyUserChanges();
        }
    }

    private void removeUsers() throws Exception {
        synchronized (activity.lock) {
            if(users != null) {
                FtpUser aUser;
                for(Object userItem : users) {
                    aUser = (FtpUser) userItem;
                    // Accounts are removed by user name rather than by object. A null users field
                    // skips both the removal and the save.
                    activity.userList.remove(aUser.username.getValue());
                }

                applyUserChanges();
            }
        }
    }

    private void clearUsers() throws Exception {
        synchronized (activity.lock) {
            activity.userList.clear();
            applyUserChanges();
        }
    }

    private void applyUserChanges() throws Exception {
        activity.userList.save();

        // A false rebuild result becomes an exception, so run takes the error path even though the
        // list was already saved.
        if(!activity.server.rebuildDatabase()) {
            //noinspection ThrowableResultOfMethodCallIgnored
            throw new Exception(activity.getString(R.string.edit_user_dialog_error_update));
        }
    }

    @Override
    public void run() {
        try {
            long startTime = System.currentTimeMillis();
            switch (task) {
                case taskClearUsers:
                    clearUsers();
                    break;
                case taskEditUser:
                    saveUser();
                    break;
                case taskRemoveUser:
                    removeUsers();
                    break;
            }

            long duration = System.currentTimeMillis() - startTime;
            // run sleeps for the remainder of the minimum duration: a task that took 300 ms sleeps
            // another 700 ms before success is posted.
            if(duration < minDurationMillis) {
                Thread.sleep(minDurationMillis - duration);
            }

            activity.handler.post(new UserTaskSuccessRunnable(this));
        } catch (Exception error) {
            // Any failure, including an interrupted sleep, posts the error runnable with the
            // exception's message, which may be null.
            String message = error.getMessage();
            activity.handler.post(new UserTaskErrorRunnable(this, message));
        }
    }
}
