// Stand-in for the device's media provider (authority "media"), which Robolectric lacks; the host's
// part, written from the app's queries (Album2, MediaScanTask, FileDateWriter, AlbumManager,
// AlbumViewerActivity, MediaScannerConnection). Two SQLite tables, images and video, answer
//   content://media/external/images/media[/<id>] and content://media/external/video/media[/<id>]
// for query/insert/update/delete, as the device's provider does: the selection goes into
// "WHERE (<selection>)" through SQLiteQueryBuilder, so MediaScanTask's ") GROUP BY (" selection works;
// _display_name, bucket_id and bucket_display_name follow _data. call("scan_file", path) (what
// MediaStore.scanFile and MediaScannerConnection send) gives the file a row and returns its uri in
// EXTRA_STREAM. The thumbnail tables hold nothing. openFile serves an item's file.
//
// Registering it (test or start example, under Robolectric):
//   Robolectric.setupContentProvider(standin.media.MediaProviderStandIn.class, MediaStore.AUTHORITY);
// and, so that MediaScannerConnection.scanFile fills the provider and reports the uri even when the
// app disconnects at once, the test-side shadow (src/test/java/standin/media/
// ShadowMediaScannerConnectionStandIn.java):
//   @Config(shadows = standin.media.ShadowMediaScannerConnectionStandIn.class)
// A file on storage gets its row with MediaProviderStandIn.scan(context, file).
package standin.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class MediaProviderStandIn extends ContentProvider {

	private static final String SCAN_FILE = "scan_file";

	private static final int IMAGES = 1, IMAGE_ID = 2, VIDEOS = 3, VIDEO_ID = 4, THUMBNAILS = 5;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(MediaStore.AUTHORITY, "external/images/media", IMAGES);
		MATCHER.addURI(MediaStore.AUTHORITY, "external/images/media/#", IMAGE_ID);
		MATCHER.addURI(MediaStore.AUTHORITY, "external/video/media", VIDEOS);
		MATCHER.addURI(MediaStore.AUTHORITY, "external/video/media/#", VIDEO_ID);
		MATCHER.addURI(MediaStore.AUTHORITY, "external/images/thumbnails", THUMBNAILS);
		MATCHER.addURI(MediaStore.AUTHORITY, "external/video/thumbnails", THUMBNAILS);
	}

	private SQLiteDatabase db;

	/** Scans a file into the provider registered for "media", as the device's scanner does; its uri or null. */
	public static Uri scan(Context context, File file) {
		Bundle out = context.getContentResolver().call(MediaStore.AUTHORITY, SCAN_FILE, file.getAbsolutePath(), null);
		return out == null ? null : (Uri) out.getParcelable(Intent.EXTRA_STREAM);
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		for (String table : new String[] { "images", "video" }) {
			db.execSQL("CREATE TABLE " + table + " (" + MediaColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ MediaColumns.DATA + " TEXT, " + MediaColumns.DISPLAY_NAME + " TEXT, " + MediaColumns.TITLE + " TEXT, "
					+ MediaColumns.BUCKET_ID + " TEXT, " + MediaColumns.BUCKET_DISPLAY_NAME + " TEXT, "
					+ MediaColumns.DATE_TAKEN + " INTEGER, " + MediaColumns.DATE_ADDED + " INTEGER, "
					+ MediaColumns.DATE_MODIFIED + " INTEGER, " + MediaColumns.MIME_TYPE + " TEXT, "
					+ MediaColumns.ORIENTATION + " INTEGER, " + MediaColumns.SIZE + " INTEGER, "
					+ MediaColumns.WIDTH + " INTEGER, " + MediaColumns.HEIGHT + " INTEGER, "
					+ MediaColumns.DURATION + " INTEGER)");
		}
		return true;
	}

	private static String table(int match) {
		switch (match) {
		case IMAGES:
		case IMAGE_ID:
			return "images";
		case VIDEOS:
		case VIDEO_ID:
			return "video";
		default:
			throw new IllegalArgumentException("Unknown media uri");
		}
	}

	private static Uri contentUri(String table) {
		return "images".equals(table) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
				: MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	}

	/** An item uri narrows the selection to its _id. */
	private static String where(Uri uri, int match, String selection) {
		if (match != IMAGE_ID && match != VIDEO_ID)
			return selection;
		return MediaColumns._ID + "=?" + (selection == null || selection.isEmpty() ? "" : " AND (" + selection + ")");
	}

	private static String[] whereArgs(Uri uri, int match, String[] selectionArgs) {
		if (match != IMAGE_ID && match != VIDEO_ID)
			return selectionArgs;
		int n = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[n + 1];
		args[0] = uri.getLastPathSegment();
		if (n > 0)
			System.arraycopy(selectionArgs, 0, args, 1, n);
		return args;
	}

	/** The columns the device derives from _data. */
	private static void putPathColumns(ContentValues values) {
		String path = values.getAsString(MediaColumns.DATA);
		if (path == null)
			return;
		File file = new File(path);
		File parent = file.getParentFile();
		values.put(MediaColumns.DISPLAY_NAME, file.getName());
		if (parent != null) {
			values.put(MediaColumns.BUCKET_ID, String.valueOf(parent.toString().toLowerCase().hashCode()));
			values.put(MediaColumns.BUCKET_DISPLAY_NAME, parent.getName());
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int match = MATCHER.match(uri);
		if (match == THUMBNAILS)
			return null;
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(table(match));
		return builder.query(db, projection, where(uri, match, selection), whereArgs(uri, match, selectionArgs), null,
				null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int match = MATCHER.match(uri);
		if (match != IMAGES && match != VIDEOS)
			throw new IllegalArgumentException("Cannot insert into " + uri);
		ContentValues row = new ContentValues(values);
		putPathColumns(row);
		if (!row.containsKey(MediaColumns.DATE_ADDED))
			row.put(MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
		long id = db.insert(table(match), null, row);
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int match = MATCHER.match(uri);
		if (match == THUMBNAILS)
			return 0;
		ContentValues row = new ContentValues(values);
		putPathColumns(row);
		return db.update(table(match), row, where(uri, match, selection), whereArgs(uri, match, selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int match = MATCHER.match(uri);
		if (match == THUMBNAILS)
			return 0;
		return db.delete(table(match), where(uri, match, selection), whereArgs(uri, match, selectionArgs));
	}

	@Override
	public String getType(Uri uri) {
		int match = MATCHER.match(uri);
		if (match != IMAGE_ID && match != VIDEO_ID)
			return null;
		try (Cursor c = query(uri, new String[] { MediaColumns.MIME_TYPE }, null, null, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		int match = MATCHER.match(uri);
		if (match != IMAGE_ID && match != VIDEO_ID)
			throw new FileNotFoundException(uri.toString());
		try (Cursor c = query(uri, new String[] { MediaColumns.DATA }, null, null, null)) {
			if (!c.moveToFirst())
				throw new FileNotFoundException(uri.toString());
			return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
		}
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		if (!SCAN_FILE.equals(method))
			return super.call(method, arg, extras);
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, scanFile(new File(arg)));
		return out;
	}

	/**
	 * Gives a picture or video file its row (a missing file loses its rows) and returns its uri, or
	 * null for a file that is neither or is gone.
	 */
	private synchronized Uri scanFile(File file) {
		String path = file.getAbsolutePath();
		String[] args = { path };
		if (!file.isFile()) {
			db.delete("images", MediaColumns.DATA + "=?", args);
			db.delete("video", MediaColumns.DATA + "=?", args);
			return null;
		}
		String name = file.getName();
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
		String table = mime == null ? null : mime.startsWith("image/") ? "images" : mime.startsWith("video/") ? "video" : null;
		if (table == null)
			return null;

		ContentValues row = new ContentValues();
		row.put(MediaColumns.DATA, path);
		row.put(MediaColumns.MIME_TYPE, mime);
		row.put(MediaColumns.SIZE, file.length());
		row.put(MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
		row.put(MediaColumns.DATE_TAKEN, dateTaken(file, table));
		int dot = name.lastIndexOf('.');
		row.put(MediaColumns.TITLE, dot > 0 ? name.substring(0, dot) : name);
		putPathColumns(row);

		try (Cursor c = db.query(table, new String[] { MediaColumns._ID }, MediaColumns.DATA + "=?", args, null, null, null)) {
			if (c.moveToFirst()) {
				long id = c.getLong(0);
				db.update(table, row, MediaColumns._ID + "=?", new String[] { String.valueOf(id) });
				return ContentUris.withAppendedId(contentUri(table), id);
			}
		}
		row.put(MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
		return ContentUris.withAppendedId(contentUri(table), db.insert(table, null, row));
	}

	/** A picture's EXIF original time where it has one, else the file's time, in milliseconds. */
	private static long dateTaken(File file, String table) {
		if ("images".equals(table)) {
			try {
				String exif = new ExifInterface(file.getAbsolutePath()).getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
				if (exif != null)
					return new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse(exif).getTime();
			} catch (java.io.IOException | ParseException | RuntimeException e) {
				// no readable EXIF time: the file's time below
			}
		}
		return file.lastModified();
	}
}
