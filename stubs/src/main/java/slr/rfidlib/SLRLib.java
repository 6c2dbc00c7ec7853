// Stand-in for the SLRLib UHF RFID reader module: no such reader is attached here, so it only takes
// the shared power and device handling of UHFManager.
package slr.rfidlib;

import android.content.Context;

import com.daltavel.base.UHFManager;

public class SLRLib extends UHFManager {
    public SLRLib() {
    }

    public SLRLib(Context context) {
    }
}
