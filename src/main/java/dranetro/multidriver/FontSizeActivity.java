/*
 * Lets the user set a shared text-size percentage from 70 upward in steps of 10 with a seek bar.
 * Every move writes the new value to Global_vars at once, and the save button only closes the
 * window.
 */
package dranetro.multidriver;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

public class FontSizeActivity extends Activity {

	Global_vars gv;	
	SeekBar seek; 
	TextView text_size_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.font_size_layout);
		gv = (Global_vars) getApplicationContext();
		text_size_text = (TextView) findViewById(R.id.t_text_size);
		seek = (SeekBar) findViewById(R.id.setup_text_size);
		// Maps the stored percentage back to a bar position, e.g. 100% gives (100 − 70) / 10 = 3.
		seek.setProgress((gv.getTextSize()-70)/10);
		text_size_text.setText(getResources().getString(R.string.t_text_size) + " " + gv.getTextSize() + "%");
		seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {		
	            @Override
	            public void onStopTrackingTouch(SeekBar seekBar) {
	            }	
	            @Override
	            public void onStartTrackingTouch(SeekBar seekBar) {
	            }	
	            @Override
	            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	                // Position 5 stores 70 + 5 × 10 = 120%; this also runs for moves made in code,
	                // not only by the user.
	                gv.setTextSize(70+progress*10);
	                text_size_text.setText(getResources().getString(R.string.t_text_size) + " " + gv.getTextSize() + "%");
	            }	
	        });
	}
	
	// Click Button Save
	public void btn_save_Click(View v){
		// The size is already stored while the bar moves, so saving only needs to close the
		// window.
		finish();
	}
}
