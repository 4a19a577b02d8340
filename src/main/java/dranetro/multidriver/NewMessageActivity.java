/*
 * Shows the pending message for one login slot, given by the login_id extra, and lets the driver
 * type a reply. If the slot has no message, the activity finishes at once. While it is open, a
 * background thread wakes every 10 s and, through a Handler on the UI thread, plays a sound. The
 * sound is message.mp3 from the slot's sound folder, or a built-in sound when that file is absent.
 * The send/close button queues the encoded reply in URL_message for the slot, which GetHTTPdata
 * adds to its next poll. The MediaPlayer is static, so it is shared by all instances and released
 * in onDestroy.
 */
package dranetro.multidriver;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

public class NewMessageActivity extends Activity  {

	private EditText editAnswer;
	private Button btn_send;

	Thread timer;
	Handler handler;

	/**
	 * Written on the UI thread and read by the timer thread, so it is volatile.
	 */
	volatile boolean active = true;
	Global_vars gv;
	private File soundID1;
	private static MediaPlayer mp;
	int login_id = 0;

	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_message_dialog);


		gv = (Global_vars) getApplicationContext();
		
		Bundle extras;
		extras = getIntent().getExtras();
		if (extras != null) {
			// Without the extra, slot 0 is used.
			login_id = extras.getInt("login_id");
		}
		
		// Each slot's message is a 2D array: [0][0] is the text and [0][1], when present, is its
		// id.
		if(gv.getMessage().get(login_id) == null || gv.getMessage().get(login_id).length == 0)
		{
			this.finish();
			return;
		}
		
		editAnswer = (EditText) findViewById(R.id.editAnswer);
		btn_send = (Button) findViewById(R.id.button1);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The file need not exist; play_sound checks for it each time.
		soundID1 = new File(gv.getS_sound_path().get(login_id),"message.mp3");

		
		setTitle(R.string.t_your_message);
		
		
		TextView text = (TextView) findViewById(R.id.textMessage);
		text.setText(gv.getMessage().get(login_id)[0][0]);
		text.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		ImageView color = (ImageView) findViewById(R.id.colorMessage);
		color.setImageResource(gv.getOrderColors()[gv.getS_order_color().get(login_id)]);
		
		
		if(gv.getMessage().get(login_id)[0].length > 1)
		{
			// The message id is kept so the reply can refer to it; "0" is stored when the message
			// has no id.
			gv.getId_msg().set(login_id, gv.getMessage().get(login_id)[0][1]);
		} else gv.getId_msg().set(login_id, "0");
		
		if(gv.getStyle_light()==1)
		{
			((LinearLayout) findViewById(R.id.LL_NewMessage)).setBackgroundResource(R.drawable.background_white);
		    text.setTextColor(Color.BLACK);
		    ((TextView) findViewById(R.id.textAnswer)).setTextColor(Color.BLACK);
		    
		    btn_send.setBackgroundResource(R.drawable.button_style_w);
		    btn_send.setTextColor(Color.BLACK);
		}
		
		// Made on the UI thread, so the timer's messages run play_sound there.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				
				play_sound();
			}
		};
		
		timer = new Thread(new Runnable() {
			
			public void run() {
				while (active) {
				try {
					// The first sound plays after 10 s, not when the dialog opens.
					TimeUnit.SECONDS.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Checked again after the sleep so no sound is queued if the dialog closed while
				// the thread slept.
				if (active) {
					handler.sendEmptyMessage(0); // отсылаем сообщение в очередь
				}
				}
				}
		});
		timer.start();
		
        
		editAnswer.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The button reads as "send" while there is text and as "close" when the field is
				// empty; the same button does both.
				if (editAnswer.getText().toString().length()>0) {
					btn_send.setText(getResources().getString(R.string.btn_send_answer));
				} else if(editAnswer.getText().toString().length()==0){
					btn_send.setText(getResources().getString(R.string.btn_close_dialog));
				} 
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			public void afterTextChanged(Editable s) {
				
			}
		});

	}
	
	/**
	 * Any current player is stopped and released before a new one is made, so at most one sound
	 * plays at a time.
	 */
	protected void play_sound() {
	    
	    if (soundID1.exists())
	    {
	    	Uri soundUri = Uri.fromFile(soundID1);
		    
		    if (mp != null && mp.isPlaying()) {
		        mp.stop();
			}
		    
			if (mp != null) {
				mp.release();
				mp = null;
			}
			mp = MediaPlayer.create(this, soundUri);
			mp.start();
	    } else {
	    	if (mp != null && mp.isPlaying()) {
		        mp.stop();
			}
		    
			if (mp != null) {
				mp.release();
				mp = null;
			}
			
	        // Fallback to the sound bundled in the app when the slot has no message.mp3.
	        mp = MediaPlayer.create(this, R.raw.message);
	        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	            public void onCompletion(MediaPlayer mp) {
	                System.out.println("Sound FINISH");
	            }
	        });
	        mp.start();
	    	
	    }
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Stops the timer loop; the thread ends after its current sleep.
			active = false;
			timer = null;
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void btnCloseClick(View v)
	{

		EditText msg = (EditText) findViewById(R.id.editAnswer);
	    String newMsg = msg.getText().toString();
	    
	    try {
			// The reply is UTF-8 URL-encoded for use in the poll URL; if encoding throws, the raw
			// text is used.
			newMsg = URLEncoder.encode(newMsg, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	    
		// An empty field encodes to an empty string, so closing without text queues nothing.
		if(newMsg.length() > 0) {
			// For example, id 42 and the reply "ok" give "&set_message=1&id_msg=42&text=ok".
			gv.getURL_message().set(login_id,"&set_message=1&id_msg="+gv.getId_msg().get(login_id)+"&text="+newMsg);
		}
		
		// The id is reset whether or not a reply was queued.
		gv.getId_msg().set(login_id, "0");
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(msg.getWindowToken(), 0);
	    active = false;
		timer = null;
		finish();
	}


	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also stops the timer when the activity ends some other way than the back key or the
		// button.
		active = false;
		if (mp != null) {
			mp.release();
			mp = null;
		}
	}


}
