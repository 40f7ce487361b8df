/*
 * Static bridge between Lua and the one InterfaceSDKCom that init stores. Most requests become
 * Messages on mHandler, whose handleMessage calls the matching interface method on the handler's
 * thread. Results go back to Lua through runLuaFuncOnGL, which waits 500 ms and then calls the Lua
 * function on the GL thread. init must run before any other method that reads mSDKCom.
 * initPlatform also records the Lua function that postNotice later calls. Device info, total
 * memory and daily repeating notification alarms are handled directly, without the handler.
 */
package com.torbebex.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class SDKCom {
	
	/**
	 * Message codes that handleMessage maps to interface methods; each one must stay distinct.
	 */
	private static final int SDK_LOGIN = 1;
	private static final int SDK_INIT = 2;
	private static final int SDK_SHOWTOOLBAR = 3;
	private static final int SDK_HIDETOOLBAR = 4;
	private static final int SDK_ENTER_USER_FEEDBACK = 5;
	private static final int SDK_ENTER_PLATFORM = 6;
	private static final int SDK_ENTER_BBS = 7;
	private static final int SDK_PAY = 8;
	private static final int SDK_GAME_PAUSE = 9;
	private static final int SDK_GAME_EXIT = 10;
	private static final int SDK_EXT_DATA = 11;
	
	protected static InterfaceSDKCom mSDKCom = null;  
	  
	/**
	 * Lua function registered by initPlatform to receive notices; -1 means none is registered, and
	 * postNotice then does nothing.
	 */
	private static int luaFuncId = -1;
	
	private SDKCom() {
		
	}
	
	/**
	 * The 500 ms wait runs on mHandler's thread, and the call then moves to the GL thread, where
	 * Lua runs. bRelease true frees the Lua function reference after this one call, as payment
	 * results do. postNotice passes false, so the registered listener can be called again.
	 */
	public static void runLuaFuncOnGL(final Cocos2dxActivity activity, final int luaFuncId, final String param, final boolean bRelease) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				activity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFuncId, param);
						if (bRelease)
							Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFuncId);
					}
				});
			}
		}, 500);
	}
	
	public static void init(InterfaceSDKCom sdkCom) {
		mSDKCom = sdkCom;
		// The cast needs sdkCom to be a Cocos2dxActivity, which Wuxia is.
		SDKTkData.init((Cocos2dxActivity)sdkCom);
	}
	
	public static int isInit() {
		// Always returns 1, whether or not init has run.
		return 1;
	}
	
	public static void initPlatform(String _appId, String _appKey, int _luafunc) {
		Message msg = new Message();
		msg.what = SDK_INIT;
		msg.obj = new InitInfo(_appId, _appKey, _luafunc);
		mHandler.sendMessage(msg);
		
		// Stored after the message is queued; any later postNotice targets this function.
		luaFuncId = _luafunc;
	}
	
	public static int isLogined() {
		return mSDKCom.isLogined();
	}
	
	public static void login(int luafunc) {
		// Does nothing while the interface already reports a login.
		if (isLogined() != 1) {
			Message msg = new Message();
			msg.what = SDK_LOGIN;
			msg.arg1 = luafunc;
			mHandler.sendMessage(msg);
		}
	}
	
	public static void showToolBar() {
		Message msg = new Message();
		msg.what = SDK_SHOWTOOLBAR;
		mHandler.sendMessage(msg);
	}
	
	public static void hideToolBar() {
		Message msg = new Message();
		msg.what = SDK_HIDETOOLBAR;
		mHandler.sendMessage(msg);
	}
	
	public static HashMap<String, String> getUserinfo() {
		return mSDKCom.getUserinfo();
	}
	
	public static void userFeedback() {
		Message msg = new Message();
		msg.what = SDK_ENTER_USER_FEEDBACK;
		mHandler.sendMessage(msg);
	}
	
	public static void enterPlatform() {
		Message msg = new Message();
		msg.what = SDK_ENTER_PLATFORM;
		mHandler.sendMessage(msg);
	}
	
	public static void enterBBS() {
		Message msg = new Message();
		msg.what = SDK_ENTER_BBS;
		mHandler.sendMessage(msg);
	}
	
	public static void pause(int luaFunc) { 
		Message msg = new Message();
		msg.what = SDK_GAME_PAUSE;
		msg.arg1 = luaFunc;
		mHandler.sendMessage(msg);
	}
	
	public static void back(int luaFunc) {
		Message msg = new Message();
		msg.what = SDK_GAME_EXIT;
		msg.arg1 = luaFunc;
		mHandler.sendMessage(msg);
	}
	
	public static String getPackageName() {
		// Needs mSDKCom to also be a Context.
		return ((Context)mSDKCom).getApplicationContext().getPackageName();
	}
	
	public static HashMap<String, String> asynPay(HashMap<String, String> info, int luaFuncId) {
		// parseOrder runs synchronously on the caller's thread, and its map is returned at once.
		// The payment itself starts later on the handler's thread and reports back through
		// luaFuncId.
		HashMap<String, String> orderInfo = mSDKCom.parseOrder(info);
		Message msg = new Message();
		msg.what = SDK_PAY;
		msg.obj = orderInfo;
		msg.arg1 = luaFuncId;
		mHandler.sendMessage(msg);
		
		return orderInfo;
	}
	
	/**
	 * Reads the first line of /proc/meminfo, such as "MemTotal:  2048000 kB", which splits into
	 * "MemTotal:", "2048000" and "kB". fields[1] gives 2048000 KB, and integer division by 1024
	 * gives 2000 MB. On an IOException totalMb stays 0, and "0" is returned.
	 */
	private static String getTotalMemory() {  
		String memInfoPath = "/proc/meminfo";// 获取系统总内存  
		String firstLine = "";  
		long totalMb = 0;
		long totalKb = 0;
	    try  
	    {   	
	        FileReader fr = new FileReader(memInfoPath);  
	        BufferedReader reader = new BufferedReader(fr, 8192);  
	        firstLine = reader.readLine();// 读取meminfo第一行，系统总内存大小  
		           
		    // 获得系统总内存，单位是KB  
	        String[] fields = firstLine.split("\\s+");
	        for (String field : fields) {  
	            // Logs each field, using the whole first line as the tag.
	            Log.i(firstLine, field + "\t");  
	        }
		       
		    totalKb = Integer.parseInt(fields[1]);// 获得系统总内存，单位是KB  
		    totalMb = totalKb/1024 ;// 转换为MB
	            
	        reader.close();               
	                  
	    } catch (IOException e) {            
	    }   
	        
	    System.out.println("Total Memory:" + totalMb);
		return String.valueOf(totalMb);  

	} 
	
	public static HashMap<String, String> getDeviceInfo() {
		// The device id is stored under both deviceUUID and DeviceId; NetworkType holds
		// TelephonyManager's numeric network code as text.
		TelephonyManager tm = (TelephonyManager) mSDKCom.getActivity().getSystemService(Context.TELEPHONY_SERVICE);  
    	HashMap<String, String> info = new HashMap<String, String>();
    	info.put("deviceUUID", tm.getDeviceId());
    	info.put("deviceType", Build.MODEL);
    	info.put("deviceVersion", Build.VERSION.RELEASE);
    	info.put("DeviceId", tm.getDeviceId());
    	info.put("NetworkType", String.valueOf(tm.getNetworkType()));
    	info.put("sdkVersion", String.valueOf(Build.VERSION.SDK_INT));
    	info.put("totalMemory", getTotalMemory());
    	
    	return info;
    }

	public static void submitExtData(HashMap<String, String> info) {
		Message msg = new Message();
		msg.what = SDK_EXT_DATA;
		msg.obj = info;
		mHandler.sendMessage(msg);
	}
	
	public static void onLogout() {
		mSDKCom.onLogout();
	}
	
	public static void postNotice(String text) {
		if (luaFuncId != -1) {
			runLuaFuncOnGL((Cocos2dxActivity)mSDKCom.getActivity(), luaFuncId, text, false);
		}
	}
	
	public static void addPushNotice(HashMap<String, String> info) {
		// info must hold title, msg, an integer "id" and an integer hour of day under "time"; a
		// non-numeric id or time throws NumberFormatException.
		AlarmManager am = (AlarmManager)mSDKCom.getActivity().getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent();
		// Putting the id into the action makes the intents differ per id, so each id gets its own
		// PendingIntent and alarm, and reusing an id replaces that id's earlier alarm.
		intent.setAction("android.intent.action.MY_ALERT_RECEIVER_" + info.get("id"));
		intent.setClass(mSDKCom.getActivity(), PushNoticeReceiver.class);
		intent.putExtra("title", info.get("title"));
		intent.putExtra("id", Integer.valueOf(info.get("id")));
		intent.putExtra("msg", info.get("msg"));
		intent.putExtra("icon", mSDKCom.getIcon());
		intent.putExtra("class", mSDKCom.getActivity().getClass().getName());
		final PendingIntent pi = PendingIntent.getBroadcast(mSDKCom.getActivity(), 0, intent, 0);
		
		int hour = Integer.valueOf(info.get("time"));
		long sysTime = System.currentTimeMillis(); 

		GregorianCalendar cur = new GregorianCalendar();
		cur.setTimeInMillis(sysTime);
		
		// Today's date at the requested hour, minute 0.
		GregorianCalendar today = new GregorianCalendar(cur.get(GregorianCalendar.YEAR), cur.get(GregorianCalendar.MONTH), cur.get(GregorianCalendar.DATE), hour, 0);
		
		long todayMill = today.getTimeInMillis();

		long curMill = cur.getTimeInMillis();
		
		// Example: at 21:30 with time 20, add is -1.5 h, which becomes 22.5 h below, that is,
		// tomorrow at 20:00; at 08:15 add is 11 h 45 min.
		long add = todayMill - curMill;
		
		// Milliseconds in 24 hours; 86,400,000 fits in an int.
		final long day = 1000 * 60 * 60 * 24;
		
		// the hour has already passed today, so schedule for tomorrow
		if (add < 0) {
			add += day;
		}
		
		
		GregorianCalendar nextDay = new GregorianCalendar();
		nextDay.setTimeInMillis(sysTime + add);
		// MONTH is zero-based, so the logged month is one less than the calendar month.
		Log.e("WuXia", String.format("%d-%d-%d  %d:%d:%d", nextDay.get(GregorianCalendar.YEAR), nextDay.get(GregorianCalendar.MONTH), nextDay.get(GregorianCalendar.DATE), nextDay.get(GregorianCalendar.HOUR_OF_DAY), nextDay.get(GregorianCalendar.MINUTE), 
				nextDay.get(GregorianCalendar.SECOND)));
		// Wall-clock time that wakes the device, repeating every 24 h.
		am.setRepeating(AlarmManager.RTC_WAKEUP, sysTime + add, day, pi);
	}
	
	/*  for SDKCom */
	protected static Handler mHandler = new Handler() {
		
		// Runs on the Looper of the thread that first loaded SDKCom, since the Handler was built
		// without a Looper argument; each case forwards the request to mSDKCom.
		public void handleMessage(Message msg) {
			   switch (msg.what) { 
		       
		            case SDK_LOGIN:
		            {
		            	mSDKCom.userLogin(msg.arg1);
		            	break;
		            }
		            case SDK_SHOWTOOLBAR:
		            {
		            	mSDKCom.showToolBar();
		            	break;
		            }
		            case SDK_HIDETOOLBAR:
		            {
		            	mSDKCom.hideToolBar();
		            	break;
		            }
		            case SDK_ENTER_USER_FEEDBACK:
		            {
		            	mSDKCom.userFeedback();
		            	break;
		            }
		            case SDK_ENTER_PLATFORM:
		            {
		            	mSDKCom.enterPlatform();
		            	break;
		            }
		            case SDK_ENTER_BBS:
		            {
		            	mSDKCom.enterBBS();
		            	break;
		            }
					case SDK_PAY: {
						// This callback releases the Lua function after one call, so each
						// payment's Lua function is answered once.
						mSDKCom.asynPay((HashMap<String, String>)msg.obj, msg.arg1, new ILuaCallback() {

							@Override
							public void callback(Cocos2dxActivity activity, int luaFunc, String params) {
								SDKCom.runLuaFuncOnGL(activity, luaFunc, params, true);
							}
						});
		                break;
					}
					case SDK_GAME_PAUSE:
					{
						mSDKCom.onGamePause(msg.arg1);
						break;
					}
					case SDK_GAME_EXIT:
					{
						mSDKCom.onGameExit(msg.arg1);
						break;
					}
					case SDK_EXT_DATA:
					{
						mSDKCom.submitExtData((HashMap<String, String>)msg.obj);
						break;
					}

		            case SDK_INIT:
			            {
			            	// Wuxia's sdkInit is empty, so with that implementation this step has
			            	// no effect.
			            	mSDKCom.sdkInit((InitInfo)msg.obj);
		                 break;
		            	}
		            default:
		                 break;
		       }
		}
	};
	/* for SDKCom */
}
