/*
 * Lets the dialog controller report download start, completion of the prompt and skipping to its
 * owner.
 */
package com.brasaro.zmupdate.update.internal;

import android.app.Activity;

public interface UpdateCallbacks {
    void onStartDownload(Activity activity);

    void onDone();

    void onSkip();
}
