/*
 * Checks that the app's package receiver deletes the downloaded update APK from the public
 * Downloads folder only when the replaced package is the app's own.
 */
package com.brasaro.zmupdate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PackageReceiverTest {

    @Test
    public void replacingTheAppDeletesTheDownloadedApkOnly() throws Exception {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        File apk = new File(downloads, "_temp@com.brasaro.zmclass.apk");
        apk.createNewFile();

        Intent other = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.other.app"));
        deliver(other);
        // A replacement of another package must leave the file in place.
        assertTrue(apk.exists());

        Intent self = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.brasaro.zmclass"));
        deliver(self);
        assertFalse(apk.exists());
    }

    /** Hands the intent to the receivers the manifest registers for it, as the system does. */
    private static void deliver(Intent intent) {
        // Receivers are called directly on the test thread, one after another, in the order the
        // shadow application lists them for the intent.
        for (BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(intent)) {
            receiver.onReceive(RuntimeEnvironment.getApplication(), intent);
        }
    }
}
