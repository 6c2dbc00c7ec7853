// Stand-in for com.feasycom.controler.FscSppCallbacksImp (third-party SDK, not served on Maven Central): only what the app calls.
package com.feasycom.controler;

public class FscSppCallbacksImp {
}
