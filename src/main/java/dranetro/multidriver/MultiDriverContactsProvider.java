package dranetro.multidriver;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class MultiDriverContactsProvider extends ContentProvider {

	static final String DB_NAME = "mydb";

	// version database
	static final int DB_VERSION = 1;

	// table name
	static final String CONTACT_TABLE = "login";

	// field's name
	static final String CONTACT_ID = "_id";
	static final String CONTACT_NAME = "name";
	static final String CONTACT_EMAIL = "email";

	// database creation commands
	static final String DB_CREATE = "create table " + CONTACT_TABLE + "("
			+ CONTACT_ID + " text, " + CONTACT_NAME + " text, " + CONTACT_EMAIL
			+ " text" + ");";

	// Provider
	static final String AUTHORITY = "dranetro.multidriver.providers.Login";
	static final String CONTACT_PATH = "login";

	// TYPE files for provider
	static final String CONTACT_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
			+ "/vnd.dranetro.multidriver.providers.Login."
			+ CONTACT_TABLE;
	static final String CONTACT_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
			+ "/vnd.dranetro.multidriver.providers.Login."
			+ CONTACT_TABLE;

	// Different URIs
	static final int URI_CONTACTS = 1;
	static final int URI_CONTACTS_ID = 2;

	private static final UriMatcher uriMatcher;
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(AUTHORITY, CONTACT_TABLE, URI_CONTACTS);
		// The # wildcard matches only a numeric segment, so the id later joined into SQL is always
		// digits.
		uriMatcher.addURI(AUTHORITY, CONTACT_TABLE + "/#",
				URI_CONTACTS_ID);
	}

	DBHelper dbHelper;
	/**
	 * Reassigned on every call from the helper, which returns its cached open database.
	 */
	SQLiteDatabase db;

	final String LOG_TAG = "myLogs";

	private class DBHelper extends SQLiteOpenHelper {

		public DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DB_CREATE);

			// create 3 records into DB
			ContentValues cv = new ContentValues();
			// One ContentValues is reused; each put replaces the previous value, giving rows "id
			// 1"/"name 1"/"email 1" through "id 3"/"name 3"/"email 3".
			for (int i = 1; i <= 3; i++) {
				cv.put(CONTACT_ID, "id " + i);
				cv.put(CONTACT_NAME, "name " + i);
				cv.put(CONTACT_EMAIL, "email " + i);
				db.insert(CONTACT_TABLE, null, cv);
			}

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		Log.d(LOG_TAG, "onCreate");
		dbHelper = new DBHelper(getContext());

		// Returns true without opening the database; the database is opened on the first query or
		// write.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Check different of Uri
		Log.d(LOG_TAG, "query, " + uri.toString());

		switch (uriMatcher.match(uri)) {
		case URI_CONTACTS:
			Log.d(LOG_TAG, "URI_CONTACTS");
			if (TextUtils.isEmpty(sortOrder)) {
				// When the caller gives no order, the table is sorted by name, ascending.
				sortOrder = CONTACT_NAME + " ASC";
			}

			break;

		case URI_CONTACTS_ID:
			String id = uri.getLastPathSegment();
			Log.d(LOG_TAG, "URI_CONTACTS_ID, " + id);
			if (TextUtils.isEmpty(selection)) {
				// The id is ANDed with any caller selection; for example, login/2 with selection
				// "name = ?" gives "name = ? AND rowid = 2".
				selection = "rowid = " + id;
			} else {
				selection = selection + " AND rowid = " + id;
			}

			break;

		default:
			throw new IllegalArgumentException("Wrong URI: " + uri);
		
		}

		db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query(CONTACT_TABLE, projection, selection,
				selectionArgs, null, null, sortOrder);
		if (getContext() != null){
			// Cursors watch the table URI, so a change reported for the table or any row under it
			// refreshes them.
			cursor.setNotificationUri(getContext().getContentResolver(),
					CONTACT_CONTENT_URI);
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Log.d(LOG_TAG, "insert, " + uri.toString());
		// Only the table URI is accepted; a row URI throws.
		if (uriMatcher.match(uri) != URI_CONTACTS)
			throw new IllegalArgumentException("Wrong URI: " + uri);

		db = dbHelper.getWritableDatabase();
		long rowID = db.insert(CONTACT_TABLE, null, values);
		// SQLiteDatabase.insert returns -1 on failure, so the returned URI then ends in /-1.
		Uri resultUri = ContentUris.withAppendedId(CONTACT_CONTENT_URI, rowID);
		// notifyChange
		if (getContext() != null){
			getContext().getContentResolver().notifyChange(resultUri, null);
		}
		
		return resultUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		Log.d(LOG_TAG, "delete, " + uri.toString());
		switch (uriMatcher.match(uri)) {
		case URI_CONTACTS:
			Log.d(LOG_TAG, "URI_CONTACTS");
			// With a null selection, the whole-table URI deletes every row.
			break;

		case URI_CONTACTS_ID:
			String id = uri.getLastPathSegment();
			Log.d(LOG_TAG, "URI_CONTACTS_ID, " + id);
			if (TextUtils.isEmpty(selection)) {
				selection = "rowid = " + id;
			} else {
				selection = selection + " AND rowid = " + id;
			}
			break;
		default:
			throw new IllegalArgumentException("Wrong URI: " + uri);
		}
		db = dbHelper.getWritableDatabase();
		int cnt = db.delete(CONTACT_TABLE, selection, selectionArgs);
		if (getContext() != null){
			// Observers of the URI passed in are notified, whether or not any row changed.
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return cnt;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		Log.d(LOG_TAG, "update, " + uri.toString());
		switch (uriMatcher.match(uri)) {
		case URI_CONTACTS:
			Log.d(LOG_TAG, "URI_CONTACTS");
			// For the table URI, the caller's selection is used as is; a null selection updates
			// every row.
			break;

		case URI_CONTACTS_ID:
			String id = uri.getLastPathSegment();
			Log.d(LOG_TAG, "URI_CONTACTS_ID, " + id);
			if (TextUtils.isEmpty(selection)) {
				selection = "rowid = " + id;
			} else {
				selection = selection + " AND rowid = " + id;
			}
			break;
		default:
			throw new IllegalArgumentException("Wrong URI: " + uri);
		}
		db = dbHelper.getWritableDatabase();
		int cnt = db.update(CONTACT_TABLE, values, selection, selectionArgs);
		if (getContext() != null) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return cnt;
	}

	@Override
	public String getType(Uri uri) {
		Log.d(LOG_TAG, "getType, " + uri.toString());
		switch (uriMatcher.match(uri)) {
		case URI_CONTACTS:
			return CONTACT_CONTENT_TYPE;
		case URI_CONTACTS_ID:
			return CONTACT_CONTENT_ITEM_TYPE;
		}
		// Unknown URIs give null here instead of an exception.
		return null;
	}

	/**
	 * Table URI used for notifications and as the base for the row URIs returned by insert.
	 */
	public static final Uri CONTACT_CONTENT_URI = Uri.parse("content://dranetro.multidriver.providers.Login/" + CONTACT_TABLE);

}
