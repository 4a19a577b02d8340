/*
 * Color picker for the login row given by the POSITION extra. select_color reads the chosen color
 * index from the tapped view's tag. If another slot already uses that color, it shows a toast and
 * stays open; if this slot already has it, it closes. Otherwise it updates the row's image in
 * SetupActivity.insertPoint, stores the color in S_order_color, and closes.
 */
package dranetro.multidriver;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

public class PaletteActivity extends Activity{
	
	Global_vars gv;
	int position = 0;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
		setContentView(R.layout.palette_layout);
		
		gv = (Global_vars) getApplicationContext();
		
		Bundle extras;
		extras = getIntent().getExtras();
		if (extras != null) {
			position = extras.getInt("POSITION");
		} 
	}
	 
	public void select_color(View v)
	{
		// The tag must parse as an integer, which is used as an index into getOrderColors.
		int color = Integer.parseInt(v.getTag().toString());
		
		boolean colors_unique = true;
		
		if(gv.getS_order_color().size() > 0){
			for (int i = 0; i < gv.getS_order_color().size(); i++) {
				if(color == gv.getS_order_color().get(i))
				{
					// Choosing the color this slot already has just closes the picker with no
					// change.
					if(i != position)
					{
						Context context = getApplicationContext();
					    Toast toast = Toast.makeText(context, "Такой цвет уже выбран", Toast.LENGTH_LONG);
					    toast.show();
					} else finish();
					
					colors_unique =false;
					break;
				}
			}
		}
		
		if(colors_unique)
		{
			View insertPoint_child = null;
			// The setup list may be gone or shorter than position, in which case nothing is
			// updated.
			if(SetupActivity.insertPoint != null && SetupActivity.insertPoint.getChildCount() > position)
			{
				insertPoint_child = SetupActivity.insertPoint.getChildAt(position);
			}
			
			if(insertPoint_child != null)
			{
				ImageView color_login = (ImageView) insertPoint_child.findViewById(R.id.loginColor);
				color_login.setImageResource(gv.getOrderColors()[color]);
				color_login.setTag(color);
				
				// A position past the end means a new slot, so the color is appended; for example,
				// with size 2 and position 2, the color is added as element 2.
				if(position < gv.getS_order_color().size() )
				{
					gv.getS_order_color().set(position, color);
				} else gv.getS_order_color().add(color);
			}
			// The picker closes even when no row was found and nothing was saved.
			finish();
		}
		
	}
	
}
