/*
 * Finds which permissions in a given list the activity does not hold yet and asks for all of them
 * in one system request. The answer comes back through the activity's onRequestPermissionsResult,
 * carrying REQUEST_PERMISSIONS as the request code.
 */
package dranetro.multidriver;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

/**
 * Asks the user for those of the app's permissions that are not granted yet.
 */
public class PermissionApplication {

	static final int REQUEST_PERMISSIONS = 1;
	private final Activity activity;

	public PermissionApplication(Activity activity) {
		this.activity = activity;
	}

	public void requestPermissions(String[] permissions) {
		ArrayList<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
				missing.add(permission);
		}
		// With an empty list no request is sent. So when every permission is already granted, the
		// activity gets no result callback at all.
		if (missing.size() > 0)
			activity.requestPermissions(missing.toArray(new String[0]), REQUEST_PERMISSIONS);
	}
}
