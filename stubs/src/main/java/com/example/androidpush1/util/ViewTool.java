// Stand-in for com.example.androidpush1.util.ViewTool (third-party SDK, not served on Maven Central): only what the app calls.
package com.example.androidpush1.util;

public class ViewTool {
}
