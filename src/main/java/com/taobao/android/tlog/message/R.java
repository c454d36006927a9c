package com.taobao.android.tlog.message;

public final class R {
	public static final class bool {
		private bool() {
		}

		public static final int alihaprotocol_test = 2130968582;
		public static final int tbrest_test = 2130968585;
	}
}
