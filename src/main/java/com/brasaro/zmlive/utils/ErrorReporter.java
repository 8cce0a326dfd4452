/*
 * Sends playback error reports through ErrorInfoReporter, using course, room, user and platform
 * values that callers store in static fields. Offline errors whose HTTP message contains "95" are
 * dropped, and so is every error while LivePlayActivity.exitType is 5. The same playCode repeated
 * within two seconds is also dropped. Two static fields hold the last sent code and time, and they
 * carry this throttle across calls.
 */
package com.brasaro.zmlive.utils;

import android.util.Log;

import com.brasaro.zmlive.ZMLiveLibraryApp;
import com.brasaro.zmlive.activity.live.LivePlayActivity;
import com.brasaro.zmlive.http.report.ErrorInfoReporter;
import com.brasaro.zmclass.common.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class ErrorReporter {

	// 事件上报

	public static int courseId = -1, roomId = -1, userId = -1, platform = 3;

	private static long lastReportTime = -1;
	private static int lastErrorCode = -1;

	/**
	 * Offline errors whose HTTP message contains "95" are dropped, and so is every error while
	 * LivePlayActivity.exitType is 5. httpErrMsg must be non-null when offline.
	 */
	public static void reportError(int type,String httpErrMsg,String playerErrMsg,int playCode){
		Log.e("liveapp","error_index"+LivePlayActivity.exitType+"error_msg"+LivePlayActivity.exitReason);
		boolean isNetConnected = NetworkUtils.isNetworkConnected(ZMLiveLibraryApp.getInstance().getAppContext());
		boolean isNetworkError = false;
		if( isNetConnected == false) {
			isNetworkError = httpErrMsg.contains("95");
		}

		if(!isNetConnected && isNetworkError)
		{
			// 没有网络
		}else {
			if(LivePlayActivity.exitType == 5){

			} else {
				// 发送出错信息
				long currentTime = System.currentTimeMillis();

				// 说明两次上报的是相同错误，并且时间间隔太短，则忽略
				if (playCode != lastErrorCode || (currentTime - lastReportTime) >= 2000) {
					lastErrorCode = playCode;
					lastReportTime = currentTime;

					Map<String, Object> params = new HashMap<String, Object>();

					params.put("course_id", courseId);

					params.put("room_id", roomId);

					params.put("users_id", userId);

					params.put("platform", platform);

					params.put("type", type);

					// Both messages are joined into one field; a null message appears as the text
					// "null".
					params.put("contents", httpErrMsg + " --- " + playerErrMsg);

					new ErrorInfoReporter().saveErrorInfo(params);
				}
			}
		}
	}
}
