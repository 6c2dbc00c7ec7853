/*
 * Shared string constants for events; a sender and a receiver match only when both use the same
 * value.
 */
package com.welsavel.qsm.wise.seller.event;

public class EventConstants {
    // after sign success
    public static final String SIGN_SUCCESS = "sign_success";

    // 关闭
    public static final String FINISH = "finish";

    public static final String SIGN = "sign";

    public static final String PRINT_FINISH = "print_finish";

    /**
     * 打印错误
     */
    public static final String PRINT_ERROR = "print_error";
}
