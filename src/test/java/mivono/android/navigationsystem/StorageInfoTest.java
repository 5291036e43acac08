/*
 * Checks the storage roots and labels that StorageInfo reports in the Robolectric environment. The
 * first root is labelled as internal memory card, the last as internal storage, and an unknown
 * path gets an empty label. Marking the external storage removable and updating relabels it. Other
 * tests check where resources go under each root, and that an update drops a card it no longer
 * finds. That case is set up by writing straight into StorageInfo's private collections.
 */
package mivono.android.navigationsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * StorageInfo keeps the directories of the first activity that loads it, so these tests read the
 * roots from StorageInfo itself rather than from this test's activity.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageInfoTest {

	private NavigationSystem activity;

	@Before
	public void startApp() {
		activity = Robolectric.buildActivity(NavigationSystem.class).setup().get();
	}

	@Test
	public void rootsAreTheExternalStorageThenTheUncoveredFilesDirWithTheirLabels() {
		StorageInfo storage = new StorageInfo();
		String[] paths = storage.getStoragePaths();
		// The last root is taken as the files directory, so the test relies on StorageInfo listing
		// it after the external storage.
		String files = paths[paths.length - 1];
		assertEquals("Internal memory card", storage.getLabelForPath(paths[0]));
		assertEquals("Internal storage", storage.getLabelForPath(files));
		assertEquals("", storage.getLabelForPath("/no/such/root"));

		// The label changes only after updateStoragePaths, so labels are recomputed by the update
		// and not fixed when StorageInfo is built.
		ShadowEnvironment.setExternalStorageRemovable(Environment.getExternalStorageDirectory(), true);
		storage.updateStoragePaths();
		assertEquals("External memory card 1", storage.getLabelForPath(paths[0]));
	}

	@Test
	public void resourcesLieInTheFilesDirOrUnderTheAppsExternalSubpath() {
		StorageInfo storage = new StorageInfo();
		String[] paths = storage.getStoragePaths();
		String files = paths[paths.length - 1];
		// For the files directory, the resources path is the root itself, with no subpath added.
		assertEquals(files, storage.getResourcesPath(files));

		String resources = storage.getResourcesPath(paths[0]);
		assertTrue(resources, resources.startsWith(paths[0] + "/"));
		// For the external root, the resources path lies below the root and ends with the same
		// final name as the activity's external files directory.
		assertTrue(resources, resources.endsWith(activity.getExternalFilesDir(null).getName()));
	}

	@Test
	public void anUpdateDropsACardThatIsNoLongerMounted() throws Exception {
		StorageInfo storage = new StorageInfo();
		// The card that the last update found, since unmounted.
		StoragePath card = new StoragePath("/mnt/extsd", new File("/mnt/extsd"), "auto", "/dev/block/vold/179:1");
		// The card is entered as a previous update would have left it: keyed by its absolute path
		// in the available map, and also in the mounted set.
		TestSupport.<Map<String, StoragePath>>field(storage, "availableStoragePaths").put(card.getAbsolutePath(), card);
		Set<StoragePath> mounted = TestSupport.field(storage, "mountedStoragePaths");
		mounted.add(card);

		storage.updateStoragePaths();
		assertFalse(Arrays.asList(storage.getStoragePaths()).contains("/mnt/extsd"));
		// mounted is StorageInfo's own set, read by reflection, so this sees the update remove the
		// card from it.
		assertFalse(mounted.contains(card));
	}
}
