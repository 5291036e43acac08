/*
 * Finds the writable storage roots the app can offer and gives each one a display label.
 * updateStoragePaths rebuilds the set each time: the system external storage first, then writable
 * card-like mounts from /proc/mounts, then vold.fstab entries that are also mounted, and last the
 * app's internal files directory if no root covers it. Roots are kept in an insertion-ordered map
 * keyed by absolute path. Static fields read NavigationSystem.getContext() when the class loads,
 * so the context must be ready before first use.
 */
package mivono.android.navigationsystem;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Scanner;

public class StorageInfo {
    public StorageInfo() {
        updateStoragePaths();
    }

    public void updateStoragePaths() {
        // Reset so removable cards are numbered from 1 again on every rebuild.
        lastRemovableMemoryCardNumber = 1;
        // Roots and mounts are found afresh, so a removed card is no longer listed.
        availableStoragePaths.clear();
        mountedStoragePaths.clear();
        StoragePath externalStoragePath = new StoragePath(SYSTEM_EXTERNAL_STORAGE_PATH.getAbsolutePath(),
                SYSTEM_EXTERNAL_STORAGE_PATH, VOLD_FSTAB_DEFAULT_FSTYPE, "");
        availableStoragePaths.put(externalStoragePath.getAbsolutePath(), externalStoragePath);
        // loadMounts must run before loadVoldFstab, because vold entries are kept only if they
        // match a path recorded here.
        loadMounts();
        loadVoldFstab();
        addInternalStorageIfRequired();
        setLabels();
    }

    public String getLabelForPath(String path) {
        StoragePath storagePath = getStoragePath(path);
        return storagePath != null ? storagePath.getLabel() : "";
    }

    public String getResourcesPath(String path) {
        File pathFile = new File(path);
        if (!pathFile.equals(SYSTEM_INTERNAL_FILES_DIR)) {
            String relativeResourcesPath = getRelativeFilesDir();
            if (relativeResourcesPath == null) {
                return "";
            } else {
                // Example: if the external files dir is /storage/emulated/0/Android/data/pkg/files
                // under root /storage/emulated/0, then "/storage/sdcard1" gives
                // "/storage/sdcard1/Android/data/pkg/files". The internal files dir is returned
                // unchanged.
                return path + "/" + relativeResourcesPath;
            }
        }
        return path;
    }

    public String[] getStoragePaths() {
        ArrayList<String> storagePaths = new ArrayList<String>();
        for (StoragePath sp : availableStoragePaths.values()) {
            storagePaths.add(sp.getAbsolutePath());
        }
        return storagePaths.toArray(new String[availableStoragePaths.size()]);
    }

    private StoragePath getStoragePath(String path) {
        return availableStoragePaths.get(path);
    }

    private void loadVoldFstab() {
        Scanner vold_fstab_scanner;
        try {
            vold_fstab_scanner = new Scanner(new File(VOLD_FSTAB_PATH));
        } catch (FileNotFoundException e) {
            NavigationSystem.LogE("Unable to load vold.fstab");
            return;
        }
        while (vold_fstab_scanner.hasNextLine()) {
            loadVoldEntry(vold_fstab_scanner.nextLine());
        }
        vold_fstab_scanner.close();
    }

    private void loadMounts() {
        Scanner mounts_scanner;
        try {
            mounts_scanner = new Scanner(new File(MOUNTS_PATH));
        } catch (FileNotFoundException e) {
            NavigationSystem.LogE("Unable to load mounts");
            return;
        }
        while (mounts_scanner.hasNextLine()) {
            loadMountsEntry(mounts_scanner.nextLine());
        }
        mounts_scanner.close();
    }

    private boolean isGoodPath(StoragePath path) {
        File pathFile = path.getPath();
        return pathFile.exists() && pathFile.isDirectory() && pathFile.canWrite();
    }

    private boolean isMounted(StoragePath path) {
        return mountedStoragePaths.contains(path);
    }

    private void addInternalStorageIfRequired() {
        String internalPath;
        try {
            internalPath = SYSTEM_INTERNAL_FILES_DIR.getCanonicalPath();
        } catch (IOException e) {
            return;
        }
        for (StoragePath path : availableStoragePaths.values()) {
            File absolute_path = path.getPath();
            try {
                // Compares canonical paths, so symlinked roots still match. The internal dir is
                // skipped if any root is a string prefix of it; a root that cannot be resolved is
                // ignored.
                if (internalPath.startsWith(absolute_path.getCanonicalPath())) {
                    return;
                }
            } catch (IOException e) {
            }
        }
        StoragePath internalStoragePath = new StoragePath(SYSTEM_INTERNAL_FILES_DIR.getAbsolutePath(),
                SYSTEM_INTERNAL_FILES_DIR, VOLD_FSTAB_DEFAULT_FSTYPE, "");
        availableStoragePaths.put(internalStoragePath.getAbsolutePath(), internalStoragePath);
    }

    private void setLabels() {
        for (StoragePath path : availableStoragePaths.values()) {
            // Labels follow map order, so removable cards are numbered in the order they were
            // found.
            path.setLabel(generateLabelForPath(path.getAbsolutePath()));
        }
    }

    private void loadVoldEntry(String voldEntry) {
        if (!voldEntry.startsWith(VOLD_MOUNT_POINT_PREFIX)) {
            return;
        }
        // Lines are split on whitespace, and fields 1 to 4 go to StoragePath; lines with fewer
        // than five fields are skipped.
        String voldEntryParts[] = voldEntry.split("\\s+");
        if (voldEntryParts.length < VOLD_FSTAB_FIELDS_COUNT) {
            return;
        }
        StoragePath path = new StoragePath(voldEntryParts[1], new File(voldEntryParts[2]), voldEntryParts[3],
                voldEntryParts[4]);
        if (!isMounted(path)) {
            return;
        }
        if (!isGoodPath(path)) {
            return;
        }
        availableStoragePaths.put(path.getAbsolutePath(), path);
    }

    private void loadMountsEntry(String mountsEntry) {
        String mountsEntryParts[] = mountsEntry.split("\\s+");
        if (mountsEntryParts.length < MOUNTS_FIELDS_COUNT) {
            return;
        }
        StoragePath path = new StoragePath(mountsEntryParts[0], new File(mountsEntryParts[1]),
                VOLD_FSTAB_DEFAULT_FSTYPE, mountsEntryParts[0]);
        // Every line with at least six fields is recorded as mounted before filtering, so a vold
        // entry can match a mount that is not listed here.
        mountedStoragePaths.add(path);
        // A mount is accepted when its device or path contains one of the good patterns, the whole
        // line contains none of the bad ones, and the directory exists and is writable.
        if (!stringContainsPattern(path.getDevice(), MOUNTS_GOOD_DEVICE_PATTERNS)
                && !stringContainsPattern(path.getAbsolutePath(), MOUNTS_GOOD_PATH_PATTERNS)) {
            return;
        }
        if (stringContainsPattern(mountsEntry, MOUNTS_BAD_PATTERNS)) {
            return;
        }
        if (!isGoodPath(path)) {
            return;
        }

        // A put for a key already in the map replaces the value but keeps its first position in
        // the order.
        availableStoragePaths.put(path.getAbsolutePath(), path);
    }

    private boolean stringContainsPattern(String text, final String[] patterns) {
        boolean found = false;
        for (String pattern : patterns) {
            // Both sides are lower-cased in Locale.US, so matching ignores case whatever the
            // device locale is.
            if (text.toLowerCase(Locale.US).contains(pattern.toLowerCase(Locale.US))) {
                found = true;
                break;
            }
        }
        return found;
    }

    private String generateLabelForPath(String path) {
        File path_file = new File(path);
        // Labels are chosen by comparing File objects, so the path must equal the stored root
        // exactly.
        if (path_file.equals(SYSTEM_INTERNAL_FILES_DIR)) {
            return "Internal storage";
        } else if (path_file.equals(SYSTEM_EXTERNAL_STORAGE_PATH)
                && !Environment.isExternalStorageRemovable()) {
            return "Internal memory card";
        } else {
            // The counter is post-incremented, so the first card gets 1 and the next gets 2.
            return "External memory card " + lastRemovableMemoryCardNumber++;
        }
    }

    private String getRelativeFilesDir() {
        Context context = NavigationSystem.getContext();
        File externalFilesDir = context.getExternalFilesDir(null);
        if (externalFilesDir == null) {
            return null;
        } else {
            String relativeResourcesPath = externalFilesDir.getAbsolutePath().replaceFirst(
                    "^" + SYSTEM_EXTERNAL_STORAGE_PATH + "/?", "");
            if (relativeResourcesPath.isEmpty()) {
                relativeResourcesPath = FALLBACK_RELATIVE_PATH;
            }
            if (relativeResourcesPath == null || relativeResourcesPath.isEmpty()) {
                return null;
            } else {
                return relativeResourcesPath;
            }
        }
    }

    private static native void nativeInit();

    private static final String FALLBACK_RELATIVE_PATH = NavigationSystem.getContext().getPackageName();

    private static final String VOLD_FSTAB_PATH = "/system/etc/vold.fstab";
    private static final String VOLD_MOUNT_POINT_PREFIX = "dev_mount";
    private static final int VOLD_FSTAB_FIELDS_COUNT = 5;
    private static final String VOLD_FSTAB_DEFAULT_FSTYPE = "auto";

    private static final String MOUNTS_PATH = "/proc/mounts";
    private static final int MOUNTS_FIELDS_COUNT = 6;

    private static final String MOUNTS_GOOD_DEVICE_PATTERNS[] = { "/dev/block/vold" };
    private static final String MOUNTS_GOOD_PATH_PATTERNS[] = { "external", "external_sd",
                                                               "sdcard", "microsd",
                                                               "storage_ext", "storage-ext",
                                                               "ext_storage", "ext-storage", "extstorage",
                                                               "ext_sd",
                                                               "extsd", "ext-sd",
                                                               "sd_ext", "sdext", "sd-ext" };
    private static final String MOUNTS_BAD_PATTERNS[] = { "/mnt/secure",
                                                          "/mnt/asec",
                                                          "secure/asec",
                                                          "tmpfs" };

    private static final File SYSTEM_EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory();
    /**
     * Static initializers run in text order, so both context lookups happen before the static
     * block calls nativeInit.
     */
    private static final File SYSTEM_INTERNAL_FILES_DIR = NavigationSystem.getContext().getFilesDir();

    static {
        nativeInit();
    }

    private int lastRemovableMemoryCardNumber;
    /**
     * Instance fields are set up before the constructor body runs, so the constructor's
     * updateStoragePaths call starts with empty collections.
     */
    private LinkedHashMap<String, StoragePath> availableStoragePaths = new LinkedHashMap<String, StoragePath>();
    private HashSet<StoragePath> mountedStoragePaths = new HashSet<StoragePath>();
}
