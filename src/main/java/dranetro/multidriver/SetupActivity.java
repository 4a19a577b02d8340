/*
 * Shows one editable form per stored account and writes the accepted accounts back to shared state
 * and to a private settings file. Each form holds two addresses with keys, a login, a password, a
 * sound path, a color and a checkbox. In onCreate the forms are built from the index-aligned lists
 * of the Global_vars application object, or one blank form is shown when none are stored. The user
 * can add forms, delete them after a confirmation, pick a color in PaletteActivity, or fill a form
 * from a promo code fetched over HTTP in an AsyncTask. Saving clears and rebuilds the gv lists
 * from the forms, checks each key against its address with three character codes or a
 * dotted-number formula, and writes one pipe-separated line per account. When no form failed the
 * check, it restarts ServiceAction and finishes.
 */
package dranetro.multidriver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each account is one inflated login_layout view inside insertPoint, and form i matches index i of
 * every per-account list in gv; deleting or saving must keep both in the same order.
 */
public class SetupActivity extends Activity {

    /**
     * Child index at which the next form is inserted into insertPoint; it goes up by one after
     * each insertion, so forms stay in creation order ahead of the container's other children.
     */
    int login_position=0;

    /**
     * Container of the account forms, assigned in onCreate; being static it refers to the
     * container of the most recently created instance.
     */
    public static ViewGroup insertPoint;
    /**
     * Application object cast in onCreate; holds every per-account list this activity reads and
     * rebuilds.
     */
    Global_vars gv;
    /**
     * The activity itself, kept so dialog builders inside anonymous listeners get a Context where
     * this would mean the listener.
     */
    Context context;
    /**
     * True between onStart and onStop, and cleared again just before a successful save finishes
     * the activity.
     */
    public static boolean isActive;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_layout);
        context=this;
        gv = (Global_vars) getApplicationContext();
        // Style value 1 switches the background and the save button to the light drawables and
        // makes the button text black.
        if (gv.getStyle_light()==1){
            LinearLayout ll=(LinearLayout) findViewById(R.id.LinearLayout_setup);
            ll.setBackgroundResource(R.drawable.background_white);
            Button btn=(Button) findViewById(R.id.btn_save);
            btn.setBackgroundResource(R.drawable.button_style_w);
            btn.setTextColor(Color.BLACK);
        }
        // Must be set before any form is added, because the loop below and addNewFormLogin both
        // insert into it.
        insertPoint = (ViewGroup) findViewById(R.id.Accounts);

        LayoutInflater lf = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Log.i("outLog", insertPoint.getChildCount() + " SizeInsertPoint");
        // With at least one stored address one form is built per stored account; otherwise a
        // single empty form is added.
        if (gv.getS_ip_address() != null && gv.getS_ip_address().size() > 0) {
            //заполняем счета
            login_position=0;
            // Every list read with get(i) below must hold at least as many entries as
            // getS_ip_address, or the call throws IndexOutOfBoundsException and onCreate fails.
            for (int i = 0; i < gv.getS_ip_address().size(); i++) {
                View viewLogin = lf.inflate(R.layout.login_layout, null);

                final EditText editIpAddress = (EditText) viewLogin.findViewById(R.id.editIpAddress);
                editIpAddress.setText( gv.getS_ip_address().get(i));

                final EditText editKey = (EditText) viewLogin.findViewById(R.id.editKey);
                editKey.setText(gv.getS_key().get(i));

                final EditText editIpAddress2 = (EditText) viewLogin.findViewById(R.id.editIpAddress2);

                    editIpAddress2.setText(gv.getS_ip_address2().get(i));


                final EditText editKey2 = (EditText) viewLogin.findViewById(R.id.editKey2);
                editKey2.setText(gv.getS_key2().get(i));

                final EditText editLogin=(EditText) viewLogin.findViewById(R.id.editLogin);
                editLogin.setText(gv.getS_login().get(i));
                Log.i("outLog", gv.getS_login().get(i)+" I="+i+" "+editLogin.getText());

                final EditText editPass=(EditText) viewLogin.findViewById(R.id.editPass);
                editPass.setText(gv.getS_pass().get(i));

                final ImageView loginColor = (ImageView) viewLogin.findViewById(R.id.loginColor);
                // The stored color is an index into the getOrderColors drawable array; the same
                // index is kept as the view tag so saving can read it back with
                // getTag().toString() and parseInt.
                loginColor.setImageResource(gv.getOrderColors()[(gv.getS_order_color().get(i))]);
                loginColor.setTag(gv.getS_order_color().get(i));

                final ImageView loginDelete = (ImageView) viewLogin.findViewById(R.id.loginDelete);

                CheckBox bt=(CheckBox) viewLogin.findViewById(R.id.birga);
                // Copy of the loop index for the listeners; it is the form's position at creation
                // time and does not follow later deletions.
                final int pos=i;
                Button usePromo=(Button)viewLogin.findViewById(R.id.usPromo);
                try {
                    // Uses the stored checkbox state when the list exists, is non-empty and has a
                    // non-null entry at i; otherwise the box starts checked.
                    if (gv.getBirga() != null && gv.getBirga().size() != 0 && gv.getBirga().get(i) != null) {
                        bt.setChecked((boolean) gv.getBirga().get(i));

                    } else {
                        bt.setChecked(true);

                    }
                }catch (Exception e){

                }
                final EditText editSoundPath = (EditText) viewLogin.findViewById(R.id.editSoundPath);
                // An empty stored sound path is replaced by "/sdcard/sound/" in the gv list before
                // it is shown, so the form and gv agree.
                if((gv.getS_sound_path().get(i)).equals("")) {
                    gv.getS_sound_path().set(i, "/sdcard/sound/");
                    gv.setS_sound_path(gv.getS_sound_path());
                }
                editSoundPath.setText(gv.getS_sound_path().get(i));
                // Each field that starts empty is switched to the plain text input class; filled
                // fields keep the input type from the layout.
                if (editIpAddress.getText().toString().equals("")){ editIpAddress.setInputType(InputType.TYPE_CLASS_TEXT);}
                if (editKey.getText().toString().equals("")){ editKey.setInputType(InputType.TYPE_CLASS_TEXT);}
                if (editIpAddress2.getText().toString().equals("")){ editIpAddress2.setInputType(InputType.TYPE_CLASS_TEXT);}
                if (editKey2.getText().toString().equals("")){ editKey2.setInputType(InputType.TYPE_CLASS_TEXT);}
                if (editPass.getText().toString().equals("")){ editPass.setInputType(InputType.TYPE_CLASS_TEXT);}

                // The watchers below put a field back to plain text input whenever an edit leaves
                // it empty, the same rule applied at load time.
                editIpAddress.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                                  int arg3) {
                    }

                    @Override
                    public void afterTextChanged(Editable arg0) {
                        if (editIpAddress.getText().toString().length()==0){editIpAddress.setInputType(InputType.TYPE_CLASS_TEXT);}
                    }
                });
                // Only logs the text and view id around each edit; it changes no state.
                editLogin.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                        Log.i("outLog", "On Text change"+arg0+editLogin.getId());

                    }

                    @Override
                    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                                  int arg3) {
                        Log.i("outLog", "Before Text change"+arg0+" "+editLogin.getId());
                    }

                    @Override
                    public void afterTextChanged(Editable arg0) {
                        Log.i("outLog", "After Text change"+arg0+editLogin.getId());

                    }
                });
                editKey.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                                  int arg3) {
                    }

                    @Override
                    public void afterTextChanged(Editable arg0) {
                        if (editKey.getText().toString().length()==0){editKey.setInputType(InputType.TYPE_CLASS_TEXT);}
                    }
                });
                editIpAddress2.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                                  int arg3) {
                    }

                    @Override
                    public void afterTextChanged(Editable arg0) {
                        if (editIpAddress2.getText().toString().length()==0){editIpAddress2.setInputType(InputType.TYPE_CLASS_TEXT);}
                    }
                });
                editKey2.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                                  int arg3) {
                    }

                    @Override
                    public void afterTextChanged(Editable arg0) {
                        if (editKey2.getText().toString().length()==0)editKey2.setInputType(InputType.TYPE_CLASS_TEXT);
                    }
                });
                editPass.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                                  int arg3) {
                    }

                    @Override
                    public void afterTextChanged(Editable arg0) {
                        if (editPass.getText().toString().length()==0){editPass.setInputType(InputType.TYPE_CLASS_TEXT);}
                    }
                });

                // Opens PaletteActivity with POSITION set to the creation index pos; the reorder
                // flag brings an already running palette instance to the front instead of starting
                // another.
                loginColor.setOnClickListener(new View.OnClickListener() {
                     public void onClick(View v) {

                         Intent paletteIntent = new Intent(SetupActivity.this, PaletteActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                         paletteIntent.putExtra("POSITION",pos);
                         startActivity(paletteIntent);

                         }
                });
                loginDelete.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Log.i("birga", "DELETE "+pos);
                        // Deletion is refused with a toast when the container holds exactly two
                        // children.
                        if (insertPoint.getChildCount() == 2) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.t_delete_account), Toast.LENGTH_LONG).show();
                        }else {

                            AlertDialog.Builder ab=new AlertDialog.Builder(context);
                            ab.setTitle(getResources().getString(R.string.btn_delete_account))
                                    .setIcon(R.drawable.delete)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.btn_yes,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    // The index is looked up again from the view's
                                                    // current place instead of using pos, because
                                                    // earlier deletions shift forms; with three forms
                                                    // and the first deleted, the form created at 1 now
                                                    // sits at 0.
                                                    int pos = insertPoint.indexOfChild(viewLogin);
                                                    insertPoint.removeViewAt(pos);
                                                    // The worker at the same index in
                                                    // ServiceAction.http_get is told to stop acting and
                                                    // is removed before the gv lists, so workers stay
                                                    // aligned with accounts.
                                                    ServiceAction.http_get.get(pos).set_do_action(false);
                                                    ServiceAction.http_get.remove(pos);

                                                    // The same index is removed from each per-account
                                                    // list, keeping every list aligned with the
                                                    // remaining forms.
                                                    gv.getS_ip_address().remove(pos);
                                                    gv.getS_ip_address_active().remove(pos);
                                                    gv.getS_key().remove(pos);
                                                    gv.getS_login().remove(pos);
                                                    gv.getS_pass().remove(pos);
                                                    gv.getS_sound_path().remove(pos);
                                                    gv.getS_ip_address2().remove(pos);
                                                    gv.getS_key2().remove(pos);
                                                    gv.getS_order_color().remove(pos);
                                                    gv.getURL_p_l().remove(pos);
                                                    gv.getURL_login().remove(pos);
                                                    gv.getURL_login_id().remove(pos);
                                                    gv.getOrder_list().remove(pos);
                                                    gv.getSectors_list().remove(pos);
                                                    gv.getTarif_list().remove(pos);
                                                    gv.getTarif_add_list().remove(pos);
                                                    gv.getS_taxi_name().remove(pos);
                                                    gv.getId_order_last().remove(pos);
                                                }
                                            }
                                    )
                                    .setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog as=ab.create();as.show();
                        }

                    }
                });

                // Writes the checkbox state into gv at the creation index pos.
                bt.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        if(bt.isChecked()){
                            gv.setBirgaItem(pos, true);
                        }else if(bt.isChecked()==false){
                            gv.setBirgaItem(pos, false);
                        }
                    }
                });
                usePromo.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Log.i("addpromo","use promo button click new");
                        // Passes the form's current index so the promo result fills this form even
                        // after other forms were deleted.
                        show_promo_dialog(insertPoint.indexOfChild(viewLogin));
                    }
                });

                // Inserted at login_position with full width and content height.
                insertPoint.addView(viewLogin,login_position, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
                login_position++;

            }
        } else {
            addNewFormLogin();
        }
        // A pending register-by-link flag is cleared first and then a save is run at once, passing
        // the save button as the clicked view.
        if(this.gv.getRegister_by_link()){
            this.gv.setRegister_by_link(false);
            btn_save_Click((Button) findViewById(R.id.btn_save));

        }
    }

    @Override
    protected void onDestroy() {
        // Only defers to the superclass.
        super.onDestroy();
    }

    /**
     * Flips the requested orientation: landscape to portrait, portrait to landscape, user to
     * reverse portrait, and any other value to portrait.
     */
    private void setOrientation() {
        int scrOr = getRequestedOrientation();
        Log.i("screen","Request Orientation="+scrOr);
        switch (scrOr){
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                Log.i("screen",String.valueOf(0));
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                Log.i("screen",String.valueOf(1));
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_USER:
                Log.i("screen",String.valueOf(2));
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            default:
                Log.i("screen",String.valueOf(0));
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }

    }
    /**
     * True only when the default display's orientation value equals the one stored in gv.
     */
    private boolean currentScreenOrientation(){
        int currOr =((WindowManager) getSystemService(Context.WINDOW_SERVICE)).
                getDefaultDisplay().getOrientation();

        if (gv.getScreenOrientation() == currOr){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Marks the activity visible for readers of the static flag.
     */
    public void onStart() {
        super.onStart();
        isActive = true;
    }

    /**
     * Clears the visible flag once the activity stops.
     */
    public void onStop() {
        super.onStop();
        isActive = false;
    }

    public void btn_add_Account(View v) {
        // With more than nine children in the container a toast refuses the addition; otherwise a
        // yes/no dialog asks first and yes calls addNewFormLogin.
        if (insertPoint.getChildCount() > 9) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.t_add_more_accounts), Toast.LENGTH_LONG).show();
        } else {
            AlertDialog.Builder ab=new AlertDialog.Builder(this);
            ab.setTitle(getResources().getString(R.string.btn_add_account)+"?").setIcon(R.drawable.icon)
                    .setCancelable(false)
                    .setPositiveButton(R.string.btn_yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    addNewFormLogin();
                                }
                            }
                    )
                    .setNegativeButton(R.string.btn_no,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            }
                    );
            AlertDialog as=ab.create();as.show();
        }
    }

    /**
     * Builds an empty form, inserts it, gives it an unused color and wires its listeners; of the
     * gv lists it only appends to the order-color list, and the rest are rebuilt on save.
     */
    public void addNewFormLogin(){
        LayoutInflater lf;
        View viewLogin;
        lf = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewLogin = lf.inflate(R.layout.login_layout, null);

        insertPoint.addView(viewLogin,login_position, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        login_position++;

        final EditText editIpAddress = (EditText) viewLogin.findViewById(R.id.editIpAddress);
        final EditText editKey = (EditText) viewLogin.findViewById(R.id.editKey);
        final EditText editIpAddress2 = (EditText) viewLogin.findViewById(R.id.editIpAddress2);
        final EditText editKey2 = (EditText) viewLogin.findViewById(R.id.editKey2);
        final EditText editPass=(EditText) viewLogin.findViewById(R.id.editPass);
        final ImageView loginColor = (ImageView) viewLogin.findViewById(R.id.loginColor);
        final ImageView loginDelete = (ImageView) viewLogin.findViewById(R.id.loginDelete);
        final CheckBox bt=(CheckBox) viewLogin.findViewById(R.id.birga);
        Button usePromo=(Button)viewLogin.findViewById(R.id.usPromo);


        // pick a random color that no other account uses yet
        Random generator = new Random();
        // Picks a color index from 0 to 8 that no entry in the order-color list uses; the outer
        // loop only ends once such a free value is drawn, so at least one of the nine must be
        // free.
        int i = generator.nextInt(9);
        boolean ifrandom=false;
        while (ifrandom==false) {
            boolean ifexist=false;
            if (gv.getS_order_color().size()>0) {
                for (int iter = 0; iter < gv.getS_order_color().size(); iter++) {
                    // On a match a new value is drawn and iter is pushed to the size to leave the
                    // scan; the outer loop then rescans from the start, e.g. with {0,3} used,
                    // drawing 3 then 5 accepts 5 on the next pass.
                    if (i == gv.getS_order_color().get(iter)) {
                        ifexist=true;
                        i = generator.nextInt(9);
                        iter=gv.getS_order_color().size();
                    }
                }
            }
            if (ifexist==false) {
                ifrandom = true;
            }
        }
        // The new color goes at the end of the list, and the tag keeps the same index for
        // btn_save_Click.
        gv.getS_order_color().add(i);
        loginColor.setImageResource(gv.getOrderColors()[i]);
        loginColor.setTag(i);
            // A new form starts with every field in the plain text input class.
            editIpAddress.setInputType(InputType.TYPE_CLASS_TEXT);
            editKey.setInputType(InputType.TYPE_CLASS_TEXT);
            editIpAddress2.setInputType(InputType.TYPE_CLASS_TEXT);
            editKey2.setInputType(InputType.TYPE_CLASS_TEXT);
            editPass.setInputType(InputType.TYPE_CLASS_TEXT);

        editIpAddress.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                if(editIpAddress.getText().toString().length()==0){editIpAddress.setInputType(InputType.TYPE_CLASS_TEXT);
                }
            }
        });
        editKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                if (editKey.getText().toString().length()==0)editKey.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        });
        editIpAddress2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {

                if (editIpAddress2.getText().toString().length()==0)editIpAddress2.setInputType(InputType.TYPE_CLASS_TEXT);

            }
        });
        editKey2.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                if (editKey2.getText().toString().length()==0)editKey2.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        });
        editPass.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                if (editPass.getText().toString().length()==0)editPass.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        });

            loginColor.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent paletteIntent = new Intent(SetupActivity.this, PaletteActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // The form's index is found at click time by matching the clicked view against
                    // each child's color view; pos stays 10 when no child matches.
                    int pos=10;
                    for (int i=0;i<insertPoint.getChildCount();i++){
                        ImageView img = (ImageView) insertPoint.getChildAt(i).findViewById(R.id.loginColor);
                        if (img==v){pos=i;}
                    }

                    paletteIntent.putExtra("POSITION",pos);
                    startActivity(paletteIntent);

                }
            });

            loginDelete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Log.i("birga", "DELETE CLICK ");
                    // Same two-children refusal as for stored forms.
                    if (insertPoint.getChildCount() == 2) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.t_delete_account), Toast.LENGTH_LONG).show();
                    }else {

                        AlertDialog.Builder ab=new AlertDialog.Builder(context);
                        ab.setTitle(getResources().getString(R.string.btn_delete_account))
                                .setIcon(R.drawable.delete)
                                .setCancelable(false)
                                .setPositiveButton(R.string.btn_yes,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // Only the order-color entry at the form's current
                                                // index is removed, matching addNewFormLogin, which
                                                // appended only to that list.
                                                gv.getS_order_color().remove(insertPoint.indexOfChild(viewLogin));
                                                insertPoint.removeView(viewLogin);
                                            }
                                        }
                                )
                                .setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog as=ab.create();as.show();
                    }

                }
            });

            bt.setOnClickListener(new View.OnClickListener() {
            // Only logs; for new forms the checkbox state is not written to gv here.
            public void onClick(View v) {
                Log.i("birga","Brga Click 0");
                Log.i("birga","Brga Click "+bt.getTag()+" "+bt.getId());
            }
        });
            usePromo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Log.i("addpromo","use promo button click");
                    // Looks up the form's current index at click time.
                    show_promo_dialog(insertPoint.indexOfChild(viewLogin));
                }
            });

    }

    public void btn_save_Click(View v) {
        // The nine account lists are emptied and refilled from the forms below, in form order.
        gv.getS_ip_address().clear(); gv.getS_ip_address_active().clear();
        gv.getS_key().clear(); gv.getS_login().clear();
        gv.getS_pass().clear(); gv.getS_sound_path().clear();
        gv.getS_ip_address2().clear(); gv.getS_key2().clear();
        gv.getS_order_color().clear();
        boolean ifEr=false;

        // Stops one short of the child count, so the container's last child is not read as an
        // account form.
        for (int i = 0; i < insertPoint.getChildCount() - 1; i++) {
            boolean fl = false;
            View temp_insertPoint;

            temp_insertPoint = insertPoint.getChildAt(i);
            String s_ip_address = "", s_key = "", s_ip_address2 = "", s_key2 = "", s_pass = "";
            s_ip_address = ((EditText) temp_insertPoint.findViewById(R.id.editIpAddress)).getText().toString();
            s_key = ((EditText) temp_insertPoint.findViewById(R.id.editKey)).getText().toString();
            // A form after the first with an empty address and key is removed, and i-- makes the
            // next pass read the index the following form moved into; with a blank form at 1 of
            // 0..2, form 2 is read next at index 1.
            if ((i>0) && s_ip_address.equals("") && s_key.equals("")){
                 insertPoint.removeViewAt(i--);    }else{
            // Appends default runtime entries for this account: empty URL strings, "&log_in=1",
            // null lists, 100-slot arrays, update flag true, "f" display flags, buttons 2/5/10/15
            // and a last order id of 0.
            gv.getURL_p_l().add("");
            gv.getURL_login().add("&log_in=1");
            gv.getURL_login_id().add("");
            gv.getOrder_list().add(null);
            gv.getSectors_list().add(null);
            gv.getTarif_list().add(null);
            gv.getTarif_add_list().add(null);
            gv.getURL_set_order_list().add(new String[100]);
            gv.getOrder_assigned().add(null);
            gv.getUpdate_http().add(true);
            gv.getURL_take_order_list().add(new String[100]);
            gv.getURL_take_order_id_list().add(new String[100]);
            gv.getURL_message().add("");
            gv.getId_msg().add("");
            gv.getMessage().add(null);
            gv.getSelectedButton().add(0);
            gv.getTake_order().add(null);
            gv.getS_display_cost().add("f");
            gv.getS_display_my_cost().add("f");
            gv.getButton().add(new String[]{"2", "5", "10", "15"});
            gv.getS_taxi_name().add("");
            gv.getId_order_last().add(0);
            s_ip_address2 = ((EditText) temp_insertPoint.findViewById(R.id.editIpAddress2)).getText().toString();
            s_key2 = ((EditText) temp_insertPoint.findViewById(R.id.editKey2)).getText().toString();
            String s_login=((EditText)temp_insertPoint.findViewById(R.id.editLogin)).getText().toString();
            s_pass = ((EditText) temp_insertPoint.findViewById(R.id.editPass)).getText().toString();
            String s_sound_path = ((EditText) temp_insertPoint.findViewById(R.id.editSoundPath)).getText().toString();
            // The color index comes back from the tag set when the form was built.
            int order_color = Integer.parseInt(((ImageView) temp_insertPoint.findViewById(R.id.loginColor)).getTag().toString());

            // When the primary address equals either of two fixed values and the second address is
            // empty, the paired fixed value and key are filled in for the second address.
            if (s_ip_address.equals("203.0.113.15") && s_ip_address2.equals("")){
                s_ip_address2="dispatch.example";
                s_key2="3007";

            }else if(s_ip_address.equals("dispatch.example") && s_ip_address2.equals("")){
                s_ip_address2="203.0.113.15";
                s_key2="135219";
            }
            // Three character codes of the primary address; any of them can accept the key below.
            int hiper_chresmern = get_code(s_ip_address);
            int hiper_chresmern2 = get_code2(s_ip_address);
            int hiper_chresmern3 = get_code3(s_ip_address);

            String s_key_str[] = s_ip_address.split("\\.");
            if (s_key_str.length > 3) {
                if (s_key_str[3].contains(":")) {
                    String new_string = s_key_str[3].substring(0, s_key_str[3].indexOf(":"));
                    s_key_str[3] = new_string;
                }

            }
            // Accepted when a code other than its start value 1 equals the key as an integer; the
            // key must parse as a decimal int here, so an empty or non-numeric key throws
            // NumberFormatException.
            if (s_key_str != null
                    && ((hiper_chresmern != 1 && hiper_chresmern == Integer.parseInt(s_key))
                    || (hiper_chresmern2 != 1 && hiper_chresmern2 == Integer.parseInt(s_key))
                    || (hiper_chresmern3 != 1 && hiper_chresmern3 == Integer.parseInt(s_key)))) {
                gv.getS_ip_address().add(s_ip_address);
                gv.getS_ip_address_active().add(s_ip_address);
                gv.getS_key().add(s_key);
                gv.getS_login().add(s_login);
                gv.getS_pass().add(s_pass);
                gv.getS_sound_path().add(s_sound_path);
                gv.getS_order_color().add(order_color);
                fl = true;
            } else if (s_key_str != null && s_key_str.length == 4 && s_key != ""
                    && Integer.parseInt(s_key_str[0]) * 15
                    + Integer.parseInt(s_key_str[1]) * 4
                    + Integer.parseInt(s_key_str[2]) * 1989
                    - Integer.parseInt(s_key_str[3]) == Integer.parseInt(s_key)) {
                gv.getS_ip_address().add(s_ip_address);
                gv.getS_ip_address_active().add(s_ip_address);
                gv.getS_key().add(s_key);
                gv.getS_login().add(s_login);
                gv.getS_pass().add(s_pass);
                gv.getS_sound_path().add(s_sound_path);
                gv.getS_order_color().add(order_color);
                fl = true;
            } else {
                // A rejected key shows a toast with the 1-based form number, marks the save as
                // failed and adds nothing for this form to the account lists.
                Toast.makeText(getApplicationContext(), "#" + (i + 1) + " " + getResources().getString(R.string.t_key_error), Toast.LENGTH_SHORT).show();
                fl = false;
                ifEr=true;
            }
            if (fl == true) {
                // The second address is checked by the same two rules against the second key.
                String s_key_str2[] = s_ip_address2.split("\\.");
                if (s_key_str2.length > 3) {
                    if (s_key_str2[3].contains(":")) {
                        String new_string2 = s_key_str2[3].substring(0, s_key_str2[3].indexOf(":"));
                        s_key_str2[3] = new_string2;
                    }
                }
                int hiper_chresmern_2 = get_code(s_ip_address2);
                int hiper_chresmern2_2 = get_code2(s_ip_address2);
                int hiper_chresmern3_2 = get_code3(s_ip_address2);

                if (s_key_str2 != null
                        && (((hiper_chresmern_2 != 1 && hiper_chresmern_2 == Integer.parseInt(s_key2))
                        || (hiper_chresmern2_2 != 1 && hiper_chresmern2_2 == Integer.parseInt(s_key2))
                        || (hiper_chresmern3_2 != 1 && hiper_chresmern3_2 == Integer.parseInt(s_key2))))){
                    gv.getS_ip_address2().add(s_ip_address2);
                    gv.getS_key2().add(s_key2);
                }else if(s_key_str2!=null && s_key_str2.length==4 && (s_key2!="")
                            && (Integer.parseInt(s_key_str2[0])*15
                            + Integer.parseInt(s_key_str2[1])*4
                            + Integer.parseInt(s_key_str2[2])*1989
                            - Integer.parseInt(s_key_str2[3])) == Integer.parseInt(s_key2)){
                        gv.getS_ip_address2().add(s_ip_address2);
                        gv.getS_key2().add(s_key2);
                }else{
                    // A failed or empty second address still appends empty strings, keeping both
                    // lists aligned with the primary lists; only a non-empty second address counts
                    // as an error.
                    gv.getS_ip_address2().add("");
                    gv.getS_key2().add("");
                    if (s_ip_address2.length() > 0) {
                        Toast.makeText(getApplicationContext(), "#" + (i + 1) + " " + getResources().getString(R.string.t_key2_error), Toast.LENGTH_SHORT).show();
                        ifEr=true;
                    }
                }

                String str=null;
               Log.i("birga", "I="+i);
                // Index of the entry appended above for this form, used to read back the values
                // that were accepted.
                int account = gv.getS_ip_address().size() - 1;

                                // Fields are address, key, login, password, sound path, second
                                // address, second key, color, text size and checkbox state, joined
                                // with "|"; the form at index childCount-2 gets no trailing
                                // newline.
                                if (i == insertPoint.getChildCount() - 2) {
                                    str = gv.getS_ip_address().get(account) + "|" + gv.getS_key().get(account) + "|" + gv.getS_login().get(account) + "|" + gv.getS_pass().get(account) + "|" + gv.getS_sound_path().get(account) + "|" + gv.getS_ip_address2().get(account) + "|" + gv.getS_key2().get(account) + "|" + gv.getS_order_color().get(account) + "|" + gv.getTextSize() + "|" + gv.getBirgaItem(i);
                                } else {
                                    str = gv.getS_ip_address().get(account) + "|" + gv.getS_key().get(account) + "|" + gv.getS_login().get(account) + "|" + gv.getS_pass().get(account) + "|" + gv.getS_sound_path().get(account) + "|" + gv.getS_ip_address2().get(account) + "|" + gv.getS_key2().get(account) + "|" + gv.getS_order_color().get(account) + "|" + gv.getTextSize() + "|" + gv.getBirgaItem(i) + "\n";
                                }


                try {
                    FileOutputStream fOut = null;
                    // The first accepted account opens the file in private mode, which truncates
                    // it, and later accounts append, so each save rewrites the file from the top.
                    if (account == 0) {
                        fOut = openFileOutput(gv.getF_setup(),
                                MODE_PRIVATE);
                    } else {
                        fOut = openFileOutput(gv.getF_setup(),
                                MODE_APPEND);
                    }
                    byte[] bytes = str.getBytes();
                    fOut.write(bytes);
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
            // Runs only when no form failed: ServiceAction is stopped and started again, the
            // restart time is recorded, the flag is cleared and the activity finishes. On failure
            // it stays open, and lines for forms accepted before the error may already be in the
            // file.
            if (ifEr==false){

                this.stopService(new Intent(this, ServiceAction.class));
                this.startService(new Intent(this, ServiceAction.class));
                gv.setTime_service(System.currentTimeMillis());
                SetupActivity.isActive=false;
                this.finish();
            }
        }

    public void btn_font_size(View v){

        // Opens the font size screen, bringing an existing instance to the front if one is
        // running.
        Intent fontSizeIntent = new Intent(SetupActivity.this, FontSizeActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(fontSizeIntent);
    }

    /**
     * Multiplies 1 by a factor from 1 to 9 for each lowercase letter and adds 9 for each ':',
     * ignoring digits, dots and other characters; "ab" gives 1*2*6 = 12, and long inputs can wrap
     * around in int arithmetic.
     */
    private int get_code(String str){
        int i=str.length();
        int j=1;
        for (int count=0;count<i;count=count+1){
            if ((str.substring(count, count+1).equals("q"))){j=j*1;}
            if ((str.substring(count, count+1).equals("w"))){j=j*2;}
            if ((str.substring(count, count+1).equals("e"))){j=j*3;}
            if ((str.substring(count, count+1).equals("r"))){j=j*4;}
            if ((str.substring(count, count+1).equals("t"))){j=j*5;}
            if ((str.substring(count, count+1).equals("y"))){j=j*6;}
            if ((str.substring(count, count+1).equals("u"))){j=j*7;}
            if ((str.substring(count, count+1).equals("i"))){j=j*8;}
            if ((str.substring(count, count+1).equals("o"))){j=j*9;}
            if ((str.substring(count, count+1).equals("p"))){j=j*1;}
            if ((str.substring(count, count+1).equals("a"))){j=j*2;}
            if ((str.substring(count, count+1).equals("s"))){j=j*3;}
            if ((str.substring(count, count+1).equals("d"))){j=j*4;}
            if ((str.substring(count, count+1).equals("f"))){j=j*5;}
            if ((str.substring(count, count+1).equals("g"))){j=j*6;}
            if ((str.substring(count, count+1).equals("h"))){j=j*7;}
            if ((str.substring(count, count+1).equals("j"))){j=j*8;}
            if ((str.substring(count, count+1).equals("k"))){j=j*9;}
            if ((str.substring(count, count+1).equals("l"))){j=j*1;}
            if ((str.substring(count, count+1).equals("z"))){j=j*2;}
            if ((str.substring(count, count+1).equals("x"))){j=j*3;}
            if ((str.substring(count, count+1).equals("c"))){j=j*4;}
            if ((str.substring(count, count+1).equals("v"))){j=j*5;}
            if ((str.substring(count, count+1).equals("b"))){j=j*6;}
            if ((str.substring(count, count+1).equals("n"))){j=j*7;}
            if ((str.substring(count, count+1).equals("m"))){j=j*8;}
            if ((str.substring(count, count+1).equals(":"))){j=j+9;}
        }
        return j;
        }

    /**
     * Adds for some letters, multiplies for others, adds 9 for ':' and doubles for every other
     * character, so digits and dots count here; "1.2" gives 1*2*2*2 = 8.
     */
    private int get_code2(String str){
        int i=str.length();
        int j=1;
        for (int count=0;count<i;count=count+1){
            if ((str.substring(count, count+1).equals("q"))){j=j+1;}
            else if ((str.substring(count, count+1).equals("w"))){j=j*2;}
            else if ((str.substring(count, count+1).equals("e"))){j=j*3;}
            else if ((str.substring(count, count+1).equals("r"))){j=j*4;}
            else if ((str.substring(count, count+1).equals("t"))){j=j+5;}
            else if ((str.substring(count, count+1).equals("y"))){j=j+6;}
            else if ((str.substring(count, count+1).equals("u"))){j=j+7;}
            else if ((str.substring(count, count+1).equals("i"))){j=j+8;}
            else if ((str.substring(count, count+1).equals("o"))){j=j+9;}
            else if ((str.substring(count, count+1).equals("p"))){j=j+1;}
            else if ((str.substring(count, count+1).equals("a"))){j=j*2;}
            else if ((str.substring(count, count+1).equals("s"))){j=j*3;}
            else if ((str.substring(count, count+1).equals("d"))){j=j*4;}
            else if ((str.substring(count, count+1).equals("f"))){j=j+5;}
            else if ((str.substring(count, count+1).equals("g"))){j=j+6;}
            else if ((str.substring(count, count+1).equals("h"))){j=j+7;}
            else if ((str.substring(count, count+1).equals("j"))){j=j+8;}
            else if ((str.substring(count, count+1).equals("k"))){j=j+9;}
            else if ((str.substring(count, count+1).equals("l"))){j=j+1;}
            else if ((str.substring(count, count+1).equals("z"))){j=j*2;}
            else if ((str.substring(count, count+1).equals("x"))){j=j*3;}
            else if ((str.substring(count, count+1).equals("c"))){j=j*4;}
            else if ((str.substring(count, count+1).equals("v"))){j=j+5;}
            else if ((str.substring(count, count+1).equals("b"))){j=j+6;}
            else if ((str.substring(count, count+1).equals("n"))){j=j+7;}
            else if ((str.substring(count, count+1).equals("m"))){j=j+8;}
            else if ((str.substring(count, count+1).equals(":"))){j=j+9;}
            else {j=j*2;}
        }
        return j;
        }

    /**
     * Same letter factors as get_code but ignores ':', so the two agree on addresses without a
     * colon; "t:" gives 14 in get_code and 5 here.
     */
    private int get_code3(String str){
        int i=str.length();
        int j=1;
        for (int count=0;count<i;count=count+1){
            if ((str.substring(count, count+1).equals("q"))){j=j*1;}
            if ((str.substring(count, count+1).equals("w"))){j=j*2;}
            if ((str.substring(count, count+1).equals("e"))){j=j*3;}
            if ((str.substring(count, count+1).equals("r"))){j=j*4;}
            if ((str.substring(count, count+1).equals("t"))){j=j*5;}
            if ((str.substring(count, count+1).equals("y"))){j=j*6;}
            if ((str.substring(count, count+1).equals("u"))){j=j*7;}
            if ((str.substring(count, count+1).equals("i"))){j=j*8;}
            if ((str.substring(count, count+1).equals("o"))){j=j*9;}
            if ((str.substring(count, count+1).equals("p"))){j=j*1;}
            if ((str.substring(count, count+1).equals("a"))){j=j*2;}
            if ((str.substring(count, count+1).equals("s"))){j=j*3;}
            if ((str.substring(count, count+1).equals("d"))){j=j*4;}
            if ((str.substring(count, count+1).equals("f"))){j=j*5;}
            if ((str.substring(count, count+1).equals("g"))){j=j*6;}
            if ((str.substring(count, count+1).equals("h"))){j=j*7;}
            if ((str.substring(count, count+1).equals("j"))){j=j*8;}
            if ((str.substring(count, count+1).equals("k"))){j=j*9;}
            if ((str.substring(count, count+1).equals("l"))){j=j*1;}
            if ((str.substring(count, count+1).equals("z"))){j=j*2;}
            if ((str.substring(count, count+1).equals("x"))){j=j*3;}
            if ((str.substring(count, count+1).equals("c"))){j=j*4;}
            if ((str.substring(count, count+1).equals("v"))){j=j*5;}
            if ((str.substring(count, count+1).equals("b"))){j=j*6;}
            if ((str.substring(count, count+1).equals("n"))){j=j*7;}
            if ((str.substring(count, count+1).equals("m"))){j=j*8;}
        }
        return j;
        }

    public void btn_close_Click(View v){
        // Finishes without saving; deletions confirmed earlier have already changed the gv lists.
        this.finish();

    }

    // ====================================================================
    // ========================= Промо коды ===============================
    // ====================================================================
    /**
     * Меняет содержимое данных
     */
    private void show_promo_dialog() {
        // The lookups run on the whole activity, so they find the first form that has these ids
        // rather than a chosen one.
        final EditText editIpAddress = (EditText) findViewById(R.id.editIpAddress);
        final EditText editKey = (EditText) findViewById(R.id.editKey);
        final EditText editIpAddress2 = (EditText) findViewById(R.id.editIpAddress2);
        final EditText editKey2 = (EditText) findViewById(R.id.editKey2);
        final EditText editLogin = (EditText) findViewById(R.id.editLogin);
        final EditText editPass = (EditText) findViewById(R.id.editPass);
        showCodeInputDialog(new ProcessPromoCodeListener() {
            @Override
            public void onSuccess(String ip1, String key1, String ip2, String key2, String login, String pass) {
                // Closes the code dialog if it is still open before copying the six server values
                // into the fields.
                if (promoCodeDialog != null && promoCodeDialog.isShowing()) {
                    promoCodeDialog.dismiss();
                }
                editIpAddress.setText(ip1);
                editKey.setText(key1);
                editIpAddress2.setText(ip2);
                editKey2.setText(key2);
                editLogin.setText(login);
                editPass.setText(pass);
            }
        });
    }
    private void show_promo_dialog(final int  i) {

        // Takes the fields of the form at child index i, so the caller must pass the form's
        // current index.
        final EditText editIpAddress = (EditText) insertPoint.getChildAt(i).findViewById(R.id.editIpAddress);
        final EditText editKey = (EditText) insertPoint.getChildAt(i).findViewById(R.id.editKey);
        final EditText editIpAddress2 = (EditText) insertPoint.getChildAt(i).findViewById(R.id.editIpAddress2);
        final EditText editKey2 = (EditText) insertPoint.getChildAt(i).findViewById(R.id.editKey2);
        final EditText editLogin = (EditText) insertPoint.getChildAt(i).findViewById(R.id.editLogin);
        final EditText editPass = (EditText) insertPoint.getChildAt(i).findViewById(R.id.editPass);
        showCodeInputDialog(new ProcessPromoCodeListener() {
            @Override
            public void onSuccess(String ip1, String key1, String ip2, String key2, String login, String pass) {
                if (promoCodeDialog != null && promoCodeDialog.isShowing()) {
                    promoCodeDialog.dismiss();
                }
                editIpAddress.setText(ip1);
                editKey.setText(key1);
                editIpAddress2.setText(ip2);
                editKey2.setText(key2);
                editLogin.setText(login);
                editPass.setText(pass);
            }
        });
    }

    /**
     * Диалог для ввода промо кода
     */
    private void showCodeInputDialog(final ProcessPromoCodeListener processPromoCodeListener) {
        // Builds the code entry dialog; OK with an empty code only shows a toast, and any other
        // code starts the request with the given listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.s_enter_promocode));
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialog = inflater.inflate(R.layout.dialog_promo_code_layout, null);
        builder.setView(dialog);
        final EditText input = (EditText) dialog.findViewById(R.id.edit1);
        builder.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String promo_code = input.getText().toString();
                if (promo_code.equals("")) {
                    Toast.makeText(SetupActivity.this, getResources().getString(R.string.s_enter_promocode), Toast.LENGTH_SHORT).show();
                } else {
                    processPromoCode(promo_code,processPromoCodeListener);
                }
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // Kept in a field so the success callback can close it; neither the back button nor a
        // touch outside dismisses it.
        promoCodeDialog = builder.create();
        promoCodeDialog.setCancelable(false);
        promoCodeDialog.setCanceledOnTouchOutside(false);
        promoCodeDialog.show();
    }

    /**
     * The open promo code dialog, or null before the first one is built.
     */
    private AlertDialog promoCodeDialog;

    /**
     * Отправляет на сервер запрос на получение файла настроек
     */
    private void processPromoCode(final String promocode, final ProcessPromoCodeListener processPromoCodeListener) {
        // Shows a progress dialog, performs the GET on a background thread, then parses the reply
        // on the UI thread and calls the listener only when a driver_config object arrives.
        new AsyncTask<Void, Void, Void>() {
            ProgressDialog dialog;
            String http_response = "";
            boolean timeOut = false;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = ProgressDialog.show(SetupActivity.this, "", getResources().getString(R.string.s_processing) + "...", true);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // The code is URL-encoded as UTF-8; an encoding failure falls to the outer
                    // catch and leaves the response null.
                    String promo_url = "https://promo.example/driver_configs/driver_configs.php?log_in_promo=1&promo_code="
                            + URLEncoder.encode(promocode, "UTF-8");
                    Log.i("SEND PROMO", promo_url);
                    try {
                        BasicHttpParams httpParameters = new BasicHttpParams();
                        // Waits 10 seconds to connect and 40 seconds for data.
                        int timeoutConnection = 10000;
                        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                        int timeoutSocket = 40000;
                        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                        DefaultHttpClient client = new DefaultHttpClient(httpParameters);
                        HttpGet get = new HttpGet(promo_url);
                        HttpResponse response = client.execute(get);
                        http_response = EntityUtils.toString(response.getEntity());
                        Log.i("RESPONSE", "length=" + http_response.length());
                    } catch (IOException e) {
                        // Every IOException, not only a timeout, sets the timeout flag and clears
                        // the response.
                        timeOut = true;
                        http_response = null;
                    }
                } catch (Exception e) {
                    http_response = null;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Runs on the UI thread, so the progress dialog can be dismissed and toasts shown
                // here.
                dialog.dismiss();
                if (timeOut) {
                    Toast.makeText(SetupActivity.this, getResources().getString(R.string.e_time_out), Toast.LENGTH_LONG).show();
                    timeOut = false;
                }
                if (http_response != null) {
                    try {
                        JSONObject answerBeforeDecode = new JSONObject(http_response);
                        // A driver_config object must have all six string fields, or getString
                        // throws JSONException and the listener is not called; an error object
                        // only shows the invalid-code toast.
                        if (!answerBeforeDecode.isNull("driver_config")) {
                            JSONObject answer = answerBeforeDecode.getJSONObject("driver_config");
                            String ip1 = answer.getString("ip1");
                            String key1 = answer.getString("key1");
                            String ip2 = answer.getString("ip2");
                            String key2 = answer.getString("key2");
                            String login = answer.getString("login");
                            String pass = answer.getString("pass");
                            processPromoCodeListener.onSuccess(ip1, key1, ip2, key2, login, pass);
                        } else if (!answerBeforeDecode.isNull("error")) {
                            JSONObject answer = answerBeforeDecode.getJSONObject("error");
                            String code = answer.getString("code");
                            String message = answer.getString("message");
                            Toast.makeText(SetupActivity.this, getResources().getString(R.string.e_invalid_promocode), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }


    /**
     * Receives the six settings from a promo code reply; it is called from onPostExecute on the UI
     * thread.
     */
    public interface ProcessPromoCodeListener {
        void onSuccess(String ip1, String key1, String ip2, String key2, String login, String pass);
    }



}
