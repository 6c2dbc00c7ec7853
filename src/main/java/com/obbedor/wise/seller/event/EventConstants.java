/*
 * String keys shared by event senders and receivers, covering signing outcomes and print-job
 * outcomes; they are compared as plain strings.
 */
package com.obbedor.wise.seller.event;

public class EventConstants {
    public static final String SIGN_SUCCESS = "sign_success";
    public static final String SIGN = "sign";

    public static final String PRINT_ERROR = "print_error";
    public static final String PRINT_FINISH = "print_finish";
    public static final String FINISH = "finish";
}
