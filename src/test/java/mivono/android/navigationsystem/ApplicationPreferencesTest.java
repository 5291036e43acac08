/*
 * Tests that ApplicationPreferences saves its three fields so that a fresh instance can load them,
 * and that a fresh install loads defaults. Each test starts the activity and uses it as the
 * context. loaded() builds a new instance and loads it, so only what save stored can come back.
 */
package mivono.android.navigationsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplicationPreferencesTest {

	private NavigationSystem activity;

	@Before
	public void startApp() {
		activity = Robolectric.buildActivity(NavigationSystem.class).setup().get();
	}

	private ApplicationPreferences loaded() {
		ApplicationPreferences preferences = new ApplicationPreferences(activity);
		preferences.load();
		return preferences;
	}

	@Test
	public void savedValuesComeBackInANewInstance() {
		ApplicationPreferences preferences = new ApplicationPreferences(activity);
		// All three fields are set and saved, and each must come back unchanged through a new
		// instance.
		preferences.applicationInstallationDirectory = "/mnt/sdcard/app";
		preferences.installedOnExternalStorage = true;
		preferences.applicationPackageLastModificationTime = 1234L;
		preferences.save();

		ApplicationPreferences restored = loaded();
		assertEquals("/mnt/sdcard/app", restored.applicationInstallationDirectory);
		assertTrue(restored.installedOnExternalStorage);
		assertEquals(1234L, restored.applicationPackageLastModificationTime);
	}

	@Test
	public void aNullDirectoryKeepsTheStoredDirectoryAndFlag() {
		ApplicationPreferences preferences = new ApplicationPreferences(activity);
		preferences.applicationInstallationDirectory = "/data/app";
		preferences.installedOnExternalStorage = true;
		preferences.save();

		// A second save with a null directory keeps the stored /data/app and the true flag, even
		// though the flag is now false. The time is still stored, so 99 comes back.
		preferences.applicationInstallationDirectory = null;
		preferences.installedOnExternalStorage = false;
		preferences.applicationPackageLastModificationTime = 99L;
		preferences.save();

		ApplicationPreferences restored = loaded();
		assertEquals("/data/app", restored.applicationInstallationDirectory);
		assertTrue(restored.installedOnExternalStorage);
		assertEquals(99L, restored.applicationPackageLastModificationTime);
	}

	@Test
	public void aFreshInstallLoadsTheDefaults() {
		// Nothing was saved, so the directory is null, the flag false and the time -1.
		ApplicationPreferences restored = loaded();
		assertNull(restored.applicationInstallationDirectory);
		assertFalse(restored.installedOnExternalStorage);
		assertEquals(-1L, restored.applicationPackageLastModificationTime);
	}
}
