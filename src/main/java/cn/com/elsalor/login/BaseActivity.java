/*
 * Base for the app's activities: it registers each instance with VLCApplication on creation and
 * removes it on destruction, so subclasses must call super in both methods.
 */
package cn.com.elsalor.login;

import android.app.Activity;
import android.os.Bundle;

import org.videolan.vlc.VLCApplication;

public class BaseActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((VLCApplication) getApplication()).addInstance(this);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((VLCApplication) getApplication()).removeInstance(this);
	}
}
