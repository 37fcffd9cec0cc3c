/*
 * Installs CPU-specific pure-ftpd binaries from the app assets into a bin directory, prepares the
 * files the server needs there, and starts and stops the server through a shell. The usual order
 * is installPackage, then prepare, then runServer. installPackage extracts only when the
 * per-architecture version file is older than packageVersion. prepare checks requirements, removes
 * output from an earlier run and creates the account database when none exists. runServer turns
 * the preferences into the start script's arguments. killServer reads the pid file that the -g
 * option makes the server write.
 */
package berserker.android.apps.ftpdroid;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import berserker.util.FileUtils;
import berserker.util.StringUtils;
import berserker.android.corelib.CommandResult;
import berserker.android.corelib.CoreUtils;
import berserker.android.corelib.CpuArch;
import berserker.android.corelib.RootShell;
import berserker.android.corelib.ShellCommand;
import berserker.android.corelib.SystemUtils;
import berserker.android.servicelib.CommandRunner;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PureFtpdController extends CommandRunner {
    public static final Object lock = new Object();

    private Context context = null;

    /**
     * This lock is static, so installPackage calls on any controller instances extract one at a
     * time and cannot write the bin directory concurrently.
     */
    private static final Object extractLock = new Object();

    private String binDirectory;
    private FtpPreferences settings;

    /**
     * Version of the bundled binaries. needsExtraction compares the installed version file against
     * it, so raising this number forces a fresh extraction on the next install.
     */
    private static final Integer packageVersion = 18;

    public PureFtpdController(Context parent, String binaryDir, FtpPreferences prefs) {
        super();

        context = parent;
        binDirectory = binaryDir;
        settings = prefs;
    }

    /**
     * Returns null when either argument is null. Otherwise the bin directory is the "bin" folder
     * under the app package's data directory.
     */
    static public PureFtpdController create(Context appContext, FtpPreferences aSettings) {
        PureFtpdController result = null;
        if((appContext != null) && (aSettings != null)) {
            Package appPkg = AppState.getAppPackage();
            String binDir = StringUtils.joinPath(CoreUtils.appDataDir(appPkg), "bin");

            result = new PureFtpdController(appContext, binDir, aSettings);
        }

        return result;
    }

    private void extractPackage(Package packageInfo, AssetManager assets) throws Exception {
        // Returns early when the version file already records packageVersion or newer, so repeated
        // starts do not copy the binaries again.
        if(!needsExtraction()) {
            return;
        }

        InputStream inStream = null;
        ZipInputStream zipStream = null;
        try {
            CpuArch arch = SystemUtils.getCpuArch();
            String packageName;
            // 64-bit ABIs reuse their 32-bit archive: x86_64 uses x86.zip, arm64_v8a uses
            // armeabi-v7a.zip and mips64 uses mips.zip. Any other ABI throws before anything is
            // written.
            switch (arch) {
                case x86:
                case x86_64: {
                    packageName = "x86.zip";
                } break;

                case arm: {
                    packageName = "armeabi.zip";
                } break;

                case arm_v7a:
                case arm64_v8a: {
                    packageName = "armeabi-v7a.zip";
                } break;

                case mips:
                case mips64: {
                    packageName = "mips.zip";
                } break;

                default: {
                    throw new Exception("Unsupported CPU abi '" + SystemUtils.getCpuAbi() + "'");
                }
            }

            Log.d("FTPDroid", "extracting package file '" + packageName + "'");

            inStream = assets.open("packages/" + packageName);

            String entryName;
            byte[] extractBuffer = new byte[1024];
            // Entries ending in .pie or .nopie exist as variants. Only the variant that matches
            // usePie is kept, renamed through selectVariantName. For example, when usePie is true,
            // an entry ending in .pie is copied and one ending in .nopie is skipped.
            boolean usePie = SystemUtils.isKitKatWatchOrNewer();
            zipStream = new ZipInputStream(inStream);
            ZipEntry entry = zipStream.getNextEntry();
            while(entry != null) {
                entryName = entry.getName();
                if(entryName.endsWith(".pie") || entryName.endsWith(".nopie")) {
                    boolean pieVariant = entryName.endsWith(".pie");
                    if(usePie == pieVariant) {
                        entryName = FileUtils.selectVariantName(entryName);
                    } else {
                        //pass-thru
                        entry = zipStream.getNextEntry();
                        continue;
                    }
                }

                // Entries without a variant suffix are copied under their own name. One buffer is
                // reused for every entry.
                StringUtils.copyToFile(zipStream, StringUtils.joinPath(binDirectory, entryName), extractBuffer);
                entry = zipStream.getNextEntry();
            }

            // The extracted executables are made runnable through the root shell, and the chmod
            // output is not checked.
            ShellCommand rootShell = RootShell.getShell();
            rootShell.runCommandWithOutput("chmod 755 " + StringUtils.joinPath(binDirectory, "busybox"));
            rootShell.runCommandWithOutput("chmod 755 " + StringUtils.joinPath(binDirectory, "pure-ftpd.sh"));
            rootShell.runCommandWithOutput("chmod 755 " + StringUtils.joinPath(binDirectory, "pure-ftpd"));

            // The version file is written last, so any earlier exception leaves the old version in
            // place and the next install retries the extraction.
            FileUtils.writeFile(getPackageVersionFile(), packageVersion.toString() + "\n");
        } finally {
            // This runs on every exit path, including an exception in the middle of copying an
            // entry.
            StringUtils.closeQuietly(zipStream);
            StringUtils.closeQuietly(inStream);
        }
    }

    private void initDatabase() {
        // A database is created only when no passwd file exists, so existing accounts survive. An
        // empty passwd file is written and then compiled. Errors are logged rather than thrown, so
        // prepare carries on.
        if(!FileUtils.exists(getPasswdFile())) {
            try {
                clearPasswdFile();
                rebuildDatabase();
            } catch(Exception error) {
                Log.e("FTPDroid", "initialization error: " + error.getMessage());
            }
        }
    }

    private void extractDefaultPackage() throws Exception {
        extractPackage(AppState.getAppPackage(), context.getAssets());
    }

    public CommandResult runBusyboxCommand(String command) {
        // Runs the bundled busybox, not a system one, with the command appended after a space,
        // through the shell supplied by the preferences.
        return settings.getRootShell().runCommandWithOutput(getBusyboxPath() + " " + command);
    }

    public String getPackageVersionFile() {
        String fileName;
        // The version file name depends on the architecture. If the same bin directory is used
        // after an ABI change, reading the new name fails, which counts as version 0 and triggers
        // extraction of the matching archive.
        switch (SystemUtils.getCpuArch()) {
            case arm: {
                fileName = "package-arm.version";
            } break;

            case arm_v7a:
            case arm64_v8a: {
                fileName = "package-armv7a.version";
            } break;

            case mips:
            case mips64: {
                fileName = "package-mips.version";
            } break;

            case x86:
            case x86_64: {
                fileName = "package-x86.version";
            } break;

            default: {
                fileName = "package.version";
            } break;
        }

        return StringUtils.joinPath(binDirectory, fileName);
    }

    public boolean isRunning() {
        return isProcessRunning("pure-ftpd");
    }

    public String getBusyboxPath() {
        return StringUtils.joinPath(binDirectory, "busybox");
    }

    public String getScriptPath() {
        return StringUtils.joinPath(binDirectory, "pure-ftpd.sh");
    }

    public String getPidFile() {
        return StringUtils.joinPath(binDirectory, "pid");
    }

    public String getLogFile() {
        return StringUtils.joinPath(binDirectory, "log");
    }

    public String getErrorFile() {
        return StringUtils.joinPath(binDirectory, "error");
    }

    public String getTransfersFile() {
        return StringUtils.joinPath(binDirectory, "transfers");
    }

    public String getCertificateFile() {
        return StringUtils.joinPath(binDirectory, "pure-ftpd.pem");
    }

    public String getDatabaseFile() {
        return StringUtils.joinPath(binDirectory, "pureftpd.pdb");
    }

    public String getPasswdFile() {
        return StringUtils.joinPath(binDirectory, "pureftpd.passwd");
    }

    /**
     * Compiles the passwd text file into the puredb file that the server is given through -l.
     * Returns false when the passwd file cannot be read; otherwise it returns commitDatabase's own
     * result.
     */
    public boolean rebuildDatabase() {
        try {
            return PureDB.commitDatabase(getDatabaseFile(), FileUtils.readFile(getPasswdFile()));
        } catch(IOException error) {
            return false;
        }
    }

    public void clearPasswdFile() throws IOException {
        // Empties the account list only. The database is not rebuilt here, so the server sees the
        // change only after rebuildDatabase runs.
        FileUtils.writeFile(getPasswdFile(), "");
    }

    public boolean createBinDirectory() {
        return FileUtils.createDirectory(binDirectory);
    }

    public void prepare() throws FtpException {
        if(!createBinDirectory()) {
            // Both failures here are thrown as FtpException with a localized message, before any
            // file is deleted.
            throw new FtpException(context.getString(R.string.error_cannot_create_folder, binDirectory));
        }

        if(settings.isTlsEnabled() && !FileUtils.exists(getCertificateFile())) {
            throw new FtpException(context.getString(R.string.error_tls_certificate_required));
        }

        // Removes output from a previous run, so a stale pid, log, error or transfers file is not
        // read as belonging to the new server.
        deleteFile(getPidFile());
        deleteFile(getLogFile());
        deleteFile(getErrorFile());
        deleteFile(getTransfersFile());
        initDatabase();
    }

    public void initialize() {
        // A lighter form of prepare with no checks and no cleanup; the directory result is
        // ignored.
        createBinDirectory();
        initDatabase();
    }

    public void installPackage() throws Exception {
        synchronized (extractLock) {
            extractDefaultPackage();
        }
    }

    public CommandResult runServer() {
        ArrayList<String> args = new ArrayList<>();
        // The log file and the anonymous home directory come first, before any option. Paths are
        // wrapped in single quotes because the arguments go through a shell command line.
        args.add("'" + getLogFile() + "'");

        String rootDir = (String) settings.anonymousHomeDirectory().getValue();
        // An empty anonymous home setting falls back to the default home directory.
        args.add("'" + (StringUtils.isEmpty(rootDir) ? FtpPreferences.getDefaultHomeDirectory() : rootDir) + "'");
        args.add("--notruncate");
        args.add("-g");
        args.add("'" + getPidFile() + "'");
        if(!(Boolean) settings.resolveHostnamesPref().getValue()) {
            args.add("-H");
        }

        args.add("-S");
        String bindAddress = (String) settings.bindAddressPref().getValue();
        String port = (String) settings.portPref().getValue();
        String host = StringUtils.isEmpty(bindAddress) ? "0.0.0.0" : bindAddress;
        args.add(host + "," + port);

        args.add("-l");
        args.add("puredb:'" + getDatabaseFile() + "'");
        if(!(Boolean) settings.logEnabledPref().getValue()) {
            // This is added as one element, "-f none", whereas other options put the flag and its
            // value in separate elements.
            args.add("-f none");
        }

        args.add("-O");
        args.add("stats:'" + getTransfersFile() + "'");
        // The TLS mode comes from the preferences only when the stored option is enabled;
        // otherwise "--tls=0" is passed.
        args.add("--tls=" + (OptionsStore.isOptionEnabled(context) ? (String) settings.tlsModePref().getValue() : "0"));
        if((Boolean) settings.chrootEveryonePref().getValue()) {
            args.add("-A");
        }

        // When anonymous access is off, only -E is added. When it is on, the upload,
        // directory-creation and dotfile flags follow their own preferences.
        if(!(Boolean) settings.anonymousEnabledPref().getValue()) {
            args.add("-E");
        } else {
            if(!(Boolean) settings.anonymousCanUploadPref().getValue()) {
                args.add("-i");
            }
            if((Boolean) settings.anonymousCanCreateDirsPref().getValue()) {
                args.add("-M");
            }
            if((Boolean) settings.anonymousAllowDotfilesPref().getValue()) {
                args.add("-z");
            }
        }

        String passivePorts = (String) settings.passivePortRangePref().getValue();
        // An empty range adds nothing; any other range string is passed through unchanged after
        // -p.
        if(!StringUtils.isEmpty(passivePorts)) {
            args.add("-p");
            args.add(passivePorts);
        }

        if((Boolean) settings.bandwidthLimitEnabledPref().getValue()) {
            Integer downloadLimit = settings.getDownloadLimit();
            Integer uploadLimit = settings.getUploadLimit();
            // A missing limit leaves its side empty: upload 100 with no download gives "100:", and
            // download 50 with no upload gives ":50". The same string follows both -t and -T.
            if(downloadLimit != null || uploadLimit != null) {
                // bandwidth given as "<upload>:<download>"
                String limit = uploadLimit != null ? uploadLimit.toString() : "";
                limit = limit + ":";
                if(downloadLimit != null) {
                    limit = limit + downloadLimit.toString();
                }

                args.add("-t");
                args.add(limit);
                args.add("-T");
                args.add(limit);
            }
        }

        return runCommand(settings.getRootShell(), getScriptPath(), args, null, getErrorFile());
    }

    public boolean killServer() {
        // Kills the recorded pid if there is one, then runs killall regardless and ignores its
        // result. Returns the kill result when a pid was found, and true when none was found.
        CommandResult killResult = null;
        Integer pid = getPid();
        if(pid != null) {
            killResult = runBusyboxCommand("kill " + pid);
        }

        runBusyboxCommand("killall pure-ftpd");
        return killResult != null ? killResult.isSuccess() : pid == null;
    }

    @Override
    protected Integer getPid() {
        try {
            // A missing, empty or non-numeric pid file yields null instead of throwing.
            String pidText = FileUtils.readFile(getPidFile()).trim();
            if(!StringUtils.isEmpty(pidText)) {
                return Integer.valueOf(pidText);
            }
        } catch(Exception error) {
            // missing or unreadable pid file
        }

        return null;
    }

    public boolean needsExtraction() {
        // Any read or parse failure counts as version 0. With packageVersion 18, a missing file
        // means extraction is needed, while a file holding 18 or more means it is not.
        int installedVersion = 0;
        try {
            installedVersion = Integer.parseInt(FileUtils.readFile(getPackageVersionFile()).trim());
        } catch(Exception error) {
            // no installed package yet
        }

        return installedVersion < packageVersion.intValue();
    }
}
