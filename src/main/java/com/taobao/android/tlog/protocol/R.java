package com.taobao.android.tlog.protocol;

public final class R {
	public static final class bool {
		private bool() {
		}

		public static final int alihaprotocol_test = 2130968582;
	}
}
