/*
 * Preference screen for the FTP server options, backed by the shared preferences file named
 * "preferences" and an FtpPreferences wrapper. onCreate loads the preference XML, registers this
 * activity as change listener, wires click listeners in setupPreferences, refreshes summaries and
 * enabled states in updateSummaries and may show an about or upgrade prompt driven by a launch
 * counter. Each change is forwarded to FtpPreferences, summaries are refreshed and advisory
 * warnings appear for a privileged port without root, a hidden app icon or TLS without an imported
 * certificate. The directory and certificate pickers report back through onActivityResult, which
 * stores the home directory or copies the certificate to the location the server controller
 * reports.
 */
package berserker.android.apps.ftpdroid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import berserker.util.FileUtils;
import berserker.util.StringUtils;
import berserker.android.corelib.CoreUtils;
import berserker.android.corelib.PreferenceSetting;
import berserker.android.corelib.RootShell;
import berserker.android.uilib.AboutDialog;
import berserker.android.uilib.messagebar.MessageBar;
import berserker.android.uilib.messagebar.MessageGravity;
import berserker.android.uilib.messagebar.MessagePosition;
import berserker.android.uilib.messagebar.MessageStyle;

public class OptionsActivity extends SherlockPreferenceActivity
	implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Created in onCreate and null before that, which is why updateSummaries and the reset menu
	 * item check it.
	 */
	FtpPreferences settings = null;

	/**
	 * indicatePromptView is passed through unchanged, so the same builder serves the launch prompt
	 * (true) and the links preference entry (false).
	 */
	private AboutDialog createAboutDialog(boolean indicatePromptView) {
		AboutDialog aboutDialog = new AboutDialog(this, R.style.dialog_theme, R.drawable.icon, indicatePromptView);
		aboutDialog.marketUrl = "market://details?id=berserker.android.apps.ftpdroid";
		aboutDialog.facebookUrl = "https://social.example/pages/app-page";
		aboutDialog.googlePlusUrl = "https://community.example/communities/app-community";
		aboutDialog.appName = getString(R.string.app_name);
		aboutDialog.storeUrl = "https://play.google.com/store/apps/details?id=berserker.android.apps.ftpdroid";
		return aboutDialog;
	}
	
	// Shows the about or the application dialog depending on the launch count
	private void showPromptIfNeeded(FtpPreferences preferences) {
		// At a count of 0 the about dialog goes to users with the option enabled and the upgrade
		// dialog to the rest; after that only users without the option see the about dialog, on
		// even counts. Example: without the option, count 4 shows it, while count 3 shows nothing
		// and is raised to 4. When a dialog is shown, the counter is handed to
		// OptionsDismissListener instead of being incremented here.
		try {
			Dialog dialog = null;
			PreferenceSetting launchCountPref = preferences.optionsLaunchNumberPref();
			if ((Integer) launchCountPref.getValue() == 0) {
				if (OptionsStore.isOptionEnabled(this)) {
					dialog = createAboutDialog(true);
				} else {
					dialog = FTPApplication.createUpgradeDialog(this, true);
				}
			} else {
				if (!OptionsStore.isOptionEnabled(this) && ((Integer) launchCountPref.getValue() % 2 == 0)) {
					dialog = createAboutDialog(true);
				}
			}
			if (dialog != null) {
				dialog.setOnDismissListener(new OptionsDismissListener(this, launchCountPref));
				dialog.show();
			} else {
				launchCountPref.setAndCommit((Integer) launchCountPref.getValue() + 1);
			}
		} catch (Exception e) {
			// Any failure, including a failed Integer cast, is only logged so the options screen
			// still opens.
			Log.d("FTPDroid", e.getMessage());
		}
	}

	/**
	 * A blank value falls back to the default home directory; a path that is not a directory only
	 * raises a toast and is stored anyway.
	 */
	void setHomeDirectory(String homeDirectory) {
		String fileName = StringUtils.normalize(homeDirectory);
		if (StringUtils.isEmpty(fileName)) {
			fileName = FtpPreferences.getDefaultHomeDirectory();
		} else if (!FileUtils.isDirectory(fileName)) {
			CoreUtils.showToast(this, getString(R.string.error_invalid_directory, fileName));
		}
		settings.anonymousHomeDirectory().setAndCommit(fileName);
		updateSummaries();
	}
	
	/**
	 * Bottom, cancelable bar shown for 2750 ms with the icon on the left; showInfo, showWarning
	 * and showError differ only in that icon.
	 */
	private void showMessage(String message, int drawableId) {
		MessageBar bar = new MessageBar(this, MessageStyle.STANDARD);
		bar.setText(message);
		bar.setTextSize(14);
		bar.setDuration(2750);
		bar.setCancelable(true);
		bar.setPosition(MessagePosition.BOTTOM);
		bar.setIcon(drawableId, MessageGravity.LEFT);
		bar.show();
	}

	private void showInfo(String message) {
		showMessage(message, R.drawable.info_light);
	}

	private void showWarning(String message) {
		showMessage(message, R.drawable.warning_light);
	}

	final void showError(String message) {
		showMessage(message, R.drawable.error_light);
	}

	/**
	 * Keys absent from the loaded XML are skipped silently.
	 */
	private void setPreferenceEnabled(String key, boolean enabled) {
		Preference preference = findPreference(key);
		if (preference != null) {
			preference.setEnabled(enabled);
		}
	}

	/**
	 * True only when a controller can be created for the current settings and the certificate file
	 * it reports exists.
	 */
	private boolean isCertificateImported() {
		boolean result = false;
		PureFtpdController controller = PureFtpdController.create(this, settings);
		if (controller != null) {
			result = FileUtils.exists(controller.getCertificateFile());
		}
		return result;
	}
	
	/**
	 * Text check only: both the "BEGIN PRIVATE KEY" and "BEGIN CERTIFICATE" markers must appear
	 * somewhere in the file, in any order; an empty file or a read error gives false.
	 */
	private static boolean hasCertificateContent(String path) {
		boolean result = false;
		try {
			String certificate = FileUtils.readFile(path);
			if (!StringUtils.isEmpty(certificate)) {
				int idxPrivateKey = certificate.indexOf("BEGIN PRIVATE KEY");
				int idxPublicKey = certificate.indexOf("BEGIN CERTIFICATE");
				result = ((idxPrivateKey != -1) && (idxPublicKey != -1));
			}
		} catch (Exception e) {
			Log.d("FTPDroid", "checkCertificateFile: " + e.getMessage());
		}
		return result;
	}

	/**
	 * When the option is not enabled, an upgrade entry with order -1 is added so it sorts ahead of
	 * the XML entries; it is not persistent, so it stores nothing.
	 */
	private void setupPreferences() {
		PreferenceScreen preferenceScreen = getPreferenceScreen();
		boolean optionEnabled = OptionsStore.isOptionEnabled(this);
		if (!optionEnabled) {
			Preference purchasePreference = new Preference(this);
			purchasePreference.setTitle(R.string.preference_upgrade_title);
			purchasePreference.setSummary(R.string.preference_upgrade_summary);
			purchasePreference.setPersistent(false);
			purchasePreference.setOrder(-1);
			purchasePreference.setOnPreferenceClickListener(new PurchaseClickListener(this));
			preferenceScreen.addPreference(purchasePreference);
		}
		Preference homeDirectoryPref = findPreference("ftp_anonymous_home_directory_chooser");
		if (homeDirectoryPref != null) {
			homeDirectoryPref.setOnPreferenceClickListener(new DirectoryOptionClickListener(this));
		}
		Preference tlsPreference = findPreference("ftp_tls_chooser");
		if (tlsPreference != null) {
			tlsPreference.setOnPreferenceClickListener(new TlsModeClickListener(this, optionEnabled));
		}
		Preference certificatePref = findPreference("ftp_tls_certificate");
		if (certificatePref != null) {
			certificatePref.setOnPreferenceClickListener(new TlsCertificateClickListener(this, optionEnabled));
		}

		// Cast and used without a null check, so the XML must define preference_category_links.
		PreferenceCategory linksCategory = (PreferenceCategory)preferenceScreen.findPreference("preference_category_links");
		linksCategory.addPreference(createAboutDialog(false).createPreference());
		linksCategory.addPreference(CoreUtils.createMarketPreference(this));
		// Without root the checkbox is disabled and forced off, which also stores false for this
		// persistent preference.
		boolean rootEnabled = RootShell.isRoot();
		CheckBoxPreference rootPreference = (CheckBoxPreference) findPreference("enable_root");
		if (rootPreference != null) {
			rootPreference.setEnabled(rootEnabled);
			if (!rootEnabled) {
				rootPreference.setChecked(false);
			}
		}
		Preference manageWiFiNetworksPref  = findPreference("manage_wifi_whitelist");
		if (manageWiFiNetworksPref != null) {
			manageWiFiNetworksPref.setOnPreferenceClickListener(new WiFiWhiteListClickListener(this));
		}
	}
	
	/**
	 * Called after every preference change and after a new home directory is stored. The
	 * certificate entry is enabled only when OptionsStore reports the option enabled and TLS is
	 * on.
	 */
	final void updateSummaries() {
		if (settings == null) {
			return;
		}
		Preference certificatePref = findPreference("ftp_tls_certificate");
		if (certificatePref != null) {
			certificatePref.setEnabled(OptionsStore.isOptionEnabled(this) && settings.isTlsEnabled());
			if (isCertificateImported()) {
				certificatePref.setSummary(R.string.preference_ftp_tls_certificate_change_summary);
			} else {
				certificatePref.setSummary(R.string.preference_ftp_tls_certificate_select_summary);
			}												
		}
		Preference ftpPortPreference = findPreference("ftp_port");
		if (ftpPortPreference != null) {
			// The port is kept as a String value, so it is shown exactly as stored.
			ftpPortPreference.setSummary((String) settings.portPref().getValue());
		}
		Preference homeDirectoryPref = findPreference("ftp_anonymous_home_directory_chooser");
		if (homeDirectoryPref != null) {
			homeDirectoryPref.setSummary((String) settings.anonymousHomeDirectory().getValue());
		}
		// Anonymous sub-options are greyed out while anonymous access is off, and auto start on
		// WiFi only applies when WiFi is required.
		boolean anonymousEnabled = (Boolean) settings.anonymousEnabledPref().getValue();  
		setPreferenceEnabled("ftp_anonymous_can_create_dirs", anonymousEnabled);
		setPreferenceEnabled("ftp_anonymous_can_upload", anonymousEnabled);
		setPreferenceEnabled("ftp_anonymous_home_directory_chooser", anonymousEnabled);
		boolean wifiRequired = (Boolean) settings.wifiRequiredPref().getValue();
		setPreferenceEnabled("auto_start_wifi", wifiRequired);
	
		// ------ Bandwidth limits
		boolean bandwidthLimitEnabled = (Boolean) settings.bandwidthLimitEnabledPref().getValue();
		// A null limit shows the disabled text; otherwise the number is formatted into the enabled
		// text, so a limit of 500 shows the enabled string filled with "500".
		Preference downloadPreference = findPreference("ftp_bandwidth_limit_download");
		if (downloadPreference != null) {
			downloadPreference.setEnabled(bandwidthLimitEnabled);
			Integer value = settings.getDownloadLimit();
			if (value != null) {
				downloadPreference.setSummary(getString(R.string.preference_ftp_bandwidth_limit_enabled, value.toString()));
			} else {
				downloadPreference.setSummary(R.string.preference_ftp_bandwidth_limit_disabled);				
			}
		}
		Preference uploadPreference = findPreference("ftp_bandwidth_limit_upload");
		if (uploadPreference != null) {
			uploadPreference.setEnabled(bandwidthLimitEnabled);
			Integer value = settings.getUploadLimit();
			if (value != null) {
				uploadPreference.setSummary(getString(R.string.preference_ftp_bandwidth_limit_enabled, value.toString()));
			} else {
				uploadPreference.setSummary(R.string.preference_ftp_bandwidth_limit_disabled);				
			}
		}
	}

	// *******************************************************************************************
	// * E V E N T S 
	// *******************************************************************************************

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker changes nothing.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// 1001 carries a chosen directory in RETURN_DIRECTORY; 1000 carries a chosen certificate
		// path in RESULT_PATH. Every failure on the certificate path ends in showError with the
		// exception message.
		switch (requestCode) {
			case 1001:
				setHomeDirectory(data.getStringExtra("RETURN_DIRECTORY"));
				break;
			case 1000:
				try {
					PureFtpdController controller = PureFtpdController.create(this, settings);
					if (controller == null) {
						throw new Exception(getString(R.string.error_internal));
					}
					controller.createBinDirectory();
					String certificateFile = data.getStringExtra("RESULT_PATH");
					// ---- check if the file exists ----
					if (FileUtils.exists(certificateFile)) {
						// ---- check that its size is greater than 0 and at most 10 MB ----
						long fileSize = FileUtils.getSize(certificateFile);
						// 1048576 * 10 = 10485760 bytes is the largest size accepted.
						if ((fileSize == 0) || (fileSize > 1048576 * 10)) {
							throw new Exception(getString(R.string.error_tls_certificate_invalid, certificateFile));
						}
						// ---- copy the file to the certificate location used by pure-ftpd ----
						if (!FileUtils.copy(certificateFile, controller.getCertificateFile())) {
							throw new Exception(getString(R.string.error_tls_certificate_import_error, certificateFile));
						}
						// --- indicate possible issues with the file ---
						if (hasCertificateContent(certificateFile)) {
							showInfo(getString(R.string.info_certificate_file_imported));
						} else {
							showWarning(getString(R.string.warning_tls_certificate_invalid));
						}
					} else {
						throw new Exception(getString(R.string.error_tls_certificate_invalid, certificateFile));
					}
				} catch (Exception e) {
					showError(e.getMessage());
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.options_activity_header_label);
		// --- initialize settings ---
		settings = new FtpPreferences(this);
		// Must run before addPreferencesFromResource so the XML entries read and write the
		// "preferences" file instead of the default one.
		getPreferenceManager().setSharedPreferencesName("preferences");
		addPreferencesFromResource(R.xml.options);
		// Registered before setupPreferences, so a change made there, such as the root checkbox
		// being forced off, already reaches onSharedPreferenceChanged.
		settings.getPreferences().registerOnSharedPreferenceChangeListener(this);
		setupPreferences();
		updateSummaries();
		showPromptIfNeeded(settings);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.options_activity_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		// Removes the listener added in onCreate so this activity gets no further change calls
		// once destroyed.
		if (settings != null) {
			settings.getPreferences().unregisterOnSharedPreferenceChangeListener(this);
		}
		super.onDestroy();
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			Intent homeIntent = new Intent(this, MainActivity.class);
			// CLEAR_TOP drops the activities above an existing MainActivity instead of stacking a
			// new copy.
			homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeIntent);
		} else if (itemId == R.id.options_activity_menu_reset) {
			if (settings != null) {
				// Reset clears every stored value, then writes back the showcase flag as false and
				// the launch counter as 1; after the restart the counter is odd and non-zero, so
				// no prompt is shown and it becomes 2.
				settings.getPreferences().edit().clear().commit();
				settings.showcaseMainActivityPref().setAndCommit(false);
				settings.optionsLaunchNumberPref().setAndCommit(1);
				finish();
				// Restarting reloads the screen from the cleared preferences.
				startActivity(getIntent());
			}
		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Forwarded before updateSummaries so the summaries read the new value through settings.
		if (settings != null) {
			settings.onSharedPreferenceChanged(sharedPreferences, key);
		}
		updateSummaries();

		// The platform can pass a null key when the preferences are cleared; then only the
		// summaries are refreshed.
		if (key == null) {
			return;
		}

		// The warnings are advisory only: the changed value is kept in every case.
		if (key.equals("ftp_port")) {
			if (settings.isPrivilegedPort() && !RootShell.isRoot()) {
				showWarning(getString(R.string.preference_ftp_port_alert));
			}
		} else if (key.equals("application_icon_enabled")) {
			if (!(Boolean) settings.applicationIconEnabledPref().getValue()) {
				showWarning(getString(R.string.preference_application_icon_enabled_alert));
			}
		} else if (key.equals("ftp_tls")) {
			if (settings.isTlsEnabled() && !isCertificateImported()) {
				showWarning(getString(R.string.warning_certificate_file_required));
			} 
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
