// Stand-in for the RMLib UHF RFID reader module: no such reader is attached here, so it only takes
// the shared power and device handling of UHFManager.
package rm.rfidlib;

import android.content.Context;

import com.daltavel.base.UHFManager;

public class RMLib extends UHFManager {
    public RMLib() {
    }

    public RMLib(Context context) {
    }
}
