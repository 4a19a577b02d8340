/*
 * Shows one login's newly assigned order and lets the driver accept it with an arrival time or
 * decline it. The order is read from gv.getOrder_assigned().get(login_id)[0], a string array
 * indexed by field: 0 id, 1 and 2 address parts, 3 comment, 4 time, 5 tariff row, 8 type flag, 9
 * area, 10 and 11 coordinates, 12 sum, 14 extra distance. A background thread ticks every 10
 * seconds; each tick, handled on the UI thread, either replays the alert sound or declines the
 * order once the shared stop flag is set. Accepting queues a take_order=1 request and declining
 * queues take_order=5 in the first empty slot of the login's request list, then the order is
 * cleared and an update is flagged.
 */
package dranetro.multidriver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class Dialog_order_accept extends Activity {
	
	/**
	 * Dialog id passed to showDialog by the cancel button and matched in onCreateDialog.
	 */
	final int DIALOG_EXIT = 1;
	/**
	 * Static, so all instances share one player. Each replay stops and releases the previous
	 * sound before starting, and closing the dialog releases it.
	 */
	private static MediaPlayer mp;
	Global_vars gv;
	Handler handler;
	Thread timer;
	/**
	 * Kept so the polling thread can finish the activity from outside the anonymous Runnable.
	 */
	Activity this_activity;
	/**
	 * Custom alert sound in the login's sound directory; play_sound falls back to the bundled raw
	 * resource when this file does not exist.
	 */
	private File soundID1;
	/**
	 * Volatile because the UI thread clears it to stop the polling loop, which reads it on another
	 * thread.
	 */
	volatile boolean active = true;
	/**
	 * Index into every per-login list in Global_vars; stays 0 when the intent carries no extras.
	 */
	int login_id = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { 
	    	this.setFinishOnTouchOutside(false);
		}
        gv = (Global_vars) getApplicationContext();
		// Resets the shared stop flag so ticks play the sound instead of declining, until an
		// accept or the polling thread sets it again.
		gv.setStopAssign(false);
		this_activity = this;
		
		Bundle extras = getIntent().getExtras();
        if(extras != null) {
        	// getInt returns 0 when the key is absent, so a missing extra selects login 0.
        	login_id = extras.getInt("login_id");
        }
        Log.i("DIALOG I", login_id + "");
        
        // Quits before any view reads the order, since the code below indexes get(login_id)[0]
        // directly.
        if(gv.getOrder_assigned() == null || gv.getOrder_assigned().get(login_id) == null) {
			finish();
			return;
		}
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	/* Светлый стиль  */
		if(gv.getStyle_light() == 1) {
			LinearLayout LL_Dialog = (LinearLayout) findViewById(R.id.LL_Dialog);
			LL_Dialog.setBackgroundResource(R.drawable.background_white);
			TextView order_address = (TextView) findViewById(R.id.order_address);
			order_address.setTextColor(Color.BLACK);
			TextView order_comment = (TextView) findViewById(R.id.order_comment);
			order_comment.setTextColor(Color.parseColor("#282828"));
			TextView order_area = (TextView) findViewById(R.id.order_area);
			order_area.setTextColor(Color.parseColor("#686a6b"));
			TextView order_car_type = (TextView) findViewById(R.id.order_car_type);
			order_car_type.setTextColor(Color.parseColor("#686a6b"));
			TextView order_distance = (TextView) findViewById(R.id.order_distance);
			order_distance.setTextColor(Color.parseColor("#686a6b"));
			TextView order_summ = (TextView) findViewById(R.id.order_summ);
			order_summ.setTextColor(Color.parseColor("#686a6b"));
			
			Button button_ok_2min = (Button) findViewById(R.id.button_ok_2min);
			button_ok_2min.setBackgroundResource(R.drawable.button_style_w);
			button_ok_2min.setTextColor(Color.parseColor("#686a6b"));
			Button button_ok_5min = (Button) findViewById(R.id.button_ok_5min);
			button_ok_5min.setBackgroundResource(R.drawable.button_style_w);
			button_ok_5min.setTextColor(Color.parseColor("#686a6b"));
			Button button_ok_10min = (Button) findViewById(R.id.button_ok_10min);
			button_ok_10min.setBackgroundResource(R.drawable.button_style_w);
			button_ok_10min.setTextColor(Color.parseColor("#686a6b"));
			Button button_ok_15min = (Button) findViewById(R.id.button_ok_15min);
			button_ok_15min.setBackgroundResource(R.drawable.button_style_w);
			button_ok_15min.setTextColor(Color.parseColor("#686a6b"));
			Button button_cancel = (Button) findViewById(R.id.button_cancel);
			button_cancel.setBackgroundResource(R.drawable.button_style_w);
			button_cancel.setTextColor(Color.parseColor("#686a6b"));
		}
        
        // The sound file is resolved once here; play_sound checks on every tick whether it exists.
        soundID1 = new File(gv.getS_sound_path().get(login_id),"ordersapply.mp3");
        
        Button button_ok_2min = (Button) findViewById(R.id.button_ok_2min);
        // Each login's button array needs at least four entries; the same strings are sent as the
        // minutes value and parsed as int when an accept button is pressed, e.g. "5" labels the
        // button "5" plus the minutes suffix.
        button_ok_2min.setText(gv.getButton().get(login_id)[0] + getString(R.string.btn_ok_min));
        Button button_ok_5min = (Button) findViewById(R.id.button_ok_5min);
        button_ok_5min.setText(gv.getButton().get(login_id)[1] + getString(R.string.btn_ok_min));
        Button button_ok_10min = (Button) findViewById(R.id.button_ok_10min);
        button_ok_10min.setText(gv.getButton().get(login_id)[2] + getString(R.string.btn_ok_min));
        Button button_ok_15min = (Button) findViewById(R.id.button_ok_15min);
        button_ok_15min.setText(gv.getButton().get(login_id)[3] + getString(R.string.btn_ok_min));
               
        this.setTitle(R.string.t_you_assing_to_order);  
        
        // Организация (район)
		TextView order_area = (TextView) findViewById(R.id.order_area);
		// The area line is shown only when field 9 exists and is non-null; otherwise GONE also
		// removes its layout space.
		if(gv.getOrder_assigned() != null && gv.getOrder_assigned().get(login_id) != null && gv.getOrder_assigned().get(login_id)[0] != null &&  gv.getOrder_assigned().get(login_id)[0].length > 9 && gv.getOrder_assigned().get(login_id)[0][9] != null){			
			order_area.setText(gv.getOrder_assigned().get(login_id)[0][9]);	
		}else{
			order_area.setVisibility(View.GONE);
		}       
        
        // Расстояние
        TextView order_distance = (TextView) findViewById(R.id.order_distance);
		// Distance needs both order coordinates and a known last position (neither zero). Example:
		// gps2m returns 12345 m, /100 gives 123.45, Math.round gives 123, /10.0 gives 12.3 km.
		// Zero order coordinates leave the line visible but empty.
		if(gv.getOrder_assigned().get(login_id) != null && gv.getOrder_assigned().get(login_id)[0].length > 10 && gv.getOrder_assigned().get(login_id)[0][10] != null &&	gv.getOrder_assigned().get(login_id)[0].length > 11 && gv.getOrder_assigned().get(login_id)[0][11] != null && gv.getLatitude_last() != 0 && gv.getLongitude_last() != 0){
			double latOrder = Double.parseDouble(gv.getOrder_assigned().get(login_id)[0][10]);
			double lonOrder = Double.parseDouble(gv.getOrder_assigned().get(login_id)[0][11]);
			if(latOrder != 0 && lonOrder != 0)
				order_distance.setText(String.valueOf(Math.round(gps2m(latOrder, lonOrder, gv.getLatitude_last(), gv.getLongitude_last()) / 100) / 10.0) + " " + getString(R.string.t_km));
			else
				order_distance.setText("");
		}else{
			order_distance.setVisibility(View.GONE);
		}
			
		// Сумма
		TextView order_summ = (TextView) findViewById(R.id.order_summ);
		// The sum is shown only when field 12 exists and this login's display-cost setting is
		// exactly "t"; field 12 must parse as a double, and a value of zero shows as empty.
		if(gv.getOrder_assigned().get(login_id) != null && gv.getOrder_assigned().get(login_id)[0].length > 12 && gv.getOrder_assigned().get(login_id)[0][12] != null && gv.getS_display_my_cost().get(login_id).equals("t")){
			if(Double.parseDouble(gv.getOrder_assigned().get(login_id)[0][12]) != 0)
				order_summ.setText(gv.getOrder_assigned().get(login_id)[0][12] + " " + gv.getS_unit());
			else
				order_summ.setText("");
			
			// A non-"0" field 14 is appended after a slash: sum 250 with field 14 "12" gives "250
			// unit/12km", and an empty sum gives "-/12km".
			if(gv.getOrder_assigned().get(login_id)[0].length > 14 && !gv.getOrder_assigned().get(login_id)[0][14].equals("0")){
				if(!order_summ.getText().toString().equals(""))
					order_summ.setText(order_summ.getText().toString() + "/" + gv.getOrder_assigned().get(login_id)[0][14] + getString(R.string.t_km));
				else
					order_summ.setText("-/" + gv.getOrder_assigned().get(login_id)[0][14] + getString(R.string.t_km));					
			}
		}else
			order_summ.setText("");		
   
        // Тип автомобиля
        TextView order_car_type = (TextView) findViewById(R.id.order_car_type);
        // Field 5 is parsed as a row index into the login's tariff list and column 0 of that row
        // is shown; the text is empty when the list is missing or has one row or fewer.
        order_car_type.setText(gv.getOrder_assigned().get(login_id) != null && gv.getTarif_list() != null && gv.getTarif_list().get(login_id) != null && gv.getTarif_list().get(login_id).length > 1 ? gv.getTarif_list().get(login_id)[Integer.parseInt(gv.getOrder_assigned().get(login_id)[0][5])][0] : "");
              
        // Тип заказа
        TextView order_type = (TextView) findViewById(R.id.order_type);
		// Shows the t_bn string only when field 8 is exactly "1".
		order_type.setText(gv.getOrder_assigned().get(login_id) != null && gv.getOrder_assigned().get(login_id)[0][8].equals("1") ? getString(R.string.t_bn) : "");
		
        // Время подачи
		TextView order_time = (TextView) findViewById(R.id.order_time);
		String get_order_time = "";
        // Field 4 in yyyy-MM-dd HH:mm:ss form is cut to hours and minutes, e.g. a value ending
        // 14:05:30 shows 14:05; an unparseable value leaves the text empty.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat fmtOut = new SimpleDateFormat("HH:mm");
        if(gv.getOrder_assigned().get(login_id) != null && gv.getOrder_assigned().get(login_id)[0][4].length() > 0)
			try {
				get_order_time = fmtOut.format(sdf.parse(gv.getOrder_assigned().get(login_id)[0][4]));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		order_time.setText(get_order_time);
        
        // Адрес
        TextView order_address = (TextView) findViewById(R.id.order_address);
        // Field 1 is the base address; field 2, when non-empty, is joined after " - ".
        String get_address = gv.getOrder_assigned().get(login_id) != null ? gv.getOrder_assigned().get(login_id)[0][1] : "";
        if(gv.getOrder_assigned().get(login_id) != null && gv.getOrder_assigned().get(login_id)[0][2].length() > 0)
        	get_address += " - " + gv.getOrder_assigned().get(login_id)[0][2];
        order_address.setText(get_address);
        
        // Комментарий + дата
        TextView order_comment = (TextView) findViewById(R.id.order_comment);
        String get_comment = "";
        // The comment is field 3 plus the raw, unformatted field 4 on a new line; when both are
        // empty the view becomes INVISIBLE, which keeps its space, unlike GONE above.
        get_comment = gv.getOrder_assigned().get(login_id) != null ? gv.getOrder_assigned().get(login_id)[0][3] : "";
        if(gv.getOrder_assigned().get(login_id) != null && gv.getOrder_assigned().get(login_id)[0][4].length() > 0)
			get_comment += "\n" + gv.getOrder_assigned().get(login_id)[0][4];
        
        if(!get_comment.equals("")){
	        order_comment.setVisibility(View.VISIBLE);
	        order_comment.setText(get_comment);
        }else
        	order_comment.setVisibility(View.INVISIBLE);
        
        // Created on the UI thread, so handleMessage runs there and can finish the activity and
        // drive MediaPlayer. A tick declines the order once the stop flag is set and replays the
        // sound otherwise.
        handler = new Handler() {
			public void handleMessage(Message msg) {
            	if(gv.getStopAssign())
            		closeActivity();
            	else
            		play_sound();
			}
			};
		
		// The first sound plays only after the first 10-second sleep. If the order is cleared
		// elsewhere, the thread sets the stop flag, requests an update, ends its loop and finishes
		// the activity without queuing any request.
		timer = new Thread(new Runnable() {
			public void run() {
				while(active){
  			  		if(gv.getOrder_assigned().get(login_id) != null){
  			  			try {TimeUnit.SECONDS.sleep(10);} catch (InterruptedException e1) {e1.printStackTrace();}
  			  			// Checked again after sleeping so a choice made during the sleep sends no
  			  			// further tick.
  			  			if(active)
  			  				handler.sendEmptyMessage(0);
  			  		}else{
  			  			gv.setStopAssign(true);
  			  			gv.getUpdate_http().set(login_id, true);
  			  			active = false;
  	  	                timer = null;
  			  			this_activity.finish();
  			  			break;
  			  		}
  			  	}
			}
		});
		timer.start();          		
	}
	
	/**
	 * The player is static, so the previous sound is stopped and released before a new one is
	 * created. Any exception from creating or starting it is caught and dropped, and the ticks
	 * continue.
	 */
	protected void play_sound() {
		boolean exist=soundID1.exists();
		try {	          		  
				if(exist) {
					Uri soundUri = Uri.fromFile(soundID1);
					if (mp != null && mp.isPlaying()){
						mp.stop();
					}                            	  
					if (mp != null){
						mp.release();
					}
					mp = MediaPlayer.create(this, soundUri);
					mp.start();
				
				} else {
					if (mp != null && mp.isPlaying()){
						mp.stop();
					}
					if (mp != null){
						mp.release();
						Dialog_order_accept.mp=null;
					}
					Dialog_order_accept.mp = MediaPlayer.create(this, R.raw.ordersapply);
					mp.start();
				}
			}catch (Exception e) {
			}
		
	}
	
	/**
	 * Вычисление расстояния в метрах между двумя точками по координатам 
	 */
	private double gps2m(double lat_a, double lng_a, double lat_b, double lng_b) {
		// Degrees per radian, about 57.2958, passed through float. The sum t1 + t2 + t3 is the
		// spherical law of cosines, since cos(a2)cos(b2) + sin(a2)sin(b2) equals cos(a2 - b2). The
		// central angle times 6366000 m gives metres; one degree of latitude on a meridian gives
		// about 111108 m.
		double pk = (float) (180/Math.PI);
		double a1 = lat_a / pk;
		double a2 = lng_a / pk;
		double b1 = lat_b / pk;
		double b2 = lng_b / pk;
		double t1 = Math.cos(a1)*Math.cos(a2)*Math.cos(b1)*Math.cos(b2);
		double t2 = Math.cos(a1)*Math.sin(a2)*Math.cos(b1)*Math.sin(b2);
		double t3 = Math.sin(a1)*Math.sin(b1);
		double tt = Math.acos(t1 + t2 + t3);	 
		return 6366000 * tt;
	}  	
		
	@Override
	 public void onResume(){
	 super.onResume();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so the window cannot be dismissed without choosing accept or decline.
		if (keyCode == KeyEvent.KEYCODE_BACK)     
            return true; 
		return super.onKeyDown(keyCode, event);    
    }
	
	/**
	 * Accepts with button entry 0. finish only schedules the close, so the rest still runs. The
	 * order id must be read from field 0 before the order is set to null. The request goes into
	 * the first null slot, and the parallel id list receives a random 0–998 at the same index,
	 * e.g. "&take_order=1&minutes=5&id_order=" followed by the id.
	 */
	public void button_ok_2min_Click(View v){
		gv.setStopAssign(true);
		active = false;
		timer = null;
		finish();
		int i = 0;
		while(gv.getURL_take_order_list().get(login_id)[i] != null)	i++;
		gv.getURL_take_order_list().get(login_id)[i] = "&take_order=1&minutes=" + gv.getButton().get(login_id)[0] + "&id_order=" + gv.getOrder_assigned().get(login_id)[0][0];
		Random rnd = new Random();
		gv.getURL_take_order_id_list().get(login_id)[i] = String.valueOf(rnd.nextInt(999));
		gv.getOrder_assigned().set(login_id, null);
		gv.getUpdate_http().set(login_id, true);		
		gv.setNew_order(true);
		gv.getSelectedButton().set(login_id, Integer.parseInt(gv.getButton().get(login_id)[0]));
	}
	
	/**
	 * Same steps as the 2-minute handler, using button entry 1 for the minutes.
	 */
	public void button_ok_5min_Click(View v){
		gv.setStopAssign(true);
		active = false;
		timer = null;
		finish();
		int i = 0;
		while(gv.getURL_take_order_list().get(login_id)[i] != null)	i++;
		gv.getURL_take_order_list().get(login_id)[i] = "&take_order=1&minutes=" + gv.getButton().get(login_id)[1] + "&id_order=" + gv.getOrder_assigned().get(login_id)[0][0];
		Random rnd = new Random();
		gv.getURL_take_order_id_list().get(login_id)[i] = String.valueOf(rnd.nextInt(999));
		gv.getOrder_assigned().set(login_id, null);
		gv.getUpdate_http().set(login_id, true);
		gv.setNew_order(true);
		gv.getSelectedButton().set(login_id, Integer.parseInt(gv.getButton().get(login_id)[1]));
	}
	
	/**
	 * Same steps as the 2-minute handler, using button entry 2 for the minutes.
	 */
	public void button_ok_10min_Click(View v){
		gv.setStopAssign(true);
		active = false;
		timer = null;
		finish();
		int i = 0;
		while(gv.getURL_take_order_list().get(login_id)[i] != null)	i++;
		gv.getURL_take_order_list().get(login_id)[i] = "&take_order=1&minutes=" + gv.getButton().get(login_id)[2] + "&id_order=" + gv.getOrder_assigned().get(login_id)[0][0];
		Random rnd = new Random();
		gv.getURL_take_order_id_list().get(login_id)[i] = String.valueOf(rnd.nextInt(999));
		gv.getOrder_assigned().set(login_id, null);
		gv.getUpdate_http().set(login_id, true);
		gv.setNew_order(true);
		gv.getSelectedButton().set(login_id, Integer.parseInt(gv.getButton().get(login_id)[2]));
	}
	
	/**
	 * Same steps as the 2-minute handler, using button entry 3 for the minutes.
	 */
	public void button_ok_15min_Click(View v){
		gv.setStopAssign(true);
		active = false;
		timer = null;
		finish();
		int i = 0;
		while(gv.getURL_take_order_list().get(login_id)[i] != null)	i++;
		gv.getURL_take_order_list().get(login_id)[i] = "&take_order=1&minutes=" + gv.getButton().get(login_id)[3] + "&id_order=" + gv.getOrder_assigned().get(login_id)[0][0];
		Random rnd = new Random();
		gv.getURL_take_order_id_list().get(login_id)[i] = String.valueOf(rnd.nextInt(999));
		gv.getOrder_assigned().set(login_id, null);
		gv.getUpdate_http().set(login_id, true);
		gv.setNew_order(true);
		gv.getSelectedButton().set(login_id, Integer.parseInt(gv.getButton().get(login_id)[3]));
	}
	
	public void button_cancel_Click(View v){
		// Opens a managed confirmation dialog; the decision is made in myClickListener.
		showDialog(DIALOG_EXIT);
	}	

	@Override
	protected Dialog onCreateDialog(int id) {
	    if (id == DIALOG_EXIT) {
	          AlertDialog.Builder adb = new AlertDialog.Builder(this);
	          adb.setTitle(R.string.t_ask_cancel_order);
	          adb.setIcon(android.R.drawable.ic_dialog_info);	          
	          adb.setPositiveButton(R.string.btn_yes, myClickListener);
	          adb.setNegativeButton(R.string.btn_no, myClickListener);
	          return adb.create();
	    }
	    return super.onCreateDialog(id);
	}
	
    /**
     * Yes queues a take_order=5 request only while the order is still present, then clears it,
     * flags an update, stops the polling thread and closes. No only closes the confirmation and
     * leaves the order shown.
     */
    DialogInterface.OnClickListener myClickListener = new DialogInterface.OnClickListener() {	    
	    public void onClick(DialogInterface dialog, int which) {
	      switch (which) {	       
	        case Dialog.BUTTON_POSITIVE:
	        	if(gv.getOrder_assigned().get(login_id) != null){
					int i = 0;
					while(gv.getURL_take_order_list().get(login_id)[i] != null)	i++;
					gv.getURL_take_order_list().get(login_id)[i] = "&take_order=5&id_order=" + gv.getOrder_assigned().get(login_id)[0][0];
					Random rnd = new Random();
					gv.getURL_take_order_id_list().get(login_id)[i] = String.valueOf(rnd.nextInt(999));
	        	}
	        	gv.getOrder_assigned().set(login_id, null);
	        	gv.getUpdate_http().set(login_id, true);
	        	active = false;
				timer = null;
	        	finish();
	        	break;
	        case Dialog.BUTTON_NEGATIVE:
	        	break;
	        default:
	        	break;	        
	      }
	    }
    };
    
	/**
	 * Called from the handler once the stop flag is set, and does the same work as confirming
	 * cancel. After an accept has already cleared the order, it queues nothing and only requests
	 * an update and finishes.
	 */
	public void closeActivity() {
		if(gv.getOrder_assigned().get(login_id) != null){
			int i = 0;
			while(gv.getURL_take_order_list().get(login_id)[i] != null)	i++;
			gv.getURL_take_order_list().get(login_id)[i] = "&take_order=5&id_order=" + gv.getOrder_assigned().get(login_id)[0][0];
			Random rnd = new Random();
			gv.getURL_take_order_id_list().get(login_id)[i] = String.valueOf(rnd.nextInt(999));
    	}
    	gv.getOrder_assigned().set(login_id, null);
    	gv.getUpdate_http().set(login_id, true);
    	active = false;
		timer = null;
    	finish();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		active = false;
		// The player is shared by all instances, so closing any instance also stops a sound
		// started by another.
		if (mp != null){
			mp.release();
			Dialog_order_accept.mp=null;
		}
	}	
}
