/*
 * Plays songs from the device's shared audio library, keeping a list of media-store row ids and a
 * shuffled copy of it. The first call that needs tracks fills the list from one media-store query.
 * openAudio, next and previous all go through playAudioTrack, which resets and restarts one reused
 * MediaPlayer. Each completed track moves on to the next one, and every action reports the playing
 * state back to NavigationSystem. onStop drops the player and both lists, so the next call queries
 * the library again.
 */
package mivono.android.navigationsystem;

import android.content.ContentResolver;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Collections;
import java.util.Vector;

/**
 * Plays audio from the device's external media store, addressed by row ids; currentTrackIndex is
 * an index into the active list (shuffle or default), -1 when no track is selected.
 */
class NativePlayer implements MediaPlayer.OnCompletionListener {
    /**
     * Appending a row id gives the track's content URI, for example prefix + 42;
     * getAudioIdFromFile reads the digits after the last '/' back out of such a URI.
     */
    static final String externalAudioStorage = "content://media/external/audio/media/";
    private MediaPlayer mediaPlayer =  null;
    private NavigationSystem navigationSystem;
    private int currentTrackIndex = -1;
    /**
     * Kept apart from the player so that a player made or reset later starts at the last volume
     * the caller set.
     */
    private float currentVolume = 1.0f;
    private boolean shuffleEnabled = false;
    private Vector<Long> playList =  null;
    private Vector<Long> shufflePlayList =  null;

    NativePlayer(NavigationSystem navigationSystem) {
        this.navigationSystem = navigationSystem;
    }

    public void onStop() {
        // The shuffle flag is left as it is, so buildPlayList shuffles the next list it queries.
        currentTrackIndex = -1;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        shufflePlayList = null;
        playList = null;
    }

    public void setShuffle(boolean mode) {
        shuffleEnabled = mode;
        // Without a list yet, buildPlayList makes the shuffle copy once it has queried one.
        if (shuffleEnabled && playList != null) {
            // A shuffled copy keeps playList in media-store order; switching shuffle off keeps the
            // old copy, but only the flag decides which list is used. currentTrackIndex is not
            // remapped, so next and previous carry on from the same position in whichever list is
            // now active.
            shufflePlayList = new Vector<Long>();
            for (int i = 0; i < playList.size(); i++) {
                shufflePlayList.addElement(playList.get(i));
            }
            Collections.shuffle(shufflePlayList);
        }
    }

    public void openAudio(String uri) {
        NavigationSystem.LogI("NativePlayer: open audio '" + uri + "'");
        buildPlayList();
        // An id that is not found gives -1, and playAudioTrack turns that into the last track of
        // the active list.
        int trackIndex = findAudioInPlayList(uri);
        playAudioTrack(trackIndex);
        onStateChanged();
    }

    public void play() {
        initBeforePlaying();
        mediaPlayer.start();
        onStateChanged();
        NavigationSystem.LogI("NativePlayer: play");
    }

    public void pause() {
        initBeforePlaying();
        mediaPlayer.pause();
        onStateChanged();
        NavigationSystem.LogI("NativePlayer: pause");
    }

    public void stop() {
        initBeforePlaying();
        mediaPlayer.stop();
        // A stopped player starts again only once prepared.
        try {
            mediaPlayer.prepare();
        } catch (Exception e) {
            NavigationSystem.LogE("NativePlayer: MediaPlayer failed " + e.toString());
        }
        onStateChanged();
        NavigationSystem.LogI("NativePlayer: stop");
    }

    public void skipToNext() {
        initBeforePlaying();
        // The guard checks playList, while playAudioTrack picks from the active list, which may be
        // the shuffled one.
        if (playList != null && playList.size() > 0) {
            playAudioTrack(currentTrackIndex + 1);
            NavigationSystem.LogI("NativePlayer: next");
            onStateChanged();
        }
    }

    public void skipToPrevious() {
        initBeforePlaying();
        if (playList != null && playList.size() > 0) {
            playAudioTrack(currentTrackIndex - 1);
            NavigationSystem.LogI("NativePlayer: prev");
            onStateChanged();
        }
    }

    public void onCompletion(MediaPlayer mp) {
        NavigationSystem.LogI("NativePlayer.onCompletion()");
        // Only the player this object holds moves the list on. Because skipToNext wraps past the
        // last track to index 0, playback loops without end.
        if (mediaPlayer == mp) {
            NavigationSystem.LogI("NativePlayer.onCompletion() equals");
            skipToNext();
        }
    }

    public void setVolume(float value) {
        currentVolume = value;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(value, value);
        }
    }

    public float getVolume() {
        return currentVolume;
    }

    private boolean buildPlayList() {
        boolean result = true;
        if (playList == null){
            ContentResolver resolver = navigationSystem.getContentResolver();
            // All columns and rows are fetched, and only _ID is read, in the order the cursor
            // returns.
            Cursor cursor = resolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null,
                null,
                null,
                null
            );
            // The list is non-null even when no rows come back, so an empty library is not queried
            // again until onStop clears it.
            playList = new Vector<Long>();
            if (cursor == null || !cursor.moveToFirst()) {
                result = false;
                if (cursor != null) {
                    cursor.close();
                }
                NavigationSystem.LogE("NativePlayer: no media on the device");
            } else {
                int idx = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                do {
                    long id = cursor.getLong(idx);
                    playList.addElement(Long.valueOf(id));
                } while (cursor.moveToNext());
                cursor.close();
                NavigationSystem.LogI("NativePlayer: found " + playList.size() + " tracks");
            }
            // Shuffle stays on across onStop, so its list is rebuilt with the default one.
            if (shuffleEnabled) {
                setShuffle(true);
            }
        }
        return result;
    }

    /**
     * Out-of-range indexes wrap around, and load failures are only logged.
     */
    private void playAudioTrack(int index) {
        Vector<Long> nowUsingPlayList;
        //use shuffle playList or default
        if (shuffleEnabled) {
            nowUsingPlayList = shufflePlayList;
        } else {
            nowUsingPlayList = playList;
        }
        //check if list is not empty
        if (nowUsingPlayList == null || nowUsingPlayList.size() == 0) {
            NavigationSystem.LogE("NativePlayer: play list is empty");
            return;
        }
        //keep in correct range
        if (index < 0) {
            // Wrapping example with 10 tracks: index -1 becomes 9, and 10 becomes 0; any index
            // past the end goes to 0, not modulo.
            index = nowUsingPlayList.size() - 1;
        } else if (index >= nowUsingPlayList.size()) {
            index = 0;
        }
        currentTrackIndex = index;
        //initialization
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            // reset returns the player to its idle state, the only state in which setDataSource is
            // accepted, so the same object can be reused for each track.
            mediaPlayer.reset();
        }
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setVolume(currentVolume, currentVolume);
        //play audio track
        try {
            String audioFile = getAudioFileFromPlayList(nowUsingPlayList, index);
            mediaPlayer.setDataSource(NavigationSystem.getContext(), Uri.parse(audioFile));
            mediaPlayer.prepare();
            mediaPlayer.start();
            // Reached only after prepare and start succeed, so a failed load does not report a new
            // item, although currentTrackIndex has already moved.
            navigationSystem.onPlayingItemChanged();
            NavigationSystem.LogI("NativePlayer: open audio id " + currentTrackIndex);
        } catch (Exception e) {
            NavigationSystem.LogE("NativePlayer: MediaPlayer failed " + e.toString());
        }
    }

    private void initBeforePlaying() {
        buildPlayList();
        initMediaPlayer();
    }

    private void initMediaPlayer() {
        // The new player has no data source, so it is an idle one.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    private int findAudioInPlayList(String uri) {
        int result = -1;
        long id = getAudioIdFromFile(uri);
        // Looked up in the list that playAudioTrack plays from.
        Vector<Long> nowUsingPlayList = shuffleEnabled ? shufflePlayList : playList;
        for (int i = 0; i < nowUsingPlayList.size(); i++) {
            // The Long element is unboxed, so ids are compared by value.
            if (id == nowUsingPlayList.elementAt(i)) {
                result = i;
                break;
            }
        }
        return result;
    }

    private static String getAudioFileFromPlayList(Vector<Long> playList, int track) {
        return getAudioFileFromId(playList.get(track));
    }

    private void onStateChanged() {
        // With no media, openAudio creates no player, and nothing plays.
        boolean playing = mediaPlayer != null && mediaPlayer.isPlaying();
        NavigationSystem.LogI("NativePlayer is playing: " + playing);
        navigationSystem.onPlayerStateChanged(playing);
    }

    private static String getAudioFileFromId(long id) {
        return externalAudioStorage + id;
    }

    private long getAudioIdFromFilePath(String uri) {
        long result = -1;
        Cursor cursor = null;
        try {
            // The encoded path of the URI is matched against the media store's _data column with
            // LIKE, and the first row's id is used. An empty result or any other exception is
            // logged, and -1 is returned.
            String path = Uri.parse(uri).getEncodedPath();
            ContentResolver resolver = navigationSystem.getContentResolver();
            cursor = resolver.query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" },
                    "_data LIKE ?", new String[] {path},
                    null
            );
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
            result = cursor.getLong(idx);
        } catch (Exception e) {
            NavigationSystem.LogI("NativePlayer exception: " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private long getAudioIdFromFile(String uri) {
        long result = -1;
        int i = uri.length() - 1;
        while (i >= 0 && uri.charAt(i) != '/' && uri.charAt(i) != '\\') {
            --i;
        }
        // no path separator at all
        if (i < 0) {
            return result;
        }
        try {
            result = Integer.parseInt(uri.substring(i + 1));
        } catch (NumberFormatException e) {
            result = getAudioIdFromFilePath(uri);
        }
        return result;
    }
}
