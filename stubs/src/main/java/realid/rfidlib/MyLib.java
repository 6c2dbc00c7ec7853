// Stand-in for the UM UHF RFID reader module (its library is not in the tree): no such reader is attached here,
// so it only takes the shared power and device handling of UHFManager.
package realid.rfidlib;

import android.content.Context;

import com.daltavel.base.UHFManager;

public class MyLib extends UHFManager {
    public MyLib() {
    }

    public MyLib(Context context) {
    }
}
