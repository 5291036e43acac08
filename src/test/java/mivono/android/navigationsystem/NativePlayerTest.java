/*
 * Tests NativePlayer against a fake media store and Robolectric's MediaPlayer shadow. The store
 * answers with twenty tracks, each with a content URI and a file path. Every URI is registered
 * with the shadow as one-second media, so opening a track prepares and plays at once. Each test
 * starts the activity, takes its player from a private field and drives it as the engine would. It
 * then checks the data source, the playing state and the callbacks that RecordingNavigationSystem
 * records.
 */
package mivono.android.navigationsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class NativePlayerTest {

	private static final int TrackCount = 20;

	/**
	 * The device's media store: tracks 1 to 20, each with its file path in the _data column.
	 */
	public static class AudioStore extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "_data" });
			for (long id = 1; id <= TrackCount; id++) {
				// Without a selection every track is listed. With one, only the track whose path
				// equals the first argument is listed, so a file path finds its row.
				if (selection == null || selectionArgs[0].equals(path(id))) {
					cursor.addRow(new Object[] { id, path(id) });
				}
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	private static String path(long id) {
		return "/sdcard/Music/track" + id + ".mp3";
	}

	private static String uri(long id) {
		return "content://media/external/audio/media/" + id;
	}

	private ActivityController<RecordingNavigationSystem> controller;
	private RecordingNavigationSystem activity;
	private NativePlayer player;

	@Before
	public void startApp() throws Exception {
		// Registered before the activity starts, so the player's first query already reaches this
		// store.
		Robolectric.setupContentProvider(AudioStore.class, MediaStore.AUTHORITY);
		controller = Robolectric.buildActivity(RecordingNavigationSystem.class).setup();
		activity = controller.get();
		for (long id = 1; id <= TrackCount; id++) {
			// Registers each content URI with the shadow; the MediaInfo gives a 1000 ms duration
			// and no preparation delay.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(uri(id))),
					new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
		player = TestSupport.field(activity, "player");
	}

	private MediaPlayer mediaPlayer() throws Exception {
		// Read afresh on each call, since the player replaces or drops its MediaPlayer.
		return TestSupport.field(player, "mediaPlayer");
	}

	private void assertPlaying(long id) throws Exception {
		ShadowMediaPlayer shadow = shadowOf(mediaPlayer());
		assertEquals(DataSource.toDataSource(activity, Uri.parse(uri(id))), shadow.getDataSource());
		assertTrue(mediaPlayer().isPlaying());
	}

	@Test
	public void playsTheDevicesMusicAsTheEngineDrivesIt() throws Exception {
		// Opening a track reports the item change, then that playing started.
		player.openAudio(uri(5));
		assertPlaying(5);
		// As on a device, a call in a state that does not take it puts the player in its error state.
		shadowOf(mediaPlayer()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		assertEquals(Arrays.asList("onPlayingItemChanged", "onPlayerStateChanged true"), activity.engineEvents);

		player.pause();
		assertFalse(mediaPlayer().isPlaying());
		player.play();
		assertTrue(mediaPlayer().isPlaying());
		// Stop leaves the shadow PREPARED, a state that accepts start, so the next play works even
		// under EMULATE. Pause, play and stop each report the new state.
		player.stop();
		assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(mediaPlayer()).getState());
		assertEquals(Arrays.asList("onPlayingItemChanged", "onPlayerStateChanged true", "onPlayerStateChanged false",
				"onPlayerStateChanged true", "onPlayerStateChanged false"), activity.engineEvents);
		player.play();
		assertPlaying(5);

		// A file path opens the same way as a URI; the store matches it against _data.
		player.openAudio(path(7));
		assertPlaying(7);

		// Stopping the activity releases the MediaPlayer and drops the track list.
		controller.pause().stop();
		assertNull(mediaPlayer());
		assertNull(TestSupport.field(player, "playList"));
	}

	@Test
	public void skipsWrapAtBothEndsAndACompletedTrackGoesOn() throws Exception {
		player.openAudio(uri(TrackCount));
		// From the last track, next wraps to 1, and previous from 1 goes back to 20.
		player.skipToNext();
		assertPlaying(1);
		player.skipToPrevious();
		assertPlaying(TrackCount);

		// A completed track goes on to the next one: 20 completes and 1 plays.
		shadowOf(mediaPlayer()).invokeCompletionListener();
		assertPlaying(1);
	}

	@Test
	public void theVolumeIsAppliedToEachNewTrack() throws Exception {
		// A volume set before any track is also on the MediaPlayer made for the skipped-to track.
		player.setVolume(0.25f);
		player.openAudio(uri(3));
		player.skipToNext();
		assertEquals(0.25f, shadowOf(mediaPlayer()).getLeftVolume(), 0f);
		assertEquals(0.25f, shadowOf(mediaPlayer()).getRightVolume(), 0f);
	}

	@Test
	public void shufflePlaysTheSameTracksInAnotherOrderAndStillTheAskedOne() throws Exception {
		player.openAudio(uri(1));
		player.setShuffle(true);
		List<Long> tracks = new ArrayList<Long>(TestSupport.<Vector<Long>>field(player, "playList"));
		List<Long> shuffled = new ArrayList<Long>(TestSupport.<Vector<Long>>field(player, "shufflePlayList"));
		// The same tracks, all 20 of them, in a different order.
		assertEquals(new HashSet<Long>(tracks), new HashSet<Long>(shuffled));
		assertEquals(TrackCount, shuffled.size());
		// 20 tracks come out in their own order once in 20! shuffles.
		assertNotEquals(tracks, shuffled);

		// Shuffle changes what comes next, not which track an open asks for.
		player.openAudio(uri(9));
		assertPlaying(9);
	}

	@Test
	public void shuffleSetBeforeAnyTrackOrKeptAcrossAStopStillPlaysTheAskedTrack() throws Exception {
		// Shuffle set before any list exists still lets the asked track open.
		player.setShuffle(true);
		player.openAudio(uri(9));
		assertPlaying(9);

		// Stop drops the list, and start and resume bring the activity back with shuffle still on.
		controller.pause().stop().start().resume();
		player.openAudio(uri(4));
		assertPlaying(4);
	}

	/** A device with no music. */
	public static class EmptyAudioStore extends AudioStore {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return new MatrixCursor(new String[] { "_id", "_data" });
		}
	}

	@Test
	public void withNoMusicOnTheDeviceTheEngineHearsThatNothingPlays() throws Exception {
		// Replaces the store registered in startApp, for this test only.
		Robolectric.setupContentProvider(EmptyAudioStore.class, MediaStore.AUTHORITY);
		player.openAudio(uri(1));
		// With no tracks, no MediaPlayer is made and the engine hears only that nothing plays.
		assertNull(mediaPlayer());
		assertEquals(Arrays.asList("onPlayerStateChanged false"), activity.engineEvents);
	}

	@Test
	public void aUriNotInTheListStartsTheLastTrack() throws Exception {
		// Track 99 is not in the store, so the last of the 20 plays.
		player.openAudio(uri(99));
		assertPlaying(TrackCount);
	}
}
