/*
 * Wraps a preferences store named "preferences" (through PreferencesManager) and exposes each app
 * option as a lazily created PreferenceSetting with a fixed key and default. Each accessor builds
 * its setting through getSetting on the first call and caches it in a field, so later calls return
 * the same object. Helper methods read those settings and turn raw values into usable ones: port
 * privilege, transfer limits, Wi-Fi lock mode, TLS on or off, and root shell choice. The cached
 * port setting is dropped when the root option changes, because its default depends on root
 * access.
 */
package berserker.android.apps.ftpdroid;

import android.content.Context;
import android.content.SharedPreferences;

import berserker.android.corelib.CoreUtils;
import berserker.android.corelib.PreferenceSetting;
import berserker.android.corelib.PreferencesManager;
import berserker.android.corelib.RootShell;
import berserker.android.corelib.ShellCommand;
import berserker.android.corelib.WifiLockHolder;
import berserker.util.StringUtils;

public class FtpPreferences extends PreferencesManager
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Each field holds the setting its accessor built on first use. Null means it has not been
     * requested yet, and the accessor fills it in then.
     */
    private PreferenceSetting autoStartService = null;
    private PreferenceSetting autoStartBoot = null;
    private PreferenceSetting autoStartWifi = null;

    private PreferenceSetting bindAddress = null;
    private PreferenceSetting port = null;
    private PreferenceSetting tlsMode = null;

    private PreferenceSetting anonymousEnabled = null;
    private PreferenceSetting anonymousCanUpload = null;
    private PreferenceSetting chrootEveryone = null;
    private PreferenceSetting anonymousCanCreateDirs = null;
    private PreferenceSetting anonymousAllowDotfiles = null;
    private PreferenceSetting logEnabled = null;
    private PreferenceSetting anonymousHome = null;
    private PreferenceSetting passivePortRange = null;

    private PreferenceSetting screenWakeLock = null;
    private PreferenceSetting showcaseMainActivity = null;
    private PreferenceSetting wifiWakeLock = null;
    private PreferenceSetting wifiRequired = null;

    private PreferenceSetting bandwidthLimitEnabled = null;
    private PreferenceSetting bandwidthLimitDownload = null;
    private PreferenceSetting bandwidthLimitUpload = null;

    private PreferenceSetting resolveHostnames = null;
    private PreferenceSetting applicationIconEnabled = null;
    private PreferenceSetting enableRoot = null;
    private PreferenceSetting wifiWhitelist = null;

    private PreferenceSetting optionsLaunchNumber = null;

    public FtpPreferences(Context context) {
        super(context, "preferences");
    }

    /**
     * Uses the external storage path as the home directory. When CoreUtils reports an empty path,
     * it falls back to the filesystem root "/".
     */
    public static String getDefaultHomeDirectory() {
        String defaultPath = CoreUtils.getExternalStoragePath();

        if (StringUtils.isEmpty(defaultPath))
            defaultPath = "/";

        return defaultPath;
    }

    public static String getDeviceIpAddress(Context context) {
        return CoreUtils.getDeviceIpAddress(context);
    }

    /**
     * An empty path also counts as the default, so a home setting left blank and one set to the
     * external storage path both give true.
     */
    public static boolean isDefaultHomeDirectory(String path) {
        return (StringUtils.isEmpty(path) || path.equals(getDefaultHomeDirectory()));
    }

    /**
     * The default value is computed when the setting is first built, so it reflects the storage
     * path at that moment.
     */
    public PreferenceSetting anonymousHomeDirectory() {
        if (anonymousHome == null)
            anonymousHome = getSetting("ftp_anonymous_home_directory", getDefaultHomeDirectory());

        return anonymousHome;
    }

    public PreferenceSetting passivePortRangePref() {
        if (passivePortRange == null)
            passivePortRange = getSetting("ftp_passive_port_range", "");

        return passivePortRange;
    }

    public PreferenceSetting screenWakeLockPref() {
        if (screenWakeLock == null)
            screenWakeLock = getSetting("screen_wake_lock", true);

        return screenWakeLock;
    }

    public PreferenceSetting showcaseMainActivityPref() {
        if (showcaseMainActivity == null)
            showcaseMainActivity = getSetting("showcase_main_activity", true);

        return showcaseMainActivity;
    }

    public PreferenceSetting wifiWakeLockPref() {
        if (wifiWakeLock == null)
            wifiWakeLock = getSetting("wifi_wake_lock", true);

        return wifiWakeLock;
    }

    /**
     * Returns null when the Wi-Fi wake lock option is off, so callers can tell "no lock" from a
     * lock mode. Otherwise the mode comes from WifiLockHolder. The cast expects the stored value
     * to be a Boolean, matching the true default.
     */
    public Integer getWifiLockMode() {
        return ((Boolean)wifiWakeLockPref().getValue()).booleanValue() ?
                Integer.valueOf(WifiLockHolder.getWifiMode()) : null;
    }

    public PreferenceSetting wifiRequiredPref() {
        if (wifiRequired == null)
            wifiRequired = getSetting("wifi_required", true);

        return wifiRequired;
    }

    /**
     * The port is stored as a string. "21" gives true and "2121" gives false. A value that does
     * not parse, such as "abc" or an empty string, is swallowed by the catch and gives false.
     */
    public boolean isPrivilegedPort() {
        String portValue = (String)portPref().getValue();

        boolean result = false;

        try {
            result = Integer.valueOf(portValue) < 1024;
        }
        catch (Exception exception) {
        }

        return result;
    }

    public PreferenceSetting autoStartServicePref() {
        if (autoStartService == null)
            autoStartService = getSetting("auto_start_service", true);

        return autoStartService;
    }

    public PreferenceSetting autoStartBootPref() {
        if (autoStartBoot == null)
            autoStartBoot = getSetting("auto_start_boot", false);

        return autoStartBoot;
    }

    public PreferenceSetting autoStartWifiPref() {
        if (autoStartWifi == null)
            autoStartWifi = getSetting("auto_start_wifi", false);

        return autoStartWifi;
    }

    public PreferenceSetting bandwidthLimitEnabledPref() {
        if (bandwidthLimitEnabled == null)
            bandwidthLimitEnabled = getSetting("ftp_bandwidth_limit_enabled", false);

        return bandwidthLimitEnabled;
    }

    public PreferenceSetting bandwidthLimitDownloadPref() {
        if (bandwidthLimitDownload == null)
            bandwidthLimitDownload = getSetting("ftp_bandwidth_limit_download", "");

        return bandwidthLimitDownload;
    }

    /**
     * Any value that is not a positive integer means no limit: an empty string, "0", "-5" or "abc"
     * all give null, while "512" gives 512. Parse failures are caught here and not passed to the
     * caller.
     */
    public Integer getDownloadLimit() {
        Integer limit = null;

        try {
            String limitString = (String)bandwidthLimitDownloadPref().getValue();

            if (!StringUtils.isEmpty(limitString)) {
                Integer value = Integer.valueOf(limitString);

                if (value != null && value > 0)
                    limit = value;
            }
        }
        catch (Exception exception) {
        }

        return limit;
    }

    public PreferenceSetting bandwidthLimitUploadPref() {
        if (bandwidthLimitUpload == null)
            bandwidthLimitUpload = getSetting("ftp_bandwidth_limit_upload", "");

        return bandwidthLimitUpload;
    }

    /**
     * Same rules as getDownloadLimit, applied to the upload setting.
     */
    public Integer getUploadLimit() {
        Integer limit = null;

        try {
            String limitString = (String)bandwidthLimitUploadPref().getValue();

            if (!StringUtils.isEmpty(limitString)) {
                Integer value = Integer.valueOf(limitString);

                if (value != null && value > 0)
                    limit = value;
            }
        }
        catch (Exception exception) {
        }

        return limit;
    }

    public PreferenceSetting resolveHostnamesPref() {
        if (resolveHostnames == null)
            resolveHostnames = getSetting("ftp_resolve_hostnames", false);

        return resolveHostnames;
    }

    public PreferenceSetting applicationIconEnabledPref() {
        if (applicationIconEnabled == null)
            applicationIconEnabled = getSetting("application_icon_enabled", true);

        return applicationIconEnabled;
    }

    public PreferenceSetting enableRootPref() {
        if (enableRoot == null)
            enableRoot = getSetting("enable_root", true);

        return enableRoot;
    }

    /**
     * True only when the user option is on and RootShell also reports root. With the option off,
     * RootShell.isRoot is not called.
     */
    public boolean isRootEnabled() {
        return ((Boolean)enableRootPref().getValue()).booleanValue() ?
                RootShell.isRoot() :
                false;
    }

    /**
     * With the root option on, the choice is left to RootShell.getBestShell. With it off, the
     * plain shell is always used.
     */
    public ShellCommand getRootShell() {
        return ((Boolean)enableRootPref().getValue()).booleanValue() ?
                RootShell.getBestShell() :
                RootShell.getShell();
    }

    public PreferenceSetting wifiWhitelistPref() {
        if (wifiWhitelist == null)
            wifiWhitelist = getSetting("wifi_whitelist", "");

        return wifiWhitelist;
    }

    /**
     * Only a change to "enable_root" matters here. Clearing the cached port setting makes the next
     * portPref call rebuild it, with a default chosen under the new root state. A null key is
     * ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key != null) {
            // the default port depends on root access
            if (key.equals("enable_root"))
                port = null;
        }
    }

    /**
     * An integer counter starting at 0. OptionsDismissListener adds one and commits it each time
     * its dialog is dismissed.
     */
    public PreferenceSetting optionsLaunchNumberPref() {
        if (optionsLaunchNumber == null)
            optionsLaunchNumber = getSetting("options_launch_number", 0);

        return optionsLaunchNumber;
    }

    public PreferenceSetting bindAddressPref() {
        if (bindAddress == null)
            bindAddress = getSetting("ftp_bind_address", "");

        return bindAddress;
    }

    /**
     * The default string is "21" when isRootEnabled is true and "2121" otherwise. It is fixed when
     * the setting is built, which is why onSharedPreferenceChanged clears this field.
     */
    public PreferenceSetting portPref() {
        if (port == null)
            port = getSetting("ftp_port", String.valueOf(isRootEnabled() ? 21 : 2121));

        return port;
    }

    public PreferenceSetting tlsModePref() {
        if (tlsMode == null)
            tlsMode = getSetting("ftp_tls", "0");

        return tlsMode;
    }

    /**
     * Any stored mode other than "0" counts as enabled. "0" is also the default, so TLS is off
     * until a different mode is saved.
     */
    public boolean isTlsEnabled() {
        return !((String)tlsModePref().getValue()).equals("0");
    }

    public PreferenceSetting anonymousEnabledPref() {
        if (anonymousEnabled == null)
            anonymousEnabled = getSetting("ftp_anonymous_enabled", true);

        return anonymousEnabled;
    }

    public PreferenceSetting anonymousCanUploadPref() {
        if (anonymousCanUpload == null)
            anonymousCanUpload = getSetting("ftp_anonymous_can_upload", true);

        return anonymousCanUpload;
    }

    public PreferenceSetting anonymousCanCreateDirsPref() {
        if (anonymousCanCreateDirs == null)
            anonymousCanCreateDirs = getSetting("ftp_anonymous_can_create_dirs", true);

        return anonymousCanCreateDirs;
    }

    public PreferenceSetting anonymousAllowDotfilesPref() {
        if (anonymousAllowDotfiles == null)
            anonymousAllowDotfiles = getSetting("ftp_anonymous_allow_dotfiles", false);

        return anonymousAllowDotfiles;
    }

    public PreferenceSetting logEnabledPref() {
        if (logEnabled == null)
            logEnabled = getSetting("ftp_log_enabled", true);

        return logEnabled;
    }

    public PreferenceSetting chrootEveryonePref() {
        if (chrootEveryone == null)
            chrootEveryone = getSetting("ftp_chroot_everyone", true);

        return chrootEveryone;
    }
}
