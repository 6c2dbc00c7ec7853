package com.daltavel.api.cls;

/** The R2000 reader's command answers, as R2000DataCmdReturn.Status reads the status word of a response frame. */
public class R2000Command {

	public enum R2000CmdSatus {
		SUCCESS, FAILURE;

		/** Status word 0 is success; any other word is a failure. */
		public static R2000CmdSatus valueOf(int statusCode) {
			return statusCode == 0 ? SUCCESS : FAILURE;
		}
	}
}
