// Stand-in for the phone's contacts provider, which the Robolectric host lacks.
// It serves the phone numbers added to it, as the provider's phone table does.
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;

public class StubContacts extends ContentProvider {
	private static final List<Object[]> phones = new ArrayList<>();

	public static void addPhone(long contactId, String number, int type) {
		phones.add(new Object[] { contactId, number, type, null });
	}

	/**
	 * Ignores uri, selection and sort order, matching args[0] against contact ids only, whereas
	 * Android's contacts provider applies the given selection and order.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		List<String> all = List.of(Phone.CONTACT_ID, Phone.NUMBER, Phone.TYPE, Phone.LABEL);
		MatrixCursor cursor = new MatrixCursor(projection);
		for (Object[] phone : phones)
			if (String.valueOf(phone[0]).equals(args[0])) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < projection.length; i++)
					row[i] = phone[all.indexOf(projection[i])];
				cursor.addRow(row);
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
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
