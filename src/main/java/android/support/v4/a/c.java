package android.support.v4.a;

import android.content.ComponentName;
import android.content.Intent;

class c {

    /**
     * Builds the launcher intent: ACTION_MAIN with CATEGORY_LAUNCHER for this component.
     */
    public Intent a(final ComponentName mainActivity) {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(mainActivity);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        return intent;
    }
}
