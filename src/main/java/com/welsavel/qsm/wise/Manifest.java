/*
 * Declares this app's custom permission names as string constants, so code can refer to the push
 * receive, processing and provider permissions without repeating the literal strings.
 */
package com.welsavel.qsm.wise;

public final class Manifest {

	public static final class permission {

		public static final java.lang.String MIPUSH_RECEIVE = "com.obbedor.wise.seller.free.permission.MIPUSH_RECEIVE";

		public static final java.lang.String PROCESS_PUSH_MSG = "com.obbedor.wise.seller.free.permission.PROCESS_PUSH_MSG";

		public static final java.lang.String PUSH_PROVIDER = "com.obbedor.wise.seller.free.permission.PUSH_PROVIDER";

		public static final java.lang.String PUSH_WRITE_PROVIDER = "com.obbedor.wise.seller.free.permission.PUSH_WRITE_PROVIDER";

	}

}
