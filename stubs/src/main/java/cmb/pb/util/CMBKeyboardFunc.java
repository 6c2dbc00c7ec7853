// Stand-in for cmb.pb.util.CMBKeyboardFunc (third-party SDK, not served on Maven Central): only what the app calls.
package cmb.pb.util;

public class CMBKeyboardFunc {
}
