// Stand-in for com.dothantech.printer.IDzPrinter (third-party SDK, not served on Maven Central): only what the app calls.
package com.dothantech.printer;

public interface IDzPrinter {
}
