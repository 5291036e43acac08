/*
 * Keeps three installation facts in a private SharedPreferences file: the install directory,
 * whether the app is on external storage, and the package modification time. Callers read and
 * write the public fields directly. load() copies stored values into them, and save() writes them
 * back. A new instance holds defaults until load() runs: directory null, external flag false, time
 * -1.
 */
package mivono.android.navigationsystem;

import android.content.Context;
import android.content.SharedPreferences;

public final class ApplicationPreferences {

	public String applicationInstallationDirectory;
	public boolean installedOnExternalStorage;
	public long applicationPackageLastModificationTime;

	private final static String preferencesFileName = "mivono.navigationsystem.preferences";
	private final static int preferencesMode = Context.MODE_PRIVATE;

	private Context context;

	// ---------------------------------------------------------------------------------------------
	// Lifecycle
	// ---------------------------------------------------------------------------------------------
	public ApplicationPreferences(Context context){
		installedOnExternalStorage = false;
		// -1 serves as the "no time recorded" value until load() finds a stored one or a caller
		// sets it.
		applicationPackageLastModificationTime = -1;
		this.context = context;
	}

	// ---------------------------------------------------------------------------------------------
	// Public methods
	// ---------------------------------------------------------------------------------------------
	public void load() {
		SharedPreferences preferences = createPreferences(context);
		// Each current field value is passed as the default, so a key missing from the file leaves
		// that field unchanged rather than resetting it.
		applicationInstallationDirectory 		= preferences.getString("applicationInstallationDirectory", applicationInstallationDirectory);
		installedOnExternalStorage 				= preferences.getBoolean("installedOnExternalStorage", installedOnExternalStorage);
		applicationPackageLastModificationTime 	= preferences.getLong("applicationPackageLastModificationTime", applicationPackageLastModificationTime);
	}

	public void save() {
		SharedPreferences preferences = createPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		// The directory and the external-storage flag are written together, and only when a
		// directory is known, so a null directory leaves both stored values as they were; the time
		// is always written.
		if (applicationInstallationDirectory != null) {
			editor.putString("applicationInstallationDirectory",			applicationInstallationDirectory);
			editor.putBoolean("installedOnExternalStorage",			installedOnExternalStorage);
		}
		editor.putLong("applicationPackageLastModificationTime", applicationPackageLastModificationTime);
		// commit() writes synchronously, so the values are on disk when save() returns.
		editor.commit();
	}

	// ---------------------------------------------------------------------------------------------
	// Private methods
	// ---------------------------------------------------------------------------------------------
	private static SharedPreferences createPreferences(Context context) {
		// Every call reopens the same named private file, so load() and save() need no shared
		// handle.
		return context.getSharedPreferences(preferencesFileName, preferencesMode);
	}
}
