/*
 * Runs the login content provider through the application's ContentResolver. It checks the
 * starting rows, then an insert read back by its own URI, an update and a delete by selection, and
 * the refusal of a path the provider does not serve.
 */
package dranetro.multidriver;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Job 15: the provider declared in the manifest, through the content resolver. */
@RunWith(AppRunner.class)
public class ContactsProviderTest {

    private final Uri uri = Uri.parse("content://dranetro.multidriver.providers.Login/login");
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Joins the name column of every row, in the order the provider returns them, each followed by
     * ';'. An empty provider gives an empty result.
     */
    private String names() {
        StringBuilder names = new StringBuilder();
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            while (cursor.moveToNext())
                names.append(cursor.getString(cursor.getColumnIndexOrThrow("name"))).append(';');
        }
        return names.toString();
    }

    @Test
    public void queryInsertUpdateDelete() {
        assertEquals("name 1;name 2;name 3;", names());

        ContentValues values = new ContentValues();
        values.put("_id", "id 4");
        values.put("name", "another");
        values.put("email", "a@example.org");
        Uri added = resolver.insert(uri, values);
        // The returned URI ends in 4 even though '_id' was put as the text "id 4".
        assertEquals(4, ContentUris.parseId(added));
        try (Cursor item = resolver.query(added, null, null, null, null)) {
            assertEquals(1, item.getCount());
        }
        // "another" comes first although it was inserted last, so rows are listed sorted by name:
        // another, name 1, name 2, name 3.
        assertEquals("another;name 1;name 2;name 3;", names());

        ContentValues name = new ContentValues();
        name.put("name", "renamed");
        // Each call matches exactly one row. Renaming "name 2" and removing the row whose _id is
        // "id 1" leaves, sorted: another, name 3, renamed.
        assertEquals(1, resolver.update(uri, name, "name = ?", new String[]{"name 2"}));
        assertEquals(1, resolver.delete(uri, "_id = ?", new String[]{"id 1"}));
        assertEquals("another;name 3;renamed;", names());
    }

    /**
     * A path other than /login under the same authority must make query throw
     * IllegalArgumentException.
     */
    @Test(expected = IllegalArgumentException.class)
    public void aWrongUriIsRefused() {
        resolver.query(Uri.parse("content://dranetro.multidriver.providers.Login/other"), null, null, null, null);
    }
}
