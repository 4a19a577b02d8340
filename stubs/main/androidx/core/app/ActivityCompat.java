// Stand-in for androidx.core.app.ActivityCompat, which the registries here do not serve: only the
// member that the app calls, doing the real check through the Context.
package androidx.core.app;

import android.content.Context;
import android.os.Process;

public class ActivityCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
