package org.videolan.vlc;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the open screens so that exit() can close them all.
 */
public class VLCApplication extends Application {

	private List<Activity> instances = new ArrayList<Activity>();

	public void addInstance(Activity activity) {
		instances.add(activity);
	}

	public void removeInstance(Activity activity) {
		instances.remove(activity);
	}

	// 关闭所有打开的界面
	public void exit() {
		for (Activity activity : new ArrayList<Activity>(instances)) {
			activity.finish();
		}
		instances.clear();
	}
}
