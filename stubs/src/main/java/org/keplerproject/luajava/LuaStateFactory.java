// Stand-in for org.keplerproject.luajava.LuaStateFactory (third-party SDK, not served on Maven Central): only what the app calls.
package org.keplerproject.luajava;

public class LuaStateFactory {
}
