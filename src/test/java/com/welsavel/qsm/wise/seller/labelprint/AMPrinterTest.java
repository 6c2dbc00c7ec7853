/*
 * Opens the label printer through AMPrinter on a simulated Bluetooth adapter and checks that
 * closing it disconnects the socket. A bonded device with the printer's name is registered as the
 * adapter's only paired device. AMPrinter is initialised and asked to open that name, and the test
 * polls until PrinterInfo reports a connection. It then reads the socket from BluetoothKit's
 * private static spp field and checks that the socket is connected before close and not after.
 */
package com.welsavel.qsm.wise.seller.labelprint;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;
import com.module.mprinter.PrinterInfo;
import com.module.mprinter.bluetooth.BluetoothKit;
import com.obbedor.app.core.activity.BaseActivity;
import java.util.Collections;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The label printer opened by name on a paired Bluetooth device, then closed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AMPrinterTest {

    @Test
    public void closeDropsThePrintersLink() throws Exception {
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice printer = bt.getRemoteDevice("00:11:22:33:44:AA");
        // This name is the one openPrinter is given below.
        shadowOf(printer).setName("M200-0001");
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(bt).setEnabled(true);
        shadowOf(bt).setBondedDevices(Collections.singleton(printer));
        // the shadow hands out one socket that knows no device; a device's own socket knows it
        ReflectionHelpers.setField(printer.createRfcommSocketToServiceRecord(UUID.randomUUID()), "mDevice", printer);
        // The static context is set before init, which runs on the next line.
        BaseActivity.baseContext = RuntimeEnvironment.getApplication();
        AMPrinter.init();
        AMPrinter.openPrinter("M200-0001");
        // Up to 500 polls 10 ms apart, about five seconds, idling the main looper each time so
        // work posted there can run.
        for (int i = 0; i < 500 && !PrinterInfo.isConnect(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Reads private static state by reflection to reach the socket that the connection
        // actually uses.
        Object spp = ReflectionHelpers.getStaticField(BluetoothKit.class, "spp");
        BluetoothSocket socket = ReflectionHelpers.getField(spp, "socket");
        assertTrue(PrinterInfo.isConnect());
        assertTrue(socket.isConnected());
        // The finally block resets PrinterInfo even if the assertion fails, so its static
        // connected state is cleared.
        try {
            AMPrinter.close();
            assertFalse(socket.isConnected());
        } finally {
            PrinterInfo.disconnected(); // a shadow socket's stream does not end on close, so its reader reports no disconnect
        }
    }
}
