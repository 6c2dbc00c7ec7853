// Stand-in for slr.rfidlib.SLRLib (third-party SDK, not served on Maven Central): only what the app calls.
package slr.rfidlib;

public class SLRLib {
}
