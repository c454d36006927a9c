/*
 * Registers as an idle handler on the calling thread's queue; on the first idle it clears
 * StartupState.inWindow and logs when enabled, then removes itself by returning false.
 */
package com.taobao.monitor;

import android.os.Looper;
import android.os.MessageQueue;
import android.util.Log;

public class IdleStartMonitor implements MessageQueue.IdleHandler {

	public void register(){
		if(Looper.myLooper() != null)Looper.myQueue().addIdleHandler(this);
	}
	public void unregister(){
		if(Looper.myLooper() != null)Looper.myQueue().removeIdleHandler(this);
	}
	@Override
	public boolean queueIdle() {
		StartupState.inWindow = false;
		if(OnLineMonitor.enabled)
			Log.e("OnLineMonitor","非完全冷启动！");
		return false;
	}

}
