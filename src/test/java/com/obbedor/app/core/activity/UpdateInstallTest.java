/*
 * Sets up a downloaded update where BaseActivity looks for it (a cache folder, baseContext and
 * fileName), calls installApk and checks two things: the permissions then on the file and its
 * folder, and the install intent that gets started. The permission changes may land off the test
 * thread, so the test polls for them for up to ten seconds.
 */
package com.obbedor.app.core.activity;

import static java.nio.file.attribute.PosixFilePermission.OTHERS_READ;
import static java.nio.file.attribute.PosixFilePermission.OTHERS_WRITE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A downloaded update is handed to the installer; other apps may read it and its folder, but not write them. */
@RunWith(RobolectricTestRunner.class)
public class UpdateInstallTest {

    /**
     * Whether f's POSIX permission set holds p; the test asks only about the bits for others.
     */
    static boolean others(File f, java.nio.file.attribute.PosixFilePermission p) throws Exception {
        return Files.getPosixFilePermissions(f.toPath()).contains(p);
    }

    @Test
    public void handsTheUpdateToTheInstallerWritableOnlyByTheApp() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        BaseActivity.baseContext = context;
        File dir = new File(context.getCacheDir(), "JOYINWISE_FILE_CACHE");
        assertTrue(dir.mkdirs() || dir.isDirectory());
        File apk = new File(dir, "joyinwise1002.apk");
        Files.write(apk.toPath(), new byte[] {'P', 'K'});
        // File and folder start owner-only, so any read bit for others seen later was set by
        // installApk.
        Files.setPosixFilePermissions(apk.toPath(), PosixFilePermissions.fromString("rw-------"));
        Files.setPosixFilePermissions(dir.toPath(), PosixFilePermissions.fromString("rwx------"));
        BaseActivity.fileName = apk.getName();

        BaseActivity.installApk(apk.getPath(), false); // the download dialog's 安装
        // Polls every 50 ms until both read bits show or ten seconds pass; the assert after the
        // loop then reports the final state.
        long end = System.currentTimeMillis() + 10000;
        while (!(others(apk, OTHERS_READ) && others(dir, OTHERS_READ)) && System.currentTimeMillis() < end)
            Thread.sleep(50);
        assertTrue(others(apk, OTHERS_READ) && others(dir, OTHERS_READ));
        assertFalse(Files.getPosixFilePermissions(apk.toPath()).toString(), others(apk, OTHERS_WRITE));
        assertFalse(Files.getPosixFilePermissions(dir.toPath()).toString(), others(dir, OTHERS_WRITE));
        // Robolectric records a started activity without launching it, so the install intent is
        // read back from the application's shadow.
        Intent install = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
