/*
 * Chooses which account change a UserTaskThread performs when run.
 */
package berserker.android.apps.ftpdroid;

enum UsersTask {
    taskEditUser,
    taskRemoveUser,
    taskClearUsers
}
