// Stand-in for rm.rfidlib.RMLib (third-party SDK, not served on Maven Central): only what the app calls.
package rm.rfidlib;

public class RMLib {
}
