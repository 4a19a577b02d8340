/*
 * Lists every stored login as a row in the logins layout, showing its color and any taxi name.
 * While building the rows, it marks each slot for a login request on the next poll. Tapping a row
 * sends that account's connection data in an ACTION_SEND intent to the com.dranetro.driver package
 * and closes this screen. The static logins field exposes the layout to other code until onDestroy
 * clears it.
 */
package dranetro.multidriver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoginActivity extends Activity{
	
	public static LinearLayout logins;
	Global_vars gv;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_login);
		
		gv = (Global_vars) getApplicationContext();
		
		logins = (LinearLayout) findViewById(R.id.logins); 
        ViewGroup login_layout = (ViewGroup) findViewById(R.id.logins); 
 	 
        for (int i = 0; i < gv.getS_login().size(); i++) { 
        	// Setting this fragment makes GetHTTPdata send a login request for slot i in place of
        	// its normal poll.
        	gv.getURL_login().set(i,"&log_in=1");
            LayoutInflater ltInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
            View view = ltInflater.inflate(R.layout.login, null); 
            ImageView color = ((ImageView) view.findViewById(R.id.color_login));
            color.setImageResource(gv.getOrderColors()[gv.getS_order_color().get(i)]);
            // The color index is kept as the tag so the click handler can find the account for
            // this row.
            color.setTag(gv.getS_order_color().get(i));
            TextView text = ((TextView) view.findViewById(R.id.text_taxi_name));
            
            // The name view is hidden when the slot has no taxi name, leaving only the color.
            if(!gv.getS_taxi_name().get(i).equals(""))
            {
            	text.setText(gv.getS_taxi_name().get(i));
            } else text.setVisibility(View.GONE);
            
            view.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					for (int i = 0; i < gv.getS_order_color().size(); i++) {
						// The account is found by matching the row's color tag against each slot's
						// color, not by the row's position.
						if(gv.getS_order_color().get(i) == (Integer) ((ImageView) v.findViewById(R.id.color_login)).getTag())
						{
							Intent share = new Intent();
							share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							share.setAction(Intent.ACTION_SEND);
							// Pipe-separated payload with nine fields: two leading zeros, address,
							// key, login, password, second address, second key, and a trailing
							// zero.
							share.putExtra(Intent.EXTRA_TEXT,("0|0|"+gv.getS_ip_address().get(i)+"|"+
									gv.getS_key().get(i)+"|"+gv.getS_login().get(i)+"|"+gv.getS_pass()
									.get(i)+"|"+gv.getS_ip_address2().get(i)+"|"+gv.getS_key2()
									.get(i)+"|"+0));
							share.setType("text/multidriver");
							share.setPackage("com.dranetro.driver");
							startActivity(share);
							finish();
						}
					}
				}
			});
            
            // Rows are inserted at index i, so the on-screen order matches the slot order.
            login_layout.addView(view, i, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)); 
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference so it does not hold the destroyed activity's views.
		logins = null;
	}
	
}
