// Stand-in for ShareSDK's internal share-content record type (the nested a_2 is what a platform's
// filterShareContent returns).
package cn.sharesdk.framework.a.b;

public class f {
    public static class a_2 {
    }
}
