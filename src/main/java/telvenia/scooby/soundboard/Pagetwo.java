/*
 * Runs one soundboard screen of seven sound buttons: a tap plays that button's raw sound through a
 * new MediaPlayer, and a long press opens a Save As dialog whose Ringtone or Notification choice
 * copies the same sound to disk through saveas and shows a toast when that succeeds. onCreate must
 * run first, because it inflates the layout, looks up the buttons, creates the single
 * AlertDialog.Builder that every long press reconfigures, and wires all listeners. Each long-press
 * handler overwrites the shared builder's title, message and three buttons before creating a
 * dialog, so every dialog carries the sound of the button that opened it. A separate back button
 * returns RESULT_OK to the caller and finishes the activity.
 */
package telvenia.scooby.soundboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Screen for the second page of sounds; all its state is set up in onCreate.
 */
public class Pagetwo extends Activity {
	/**
	 * Null until onCreate assigns them from the page2 layout.
	 */
	private Button btnSong8, btnSong9, btnSong10, btnSong11, btnSong12, btnSong13, btnSong14;
	/**
	 * Shared by all seven long-press handlers; each handler calls every setter again, which
	 * replaces the listeners left by the previous button.
	 */
	AlertDialog.Builder builder;
	/**
	 * Holds the most recently created dialog; each long press overwrites it before showing the new
	 * one.
	 */
	AlertDialog alert;
	/**
	 * Releases each tap's player once its sound has played to the end.
	 */
	private final MediaPlayer.OnCompletionListener releaseWhenDone =
			new MediaPlayer.OnCompletionListener() {
				// No reference to the player survives its click handler, so releasing it here
				// leaves nothing pointing at a released player.
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	// The framework requires super.onCreate, and setContentView must come before findViewById,
	// which searches only the inflated view tree.
	super.onCreate(savedInstanceState);
	setContentView(R.layout.page2);
		
	// Each ID must exist in page2; otherwise findViewById yields null and the listener calls below
	// throw NullPointerException.
	btnSong8 = findViewById(R.id.Song_08);
	btnSong9 = findViewById(R.id.Song_09);
	btnSong10 = findViewById(R.id.Song_10);
	btnSong11 = findViewById(R.id.Song_11);
	btnSong12 = findViewById(R.id.Song_12);
	btnSong13 = findViewById(R.id.Song_13);
	btnSong14 = findViewById(R.id.Song_14);
	
	// Built with the activity itself as context, because the dialogs it creates are shown in this
	// activity's window.
	builder = new AlertDialog.Builder(this);
	
	btnSong8.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View v){
			// create returns a player already prepared, so start can follow without prepare; a
			// fresh player per tap means quick repeated taps overlap rather than restart one
			// sound.
			MediaPlayer mp2 = MediaPlayer.create(getBaseContext(),
					R.raw.monster);
			// Attached before start so that even a very short clip has its completion handled.
			mp2.setOnCompletionListener(releaseWhenDone);
			mp2.start();
		}
	});
	
	btnSong8.setOnLongClickListener(new OnLongClickListener(){
		
		// Long press offers to keep the sound; the dialog's buttons decide the target folder.
		public boolean onLongClick (View v) {
			
			// Title and message are reset on every press because the builder is shared.
			builder.setTitle("Save As");
			builder.setMessage("How would you like to use this sound?");
			// Ringtone is the positive button; it targets the ringtones folder.
			builder.setPositiveButton("Ringtone",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog, int which) {

							// A false result means the copy failed, so the handler returns without
							// the success toast.
							if (!Pagetwo.this.saveas(
									R.raw.monster,
									"Monster_Scooby",
									"/sdcard/media/audio/ringtones/")) {
								return;
							}
							// The application context outlives the dialog, which has already been
							// dismissed by the time the toast shows.
							Context context = getApplicationContext();
							CharSequence text = "File Saved - Set Ringtone In Settings";
							int duration = Toast.LENGTH_SHORT;

							Toast toast = Toast.makeText(
									context, text, duration);
							toast.show();

						}
					});

			// Neutral button saves the same resource under the same name into the notifications
			// folder, e.g. /sdcard/media/audio/notifications/Monster_Scooby.ogg.
			builder.setNeutralButton("Notification",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog, int which) {

							if (!Pagetwo.this
									.saveas(
											R.raw.monster,
											"Monster_Scooby",
											"/sdcard/media/audio/notifications/")) {
								return;
							}
							Context context = getApplicationContext();
							CharSequence text = "File Saved - Set Notification In Settings";
							int duration = Toast.LENGTH_SHORT;

							Toast toast = Toast.makeText(
									context, text, duration);
							toast.show();

						}
					});

			// Negative button only closes the dialog; nothing is written.
			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							// cancel dismisses the dialog; no cancel listener is registered, so
							// nothing else runs.
							dialog.cancel();
						}
					});

			// create snapshots the builder's current settings, so this dialog gets the listeners
			// just set for this button.
			alert = builder.create();
			alert.show();

		// Returning true consumes the long press, so the tap listener does not also fire and play
		// the sound when the finger lifts.
		return true;
		
			}
	});
	
	// Same play-on-tap pattern, here for R.raw.scoobylaugh.
	btnSong9.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View v){
			MediaPlayer mp2 = MediaPlayer.create(getBaseContext(),
					R.raw.scoobylaugh);
			mp2.setOnCompletionListener(releaseWhenDone);
			mp2.start();
		}
	});
	
	// Same dialog as the first button, saving R.raw.scoobylaugh as Laugh_Scooby.ogg.
	btnSong9.setOnLongClickListener(new OnLongClickListener(){
		
		public boolean onLongClick (View v) {
			
			builder.setTitle("Save As");
			builder.setMessage("How would you like to use this sound?");
			builder.setPositiveButton("Ringtone",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog, int which) {

							if (!Pagetwo.this.saveas(
									R.raw.scoobylaugh,
									"Laugh_Scooby",
									"/sdcard/media/audio/ringtones/")) {
								return;
							}
							Context context = getApplicationContext();
							CharSequence text = "File Saved - Set Ringtone In Settings";
							int duration = Toast.LENGTH_SHORT;

							Toast toast = Toast.makeText(
									context, text, duration);
							toast.show();

						}
					});

			builder.setNeutralButton("Notification",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog, int which) {

							if (!Pagetwo.this
									.saveas(
											R.raw.scoobylaugh,
											"Laugh_Scooby",
											"/sdcard/media/audio/notifications/")) {
								return;
							}
							Context context = getApplicationContext();
							CharSequence text = "File Saved - Set Notification In Settings";
							int duration = Toast.LENGTH_SHORT;

							Toast toast = Toast.makeText(
									context, text, duration);
							toast.show();

						}
					});

			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.cancel();
						}
					});

			alert = builder.create();
			alert.show();

		return true;
		
			}
	});
	
	// Tap plays R.raw.hiddentreasure through its own player.
	btnSong10.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View v){
			MediaPlayer mp2 = MediaPlayer.create(getBaseContext(),
					R.raw.hiddentreasure);
			mp2.setOnCompletionListener(releaseWhenDone);
			mp2.start();
		}
	});
	
	// Long press saves R.raw.hiddentreasure as Treasure_Scooby.ogg in the chosen folder.
	btnSong10.setOnLongClickListener(new OnLongClickListener(){
		
		public boolean onLongClick (View v) {
			
			builder.setTitle("Save As");
			builder.setMessage("How would you like to use this sound?");
			builder.setPositiveButton("Ringtone",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog, int which) {

							if (!Pagetwo.this.saveas(
									R.raw.hiddentreasure,
									"Treasure_Scooby",
									"/sdcard/media/audio/ringtones/")) {
								return;
							}
							Context context = getApplicationContext();
							CharSequence text = "File Saved - Set Ringtone In Settings";
							int duration = Toast.LENGTH_SHORT;

							Toast toast = Toast.makeText(
									context, text, duration);
							toast.show();

						}
					});

			builder.setNeutralButton("Notification",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog, int which) {

							if (!Pagetwo.this
									.saveas(
											R.raw.hiddentreasure,
											"Treasure_Scooby",
											"/sdcard/media/audio/notifications/")) {
								return;
							}
							Context context = getApplicationContext();
							CharSequence text = "File Saved - Set Notification In Settings";
							int duration = Toast.LENGTH_SHORT;

							Toast toast = Toast.makeText(
									context, text, duration);
							toast.show();

						}
					});

			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.cancel();
						}
					});

			alert = builder.create();
			alert.show();

		return true;
		
			}
	});
	
	// Tap plays R.raw.thinkiknow.
	btnSong11.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View v){
			MediaPlayer mp2 = MediaPlayer.create(getBaseContext(),
					R.raw.thinkiknow);
			mp2.setOnCompletionListener(releaseWhenDone);
			mp2.start();
		}
	});
	
	// Long press saves R.raw.thinkiknow as ThinkIKnow_Scooby.ogg.
	btnSong11.setOnLongClickListener(new OnLongClickListener(){
		
		public boolean onLongClick (View v) {
			
			builder.setTitle("Save As");
			builder.setMessage("How would you like to use this sound?");
			builder.setPositiveButton("Ringtone",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog, int which) {

							if (!Pagetwo.this.saveas(
									R.raw.thinkiknow,
									"ThinkIKnow_Scooby",
									"/sdcard/media/audio/ringtones/")) {
								return;
							}
							Context context = getApplicationContext();
							CharSequence text = "File Saved - Set Ringtone In Settings";
							int duration = Toast.LENGTH_SHORT;

							Toast toast = Toast.makeText(
									context, text, duration);
							toast.show();

						}
					});

			builder.setNeutralButton("Notification",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog, int which) {

							if (!Pagetwo.this
									.saveas(
											R.raw.thinkiknow,
											"ThinkIKnow_Scooby",
											"/sdcard/media/audio/notifications/")) {
								return;
							}
							Context context = getApplicationContext();
							CharSequence text = "File Saved - Set Notification In Settings";
							int duration = Toast.LENGTH_SHORT;

							Toast toast = Toast.makeText(
									context, text, duration);
							toast.show();

						}
					});

			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.cancel();
						}
					});

			alert = builder.create();
			alert.show();

		return true;
		
			}
	});
	
	// Tap plays R.raw.scoobysaysong.
	btnSong12.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View v){
			MediaPlayer mp2 = MediaPlayer.create(getBaseContext(),
					R.raw.scoobysaysong);
			mp2.setOnCompletionListener(releaseWhenDone);
			mp2.start();
		}
	});
	
	// Long press saves R.raw.scoobysaysong as SaySong_Scooby.ogg.
	btnSong12.setOnLongClickListener(new OnLongClickListener(){
		
		public boolean onLongClick (View v) {
			
			builder.setTitle("Save As");
			builder.setMessage("How would you like to use this sound?");
			builder.setPositiveButton("Ringtone",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog, int which) {

							if (!Pagetwo.this.saveas(
									R.raw.scoobysaysong,
									"SaySong_Scooby",
									"/sdcard/media/audio/ringtones/")) {
								return;
							}
							Context context = getApplicationContext();
							CharSequence text = "File Saved - Set Ringtone In Settings";
							int duration = Toast.LENGTH_SHORT;

							Toast toast = Toast.makeText(
									context, text, duration);
							toast.show();

						}
					});

			builder.setNeutralButton("Notification",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog, int which) {

							if (!Pagetwo.this
									.saveas(
											R.raw.scoobysaysong,
											"SaySong_Scooby",
											"/sdcard/media/audio/notifications/")) {
								return;
							}
							Context context = getApplicationContext();
							CharSequence text = "File Saved - Set Notification In Settings";
							int duration = Toast.LENGTH_SHORT;

							Toast toast = Toast.makeText(
									context, text, duration);
							toast.show();

						}
					});

			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.cancel();
						}
					});

			alert = builder.create();
			alert.show();

		return true;
		
			}
	});
	
	// Tap plays R.raw.letseat.
	btnSong13.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View v){
			MediaPlayer mp2 = MediaPlayer.create(getBaseContext(),
					R.raw.letseat);
			mp2.setOnCompletionListener(releaseWhenDone);
			mp2.start();
		}
	});
	
	// Long press saves R.raw.letseat as LetsEat_Scooby.ogg.
	btnSong13.setOnLongClickListener(new OnLongClickListener(){
		
		public boolean onLongClick (View v) {
			
			builder.setTitle("Save As");
			builder.setMessage("How would you like to use this sound?");
			builder.setPositiveButton("Ringtone",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog, int which) {

							if (!Pagetwo.this.saveas(
									R.raw.letseat,
									"LetsEat_Scooby",
									"/sdcard/media/audio/ringtones/")) {
								return;
							}
							Context context = getApplicationContext();
							CharSequence text = "File Saved - Set Ringtone In Settings";
							int duration = Toast.LENGTH_SHORT;

							Toast toast = Toast.makeText(
									context, text, duration);
							toast.show();

						}
					});

			builder.setNeutralButton("Notification",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog, int which) {

							if (!Pagetwo.this
									.saveas(
											R.raw.letseat,
											"LetsEat_Scooby",
											"/sdcard/media/audio/notifications/")) {
								return;
							}
							Context context = getApplicationContext();
							CharSequence text = "File Saved - Set Notification In Settings";
							int duration = Toast.LENGTH_SHORT;

							Toast toast = Toast.makeText(
									context, text, duration);
							toast.show();

						}
					});

			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.cancel();
						}
					});

			alert = builder.create();
			alert.show();

		return true;
		
			}
	});
	
	// Tap plays R.raw.zoinks.
	btnSong14.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View v){
			MediaPlayer mp2 = MediaPlayer.create(getBaseContext(),
					R.raw.zoinks);
			mp2.setOnCompletionListener(releaseWhenDone);
			mp2.start();
		}
	});
	
	// Long press saves R.raw.zoinks as Zoinks_Scooby.ogg; this is the last of the seven sound
	// buttons.
	btnSong14.setOnLongClickListener(new OnLongClickListener(){
		
		public boolean onLongClick (View v) {
			
			builder.setTitle("Save As");
			builder.setMessage("How would you like to use this sound?");
			builder.setPositiveButton("Ringtone",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog, int which) {

							if (!Pagetwo.this.saveas(
									R.raw.zoinks,
									"Zoinks_Scooby",
									"/sdcard/media/audio/ringtones/")) {
								return;
							}
							Context context = getApplicationContext();
							CharSequence text = "File Saved - Set Ringtone In Settings";
							int duration = Toast.LENGTH_SHORT;

							Toast toast = Toast.makeText(
									context, text, duration);
							toast.show();

						}
					});

			builder.setNeutralButton("Notification",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog, int which) {

							if (!Pagetwo.this
									.saveas(
											R.raw.zoinks,
											"Zoinks_Scooby",
											"/sdcard/media/audio/notifications/")) {
								return;
							}
							Context context = getApplicationContext();
							CharSequence text = "File Saved - Set Notification In Settings";
							int duration = Toast.LENGTH_SHORT;

							Toast toast = Toast.makeText(
									context, text, duration);
							toast.show();

						}
					});

			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.cancel();
						}
					});

			alert = builder.create();
			alert.show();

		return true;
		
			}
	});
	
	///////////////Back
	
	Button back = findViewById(R.id.Button02);
	// Back button leaves this screen and hands control back to whichever activity started it.
	back.setOnClickListener(new OnClickListener() {
		public void onClick(View view) {
			
			Intent intent = new Intent();
			  // The result is set before finish so a caller using startActivityForResult receives
			  // RESULT_OK with an empty intent.
			  setResult(RESULT_OK, intent);
			finish();
		}
	});
	}
	
	/**
	 * Copies a raw resource to savepath + soundname + ".ogg", asks the media scanner to index it, and
	 * registers it in MediaStore. For example, "/sdcard/media/audio/ringtones/" with
	 * "Monster_Scooby" gives "/sdcard/media/audio/ringtones/Monster_Scooby.ogg". Returns false if
	 * reading or writing fails, and true once the MediaStore insert has been issued.
	 */
	public boolean saveas(int ressound, String soundname, String savepath) {

		// The extension is fixed, so every saved file is named with .ogg whatever the resource
		// holds.
		String filetype = ".ogg";
		InputStream fIn = getBaseContext().getResources().openRawResource(
				ressound);
		int size = 0;
		byte[] buffer;

		try {
			// The buffer is sized from available(), and a single read call is made to fill it.
			size = fIn.available();
			buffer = new byte[size];
			fIn.read(buffer);
			fIn.close();
		} catch (IOException e) {
			// A read failure returns before any directory or file is touched, so the caller shows
			// no toast.
			return false;
		}
		String filename = soundname + filetype;

		// mkdirs creates any missing parent folders too; its result is not checked, and a folder
		// that still cannot be made surfaces as FileNotFoundException when the file is opened
		// below.
		boolean exists = (new File(savepath)).exists();
		if (!exists) {
			new File(savepath).mkdirs();
		}

		// Declared outside the try so the IOException handler can reach the stream to close it.
		FileOutputStream save = null;
		try {
			// Plain string joining, so savepath must end with a separator; every caller passes a
			// trailing slash. FileOutputStream truncates an existing file, so saving the same
			// sound twice overwrites it.
			save = new FileOutputStream(savepath + filename);
			save.write(buffer);
			save.flush();
			save.close();
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			// write, flush or close failed after the stream opened; closing is tried once more, a
			// second failure is ignored, and the method reports failure.
			try {
				save.close();
			} catch (IOException closeFailed) {
			}
			return false;
		}

		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.parse("file://" + savepath + filename));
		sendBroadcast(intent);

		// The two-argument File joins folder and name, naming the same file as savepath +
		// filename.
		File savedFile = new File(savepath, filename);

		ContentValues values = new ContentValues();
		// DATA stores the absolute path so the MediaStore row points at the copied file.
		values.put(MediaStore.MediaColumns.DATA, savedFile.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, soundname);
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/ogg");
		values.put(MediaStore.Audio.Media.ARTIST, "Demo Sounds");
		// All three flags are true whichever folder was chosen, so the row is marked for ringtone,
		// notification and alarm use alike.
		values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
		values.put(MediaStore.Audio.Media.IS_ALARM, true);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);

		// getContentUriForPath picks the internal or external audio collection from the file's
		// path.
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(savedFile
				.getAbsolutePath());
		// The Uri of the new row returned by insert is not kept.
		getContentResolver().insert(uri, values);
		return true;
	}
	
}
