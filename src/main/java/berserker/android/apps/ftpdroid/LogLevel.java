/*
 * Severities that LogFragment.parseLevel maps log level tags onto.
 */
package berserker.android.apps.ftpdroid;

enum LogLevel {
    debug,
    notice,
    info,
    warning,
    error
}
