/*
 * Keeps one process-wide binding to DownloadService and forwards the list's actions to it. Binding
 * is asynchronous, so service stays null until onServiceConnected, and any action called before
 * that, or after a disconnect, does nothing.
 */
package com.ldw.downloader.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * 绑定下载服务，并把下载列表的操作交给它。
 */
public class ServiceManager {

	private static ServiceManager instance;

	private Context context;
	private DownloadService service;

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			service = ((DownloadService.LocalBinder) binder).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}
	};

	private ServiceManager(Context context) {
		this.context = context;
		// BIND_AUTO_CREATE creates the service if it is not running and keeps it alive while
		// bound.
		context.bindService(new Intent(context, DownloadService.class), connection, Context.BIND_AUTO_CREATE);
	}

	public static synchronized ServiceManager getInstance(Context context) {
		if (instance == null) {
			instance = new ServiceManager(context);
		}
		return instance;
	}

	public void addTask(String url) {
		if (service != null) {
			service.addTask(url);
		}
	}

	public void pauseTask(String url) {
		if (service != null) {
			service.pauseTask(url);
		}
	}

	public void continueTask(String url) {
		if (service != null) {
			service.continueTask(url);
		}
	}

	public void deleteTask(String url) {
		if (service != null) {
			service.deleteTask(url);
		}
	}

	public void disConnectService() {
		context.unbindService(connection);
		service = null;
		// Clearing instance lets the next getInstance bind again; the test's setUp relies on this
		// between tests.
		synchronized (ServiceManager.class) {
			instance = null;
		}
	}
}
