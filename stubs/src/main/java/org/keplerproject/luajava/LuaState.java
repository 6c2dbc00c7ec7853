// Stand-in for org.keplerproject.luajava.LuaState (third-party SDK, not served on Maven Central): only what the app calls.
package org.keplerproject.luajava;

public class LuaState {
}
