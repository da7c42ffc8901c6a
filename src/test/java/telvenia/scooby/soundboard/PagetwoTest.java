/*
 * Robolectric tests that open Pagetwo through the package's launch intent, then check its seven
 * sound buttons, their playback, the long-press save dialog and the Back button. SONGS, RAWS and
 * NAMES are parallel arrays, so index i in each one describes the same sound. Before each test,
 * launch() builds a fresh activity. After each test, deleteSaves() removes anything written under
 * /sdcard, so no test sees another test's files.
 */
package telvenia.scooby.soundboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PagetwoTest {
	/**
	 * For example, index 0 is button Song_08, which plays raw "monster" and saves as
	 * Monster_Scooby.ogg.
	 */
	private static final int[] SONGS = {R.id.Song_08, R.id.Song_09, R.id.Song_10, R.id.Song_11,
			R.id.Song_12, R.id.Song_13, R.id.Song_14};
	private static final String[] RAWS = {"monster", "scoobylaugh", "hiddentreasure", "thinkiknow",
			"scoobysaysong", "letseat", "zoinks"};
	private static final String[] NAMES = {"Monster_Scooby", "Laugh_Scooby", "Treasure_Scooby",
			"ThinkIKnow_Scooby", "SaySong_Scooby", "LetsEat_Scooby", "Zoinks_Scooby"};
	/**
	 * These paths are absolute, because the tests compare them verbatim with the saved file's path
	 * and the scan broadcast's data.
	 */
	private static final String RINGTONES = "/sdcard/media/audio/ringtones/";
	private static final String NOTIFICATIONS = "/sdcard/media/audio/notifications/";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Pagetwo page;

	/** Opens the page from the package's launch intent, as the launcher does. */
	@Before
	public void launch() {
		// The assertion that follows makes every test fail early if the launcher entry is not
		// Pagetwo; setup() then carries the activity through create, start and resume.
		Intent start = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("telvenia.scooby.soundboard");
		assertEquals(Pagetwo.class.getName(), start.getComponent().getClassName());
		page = Robolectric.buildActivity(Pagetwo.class, start).setup().get();
	}

	@After
	public void deleteSaves() {
		// Missing files are harmless here, because delete() just returns false for them.
		for (String name : NAMES) {
			new File(RINGTONES + name + ".ogg").delete();
			new File(NOTIFICATIONS + name + ".ogg").delete();
		}
		// The directories are listed from innermost to outermost, because File.delete removes only
		// empty directories; any folder that still holds other files stays.
		for (String dir : new String[] {RINGTONES, NOTIFICATIONS, "/sdcard/media/audio", "/sdcard/media", "/sdcard"}) {
			new File(dir).delete();
		}
	}

	@Test
	public void pageShowsSevenSoundButtonsAndBack() {
		String[] words = {"Monster", "Laugh", "Treasure", "Think I Know", "Say Song", "Let's Eat", "Zoinks"};
		for (int i = 0; i < SONGS.length; i++) {
			assertEquals(words[i], ((Button) page.findViewById(SONGS[i])).getText().toString());
		}
		assertEquals("Back", ((Button) page.findViewById(R.id.Button02)).getText().toString());
	}

	@Test
	public void tapPlaysThatButtonsSound() {
		// Each data source gets a default MediaInfo, so the shadow players can load every sound.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Shadows are collected in creation order, so players.get(i) is only correct if each click
		// creates exactly one player.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		for (int i = 0; i < SONGS.length; i++) {
			page.findViewById(SONGS[i]).performClick();
			assertEquals(RAWS[i], page.getResources().getResourceEntryName(players.get(i).getSourceResId()));
			assertEquals(ShadowMediaPlayer.State.STARTED, players.get(i).getState());
		}
		// Advancing the main looper by one second lets the started sounds finish, and every player
		// is then expected to be in the released END state.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		for (ShadowMediaPlayer player : players) {
			assertEquals(ShadowMediaPlayer.State.END, player.getState());
		}
	}

	@Test
	public void ringtoneSavesEachSound() throws Exception {
		saveEachThrough(AlertDialog.BUTTON_POSITIVE, RINGTONES, "File Saved - Set Ringtone In Settings");
	}

	@Test
	public void notificationSavesEachSound() throws Exception {
		saveEachThrough(AlertDialog.BUTTON_NEUTRAL, NOTIFICATIONS, "File Saved - Set Notification In Settings");
	}

	private void saveEachThrough(int which, String dir, String toast) throws Exception {
		// Both lists are fetched once and checked again after every save, so they must reflect
		// entries added later.
		List<ShadowContentResolver.InsertStatement> inserts = shadowOf(page.getContentResolver()).getInsertStatements();
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		for (int i = 0; i < SONGS.length; i++) {
			choose(SONGS[i], which);
			File saved = new File(dir + NAMES[i] + ".ogg");
			// The relative path resolves against the test's working directory, so the saved copy
			// must match the packaged resource byte for byte.
			assertArrayEquals(Files.readAllBytes(new File("src/main/res/raw/" + RAWS[i] + ".ogg").toPath()),
					Files.readAllBytes(saved.toPath()));
			// The most recent broadcast must be the media-scan request for the file just saved.
			Intent scan = broadcasts.get(broadcasts.size() - 1);
			assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
			assertEquals("file://" + saved.getPath(), scan.getDataString());
			// Each save adds exactly one MediaStore insert, so after the i-th save there are i +
			// 1.
			assertEquals(i + 1, inserts.size());
			assertTrue(inserts.get(i).getUri().getPath().endsWith("/audio/media"));
			ContentValues values = inserts.get(i).getContentValues();
			assertEquals(saved.getPath(), values.getAsString(MediaStore.MediaColumns.DATA));
			assertEquals(NAMES[i], values.getAsString(MediaStore.MediaColumns.TITLE));
			assertEquals("audio/ogg", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
			assertEquals(toast, ShadowToast.getTextOfLatestToast());
		}

		// With a file where the folder should be, nothing is saved and no toast says it was.
		deleteSaves();
		// The earlier saves are deleted first, so the folder is gone and createNewFile can put a
		// plain file at its path.
		new File(dir).getParentFile().mkdirs();
		assertTrue(new File(dir).createNewFile());
		ShadowToast.reset();
		for (int song : SONGS) {
			choose(song, which);
		}
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void cancelClosesTheDialogAndWritesNothing() {
		choose(R.id.Song_08, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(new File(RINGTONES + "Monster_Scooby.ogg").exists());
		assertFalse(new File(NOTIFICATIONS + "Monster_Scooby.ogg").exists());
		assertTrue(shadowOf(page.getContentResolver()).getInsertStatements().isEmpty());
	}

	@Test
	public void backReturnsOkAndFinishes() {
		page.findViewById(R.id.Button02).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertTrue(page.isFinishing());
	}

	@Test
	public void saveasMakesTheFolderAndFailsWhereAFileStandsInItsPlace() throws Exception {
		// The folder does not exist yet, so saveas has to create it.
		File folder = new File(tmp.getRoot(), "new");
		assertTrue(page.saveas(R.raw.zoinks, "Zoinks", folder.getPath() + "/"));
		assertTrue(new File(folder, "Zoinks.ogg").isFile());

		File blocker = tmp.newFile("blocker");
		// Broadcasts are cleared so that the empty check below covers only the failing call.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		assertFalse(page.saveas(R.raw.zoinks, "Zoinks", blocker.getPath() + "/"));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
		// The one insert left comes from the first, successful call; the failed call adds none.
		assertEquals(1, shadowOf(page.getContentResolver()).getInsertStatements().size());
	}

	/**
	 * A long-press opens the save dialog, and the chosen button is pressed on it. Idling the main
	 * looper runs any work the handler posted, so its effects are visible to the caller's
	 * assertions.
	 */
	private void choose(int song, int which) {
		page.findViewById(song).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
