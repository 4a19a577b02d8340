/*
 * A background thread that polls the server for one login slot until it is told to stop. Each pass
 * reads the slot's address, credentials, pending order actions, reply text and coordinates from
 * the shared Global_vars and builds one GET URL to /taxi/index.php. It sends the request with
 * 5-second timeouts and posts the response body to the Handler as message 1, or null when the
 * request fails. The loop checks do_action before each pass, so set_do_action(false) ends it after
 * the current pass. Between passes it sleeps 1 s, and up to 4 s more while the slot has nothing
 * pending and the shared Http_timer is high.
 */
package dranetro.multidriver;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class GetHTTPdata extends Thread {

	Global_vars gv;
	Handler handler;
	public String http_response;
	private int sec = 0;
	private int login_id = 0;
	
	/**
	 * Read by this thread and written by set_do_action from other threads; volatile makes the
	 * write visible to the loop check.
	 */
	private volatile Boolean do_action = true;
	
	public GetHTTPdata(Handler h, Global_vars g, int login_id)
	{
		handler = h;
		gv = g;
		this.login_id = login_id;
	}
	
	

	@Override
	public void run() {
		while (do_action){

		    // A request is built only when this slot has a non-empty address, login and password;
		    // otherwise the pass goes straight to the pause below.
		    if(gv.getS_ip_address_active()!=null && gv.getS_ip_address_active().size() > login_id && !gv.getS_ip_address_active().get(login_id).equals("") && gv.getS_login()!=null && gv.getS_login().size()> login_id && !gv.getS_login().get(login_id).equals("") && gv.getS_pass()!=null && gv.getS_pass().size() > login_id && !gv.getS_pass().get(login_id).equals(""))
		    {
			    sec++;
			    // A new client is made each pass, with both the connect timeout and the read
			    // timeout set to 5000 ms.
			    BasicHttpParams httpParams = new BasicHttpParams();
			    int timeoutConnection = 5000;
			    HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
			    int timeoutSocket = 5000;
			    HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
			    HttpClient httpclient = new DefaultHttpClient(httpParams);
	
			    
			    try{
			    	
					// The credential part of the query is stored per slot with both values
					// URI-encoded; if that list has no entry at login_id, the loop ends after this
					// pass.
					gv.getURL_p_l().set(login_id,"id_car="+ Uri.encode(gv.getS_login().get(login_id)) + "&pass="
							+ Uri.encode(gv.getS_pass().get(login_id)));
				}
			    catch(IndexOutOfBoundsException e)
			    {
			    	set_do_action(false);
			    }
		    	
		    	gv.setURL_orders("&get_order=1");
		    	// Latitude is sent as x and longitude as y.
		    	gv.setURL_set_x_y("&x="+gv.getLatitude()+"&y="+gv.getLongitude());
		    	gv.setURL_my_orders("&get_my_order=1");
		    	
		    	String URL_set_order;
		    	// Only element 0 of the slot's pending array is used; with no pending set-order
		    	// the fragment stays empty and adds nothing to the URL.
		    	if(gv.getURL_set_order_list().size() > 0 && (gv.getURL_set_order_list().get(login_id)[0] != null) && (!gv.getURL_set_order_list().get(login_id)[0].equals(""))){
		    		URL_set_order = gv.getURL_set_order_list().get(login_id)[0];
		    	} else URL_set_order = "";
		    	
		    	String URL_take_order;
		    	if(gv.getURL_take_order_list().size() > 0 && gv.getURL_take_order_list().get(login_id)[0] != null && !gv.getURL_take_order_list().get(login_id)[0].equals("")){
		    		// A take-order request carries its order id taken from the parallel id list at
		    		// the same slot.
		    		URL_take_order = gv.getURL_take_order_list().get(login_id)[0] + "&take_order_id=" +	gv.getURL_take_order_id_list().get(login_id)[0];
		    	} else URL_take_order = "";
		    	
		    	
		    	String URI_OPTION = "";
		    	
		    	String order_left;
		        String order_left_id;
		        
		        if(gv.getURL_left_order()[0]!=null)
		        {
		        	order_left = gv.getURL_left_order()[0];
		        	order_left_id = gv.getURL_left_order_id()[0];
		        }
		    	
			    try{	
			    	// While the slot has a non-empty URL_login fragment, a login request is sent
			    	// instead of the normal poll.
			    	if(gv.getURL_login().size()>login_id && !gv.getURL_login().get(login_id).equals("")) {
			    		
			    		// A random id from 0 to 998 is made only when the slot has none stored, so
			    		// later login passes reuse the same value.
			    		if(gv.getURL_login_id().get(login_id).equals("")){
				    		Random rand = new Random();
				    		int n = rand.nextInt(999);
				    		gv.getURL_login_id().set(login_id,"&login_id="+String.valueOf(n));
			    		}
			    		
			    		URI_OPTION = "http://" + gv.getS_ip_address_active().get(login_id) + "/taxi/index.php?"
								+ gv.getURL_p_l().get(login_id)	+ gv.getURL_login().get(login_id) + gv.getURL_login_id().get(login_id);
			    	} else {
			    		// Normal poll: credentials, order requests, pending set and take actions,
			    		// work status, any queued reply, coordinates and the transfer flag, which
			    		// prints as "true" or "false".
			    		URI_OPTION = "http://" + gv.getS_ip_address_active().get(login_id) + "/taxi/index.php?"
						+ gv.getURL_p_l().get(login_id)	+ gv.getURL_orders()
						+ gv.getURL_my_orders()+ URL_set_order
						+ gv.getURL_set_work_status()+ URL_take_order
						+ gv.getURL_message().get(login_id)
						+ gv.getURL_set_x_y()+ "&transfer_order=" + gv.getBirgaItem(login_id);
			    	}
			    	
			    	
			    	// Adds a get_trans_orders flag of 1 or 0, taken from the slot's getBirgaItem
			    	// value.
			    	if(gv.getBirgaItem(login_id)){
			    		URI_OPTION = URI_OPTION+ "&get_trans_orders=1";
			    	} else if(!gv.getBirgaItem(login_id)){
			    		URI_OPTION = URI_OPTION+ "&get_trans_orders=0";
			    	}
	
					Log.i("requestshow","LoginId=" + login_id);
	
					HttpGet httpGet = new HttpGet(URI_OPTION);
					try {
						HttpResponse response = httpclient.execute(httpGet);
						HttpEntity entity = response.getEntity();
						http_response = EntityUtils.toString(entity);
						Log.i("requestshow","REQUEST=" + http_response);
	
					} catch (IOException e) {
						// A failed request still reaches the handler below, with null in place of
						// the body.
						http_response = null;
					}
	
					// pass the response to the handler
					Message msg = handler.obtainMessage(1, http_response);
					// Message what is 1 and obj is the body string, or null.
					handler.sendMessage(msg);
	
			    } catch (Exception e){          
					e.printStackTrace();
			    }
		    }


	
	        try {
				// Base pause of 1 s on every pass, whether or not a request was sent.
				sleep(1000);
				// poll less often while nothing is pending
				if(gv.getURL_set_order_list().get(login_id)[0] == null && gv.getURL_take_order_list().get(login_id)[0] == null && gv.getURL_left_order()[0] == null)
				{
					// The four checks add up: with Http_timer at 3500 and nothing pending, the
					// 2000 and 3000 checks each add 1 s, giving a 3 s pause in all; at 5000 or
					// more the pause reaches 5 s.
					if(gv.getHttp_timer() >= 2000){
						sleep(1000);
					}
				}
				
				if(gv.getURL_set_order_list().get(login_id)[0] == null && gv.getURL_take_order_list().get(login_id)[0] == null && gv.getURL_left_order()[0] == null)
				{
					if(gv.getHttp_timer() >= 3000){
						sleep(1000);
					}
				}
				
				if(gv.getURL_set_order_list().get(login_id)[0] == null && gv.getURL_take_order_list().get(login_id)[0] == null && gv.getURL_left_order()[0] == null)
				{
					if(gv.getHttp_timer() >= 4000){
						sleep(1000);
					}
				}
				
				if(gv.getURL_set_order_list().get(login_id)[0] == null && gv.getURL_take_order_list().get(login_id)[0] == null && gv.getURL_left_order()[0] == null)
				{
					if(gv.getHttp_timer() >= 5000){
						sleep(1000);
					}
				}
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch(IndexOutOfBoundsException e)
			{
				e.printStackTrace();
			}
	
		}
	}

	/**
	 * Only sets the flag; a pass that is already running still finishes, including its pause.
	 */
	public void set_do_action(boolean action)
	{
		do_action = action;
	}
}
