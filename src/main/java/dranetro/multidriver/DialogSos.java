/*
 * Shows an SOS confirmation window when the shared application state in Global_vars holds a
 * non-empty SOS string, and closes at once when it does not. The Yes button broadcasts the
 * position-showing action as a new activity and closes; No and Back only close.
 */
package dranetro.multidriver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class DialogSos extends Activity {

	Global_vars gv;	
	String[] message;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sos_dialog);
		gv = (Global_vars) getApplicationContext();
        if(gv.getCall_sos().equals("")) {
        	finish();
        	return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Splits the SOS string on slashes. The second part, when there is one, titles the window.
        message = gv.getCall_sos().split("/");
        // For an SOS string "a/Car 7" the title is "Car 7 " followed by the SOS resource text;
        // with no slash it is just the resource text.
        this.setTitle((message.length > 1 ? message[1] + " " : "") + getResources().getString(R.string.t_textSOS));
        TextView textSOS = (TextView) findViewById(R.id.textSOS);
        textSOS.setText(R.string.t_ask_help);
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {    
            finish();
            return true;
        }
		return super.onKeyDown(keyCode, event);    
    }
 
	public void btnSosYes(View v){		
		Intent notificationIntent = new Intent("com.dranetro.driver.showdriverposition");
		// The activity is started from the application context rather than from an Activity, so
		// Android requires FLAG_ACTIVITY_NEW_TASK here.
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplication().startActivity(notificationIntent);
		finish();
	}
	
	@Override
	 public void onResume(){
	 super.onResume();
	}
	
	public void btnSosNo(View v){
		finish();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}	
}
