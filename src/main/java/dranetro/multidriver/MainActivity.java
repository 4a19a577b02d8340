/*
 * Shows one merged list of open orders from several dispatch accounts, lets the driver ask for
 * one, and keeps a background service running. onCreate reads the accounts from a private
 * "|"-separated settings file into the shared application object gv. A one-second thread then
 * posts to handler, which runs check_service, checkAndUpdate and check_my_order on the main
 * thread. checkAndUpdate joins every account's order array, tags each order with that account's
 * color index, sorts the result by creation time and passes it to updateOrderList, which builds
 * the rows that MySimpleAdapter styles. Tapping a row only appends a request string to that
 * account's pending array in gv; nothing in this class sends it. saveSettings writes the accounts
 * back in the field order open_file reads.
 */
package dranetro.multidriver;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * The LocationListener callbacks are all empty; row distances use the last coordinates that gv
 * holds, not updates received here.
 */
public class MainActivity extends Activity  implements LocationListener {

    /**
     * Set in onCreate from the application context. Its per-account lists are indexed by account
     * position and filled by open_file, and the timer ticks then read them.
     */
    Global_vars gv;
    /**
     * Static, so after the activity is recreated it points to the newest instance's list view.
     */
    public static ListView listOrder; //список для отображения текущих заказов
    /**
     * Volatile because the timer thread reads it while onDestroy writes it on the main thread;
     * without that the loop might never see the stop.
     */
    volatile boolean active = true; //флаг работы потока-таймера, используется в onStart
    /**
     * Stays non-null once started, so a later onStart on the same instance does not start a second
     * ticking thread.
     */
    Thread timer = null; //поток-таймер, запускается в onStart
    /**
     * Static and set in onCreate; the take-order dialog in the item click listener is built on it.
     */
    public static Context context; //используется при создании диалога
    public Handler handler; //обработчик сообщений
    /**
     * True from the first back press until MyTimerTask clears it 3 s later; a second press while
     * it is true ends the app.
     */
    private boolean want_exit = false; //флаг выхода из приложения, используется при однократном нажатии кнопки назад
    private Timer mTimer; //таймер используется при однократном нажатии кнопки назад
    private MyTimerTask mMyTimerTask; //используется при однократном нажатии кнопки назад
    private PermissionApplication mPermission;
    /**
     * Requested once in onCreate; whatever the answer, onRequestPermissionsResult restarts the
     * service.
     */
    private final String[] mPermissions2 = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Order matters: gv and listOrder must be set before open_file and the handler run, because
     * open_file fills the per-account lists the ticks read and the ticks redraw listOrder.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Stays 0 below FROYO; on newer systems it becomes the display's Surface rotation
        // constant, a value from 0 to 3.
        int orientation=0;

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            orientation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).
                    getDefaultDisplay().getRotation(); }
        Log.i("screen",""+orientation);

        setContentView(R.layout.activity_main);
        gv = (Global_vars)getApplicationContext(); // загружаем глобальные переменные
        MainActivity.context = this;
        gv.setScreenOrientation(orientation);
        listOrder =(ListView)findViewById(R.id.listOrder); // загружаем список для отображения текущих заказов
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Only FileNotFoundException is handled inside open_file; any other IOException is logged
        // here and start-up goes on with whatever gv already holds.
        try {
            open_file();
        } catch (IOException e) {
            e.printStackTrace();
        } //открываем настройки приложения из файла заданного пользователем
        // Stamping the time now makes check_service wait more than 10 s before its first restart
        // of the service.
        gv.setTime_service(System.currentTimeMillis()); //запускаем таймер мониторинга relogin службы
        //обработчик сообщения от таймера мониторигна работы службы на <<<залогиненность>>>
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                check_service();  // см ниже
                // Rebuilds gv's main order list every tick, and the click listener below indexes
                // that list by row position.
                checkAndUpdate(); // см ниже
                check_my_order(); // см ниже
            }
        };

        gv.setWork_application(1); //основное приложение активно
        // Pause in milliseconds, so 5000 means 5 s between HTTP requests.
        gv.setHttp_timer(5000); // устанавливаем паузу между HTTP запросами к серверам

        mPermission = new PermissionApplication(this);
        mPermission.requestPermissions(mPermissions2);
        // The service is started here only when gv marks it stopped. check_service restarts it
        // later if its time stamp goes stale.
        if(gv.getWork_service()==0) {
            Intent srv = new Intent(this, ServiceAction.class);
            startService(srv);
        } //если служба остановлена, то запускаем ее


        listOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() { //нажатие на заказ в списке
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // Counts pending take-order strings across all accounts. Each array is scanned
                // until its first null, so entries are expected to be packed from index 0.
                int ms = 0; // количество уже взятых заказов
                if (gv.getURL_set_order_list().size() > 0) { // если не список не нулевой
                    for (int hh = 0; hh < gv.getURL_set_order_list().size(); hh++) { // перебираем все постоянные
// и считаем сколько у нас взято
                        int h1 = 0;
                        while (gv.getURL_set_order_list().get(hh)[h1] != null) {
                            h1 = h1 + 1;
                            ms = ms + 1;
                        }
                    }
                }
                // Counts listed orders whose field 1 is non-empty, the same field that makes
                // updateOrderList prefix the street with "+".
                int count_new_order = 0;
                for (int l = 0; l < gv.getMain_order_list().length; l++) { // перебираем список заказов
                    if (gv.getMain_order_list()[l][1].length() > 0) {
                        count_new_order = count_new_order + 1;
                    }
                }
                // Any pending request or any such order blocks a new one. For example, one pending
                // string on each of two accounts gives ms = 2, so only the toast appears.
                if (ms + count_new_order > 0) { // если уже взят один, то выводим сообщение что повторный заказ взять нельзя
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.t_you_already_take_order),
                            Toast.LENGTH_LONG).show();
                } else {
                    // The dialog text is field 2, plus " - " and field 3 when present and
                    // non-empty, the same as the row's street text without its "+".
                    String message_order = gv.getMain_order_list()[position][2];
                    if(gv.getMain_order_list()[position].length>3){
                        if (!gv.getMain_order_list()[position][3].equals("")) {
                            message_order = message_order + " - " + gv.getMain_order_list()[position][3];
                        }
                    }
                    // Not cancelable, so the dialog closes only through Yes or No.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(getResources().getString(R.string.btn_take_order))
                            .setIcon(R.drawable.icon)
                            .setCancelable(false)
                            .setMessage(message_order)
                            .setPositiveButton(R.string.btn_yes,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // кнопка да
                                            try {
                                                // Finds the account whose order array holds the
                                                // tapped order id and whose color equals the row's
                                                // color; the last match wins, and it falls back to
                                                // account 0 when none matches.
                                                int g = 0;
                                                for (int f = 0; f < gv.getOrder_list().size(); f++) {
                                                    if (gv.getOrder_list().get(f) != null) {
                                                        for (int fe = 0; fe < gv.getOrder_list().get(f).length; fe++) {
                                                            if (gv.getOrder_list().get(f)[fe][0].equals(gv.getMain_order_list()[position][0]) &&
                                                                    (gv.getS_order_color().get(f)).equals(Integer.parseInt(gv.getMain_order_list_colors()[position]))) {
                                                                g = f;
                                                            }
                                                        }
                                                    }
                                                }
                                                // Puts the request into the first null slot of
                                                // account g's pending array, which open_file sizes
                                                // at 100 slots.
                                                if(gv.getURL_set_order_list().size()>0 && gv.getURL_set_order_list().size()>g) {
                                                    int s = 0;
                                                    while (gv.getURL_set_order_list().get(g)[s] != null) {
                                                        s = s + 1;
                                                    }
                                                    // A query fragment carrying the order id. Later taps
                                                    // count it in ms above.
                                                    gv.getURL_set_order_list().get(g)[s] = "&set_order=1&id_order=" + gv.getMain_order_list()[position][0];
                                                }

                                            } catch (Exception e) { e.printStackTrace(); }
                                        }
                                    })
                            .setNegativeButton(R.string.btn_no,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // кнопка нет
                                            dialog.cancel();
                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });
    }



    /* Функция проверки полученных с сервера заказа
     */
    private void check_my_order() {
        // Order_assigned and Update_http share account indexes; an account opens the accept dialog
        // only while its flag is true.
        if(gv.getOrder_assigned()!=null) {
            if (gv.getOrder_assigned().size()>0) {
                for (int i=0; i<gv.getOrder_assigned().size(); i++){
                    if(gv.getOrder_assigned().get(i)!=null && gv.getOrder_assigned().get(i)[0] != null && gv.getUpdate_http().get(i)) { //берем полученные с сервера заказы указанные за одним из акаунтов и запускаем для них диалог
                        // The flag is cleared before the launch, so the next one-second tick does
                        // not open a second dialog for the same account until the flag is true
                        // again.
                        gv.getUpdate_http().set(i, false);
                        // NEW_TASK is added to the intent; login_id tells the dialog which account
                        // index the order belongs to.
                        Intent dialogIntent = new Intent(this, Dialog_order_accept.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // запускаем диалоговое окно принятия или не принятия заказа
                        dialogIntent.putExtra("login_id",i);
                        startActivity(dialogIntent);
                    }
                }
            }
        }
    }

    // The service polls only with the location permission, so it starts again once the user answers.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Runs for any requestCode and whatever grantResults holds, stopping the service and
        // starting it again.
        stopService(new Intent(this, ServiceAction.class));
        startService(new Intent(this, ServiceAction.class));
    }

    public void btn_relogin(View v) {
        // REORDER_TO_FRONT brings an existing login screen forward instead of stacking a new one;
        // the settings button below does the same.
        Intent intent = new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }


    public void btn_settings(View v) {
        Intent intent = new Intent(this, SetupActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }


    /* основная функция обработки заказов
     */

    private void checkAndUpdate() {

        ArrayList<String[]> data = new ArrayList<String[]>();
        // gv's live list, one entry per account, where an entry is null while that account has no
        // order array.
        ArrayList<String[][]> orders = gv.getOrder_list();

        // Sums each account's array length, nulls included, to size the merged arrays.
        int o_count = 0;
        for (int i=0; i<orders.size(); i++) {
            if(orders.get(i)!=null) {
                o_count += orders.get(i).length;
            }
        }
        String[][] orders_temp=null;
        String[] orders_temp_colors=null;

        if(o_count >0) {
            // orders_temp holds each order's field array and orders_temp_colors, at the same
            // index, the color index of the account it came from.
            orders_temp = new String[o_count][];
            orders_temp_colors = new String[o_count];

            int j = 0;
            // перебираем все полученные списки
            for (int i=0; i<orders.size(); i++){

                if(orders.get(i)!=null) {
                    // перебираем элементы в каждом списке
                    for(int k = 0; k < orders.get(i).length; k++){
                        if(orders.get(i)[k] != null){
                            orders_temp[j] = orders.get(i)[k];
                            // The account's color becomes a string, for example 3 becomes "3";
                            // updateOrderList parses it back to match accounts and pick a
                            // background.
                            orders_temp_colors[j]  = gv.getS_order_color().get(i) + "";
                            j++;
                        }
                    }
                }
            }
        }
            // сортировка заказов по времени создания, вначале самый старый.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Bubble sort on field 14 in yyyy-MM-dd HH:mm:ss form. A pair swaps only when the
            // first is strictly later, so equal times keep their order; an order at 10:05 before
            // one at 09:50 on the same day is swapped. Pairs that fail to parse are left as they
            // are.
            if (orders_temp != null) {
                for (int last = orders_temp.length - 1; last > 0; last--) {
                    for (int i = 0; i < last; i++) {
                        Date date1 = null;
                        Date date2 = null;
                        try {
                            date1 = sdf.parse(orders_temp[i][14]);
                            date2 = sdf.parse(orders_temp[i + 1][14]);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (date1 != null && date2 != null) {
                            if (date1.compareTo(date2) > 0) {
                                // The color array is swapped in step, so index i still names the
                                // account of order i.
                                String[] temp = orders_temp[i];
                                String temp_color = orders_temp_colors[i];
                                orders_temp[i] = orders_temp[i + 1];
                                orders_temp_colors[i] = orders_temp_colors[i + 1];
                                orders_temp[i + 1] = temp;
                                orders_temp_colors[i + 1] = temp_color;
                            }
                        }
                    }
                }
            }

        // With no orders both become null and updateOrderList clears the adapter.
        gv.setMain_order_list(orders_temp);
        gv.setMain_order_list_colors(orders_temp_colors);
        updateOrderList(listOrder,orders_temp,orders_temp_colors);
    }

    /*  функция обновления списка заказов в основном окне программы
     *    list - ссылка на список для отображения заказов
     *    item - массив с заказами
     *    colors - дополнительный массив с информацией о заказах, для прорисовки бары с порядковым номером аккаунта
     *    с которого был получен этот заказ
     */
    private void updateOrderList(ListView list, String[][] item,String[] colors) {

        // Null means no orders: the adapter is removed and the list shows nothing.
        if(item==null){
            list.setAdapter(null);
            return;
        }
        // Declared outside the loop, but each one is reassigned for every row, so no value leaks
        // from one row to the next.
        String area = "";
        String car_type = "";
        String distance = "";
        String order_time = "";
        String street;
        String summ = "";
        String order_type = "";

        String comment = "";
        String add_tarif = "";
        String color = "";
        ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>>();
        // sdf parses server times and sdf2 keeps only hour and minute for the row.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");


        for(int i=0; i < item.length; i++) {
            // ai ends as the account whose list holds this id and whose color is the row's color,
            // which separates accounts that list the same id. It stays 7 when no account matches.
            int ai = 7;
            for(int a = 0; a < gv.getOrder_list().size(); a++) {
                if(gv.getOrder_list().get(a) != null) {
                    for(int a2=0; a2 < gv.getOrder_list().get(a).length; a2++) {


                        if (gv.getOrder_list().get(a)[a2][0].equals(item[i][0]) && gv.getS_order_color().get(a).equals(Integer.parseInt(colors[i]))) {
                            ai = a;
                            break;
                        }
                    }
                }
            }
            //определяем район куда надо ехать
            if (gv.getSectors_list()!=null && gv.getSectors_list().get(ai)!= null && gv.getSectors_list().get(ai).length > 1 && item[i]!=null && item[i].length>12) {
                area = get_area_name(item[i][12],ai);
            } else {
                area = "";
            }
            //определяем тип машины по тарифу
            if (gv.getTarif_list()!=null && gv.getTarif_list().get(ai)!=null && gv.getTarif_list().get(ai).length>1 && item[i].length>6){
                // Field 6 is parsed as an index into the account's tariff table, and column 0 of
                // that entry is shown as the car type.
                car_type = gv.getTarif_list().get(ai)[Integer.parseInt(item[i][6])][0];

            } else {
                car_type = "";
            }
            // A distance is shown only for status "5" or "4" in field 13, when the order's
            // coordinates in fields 8 and 9 and the device's last position are all non-zero.
            if(item[i].length>13 && (item[i][13].equals("5") || item[i][13].equals("4")) && Double.parseDouble(item[i][8])!=0.0 && Double.parseDouble(item[i][9])!=0.0 && gv.getLatitude_last()!=0.0 && gv.getLongitude_last() !=0.0){
                // gps2m returns meters, which become km with one decimal: 2345 m gives
                // round(23.45) = 23, then 2.3 followed by the km string.
                distance = String.valueOf(Math.round(gps2m(Double.parseDouble(item[i][8]), Double.parseDouble(item[i][9]), gv.getLatitude_last(), gv.getLongitude_last())/100.0)/10.0) + " " + getString(R.string.t_km);
            } else {
                distance = "";
            }
            // Field 11 is the price, with gv's unit added; "0" means no price.
            if(item[i].length>11 && !item[i][11].equals("0")){
                summ = item[i][11] + gv.getS_unit();
            } else {
                summ = "";
            }
            //проверяем надо ли показывать цену клиенту
            if(gv.getS_display_cost().get(ai).equals("f")){
                summ = "";
            }
            //при показе цены добавляем значение в км
            if(gv.getS_display_cost().get(ai).equals("t") && item[i].length>15 && !item[i][15].equals("0")){
                if(!summ.equals("")){
                    summ = summ + "/" + item[i][15] + getString(R.string.t_km);
                } else {
                    summ = "-/" + item[i][15] + getString(R.string.t_km);
                }
            }
            // Field 10 equal to "1" shows the t_bn text, which the adapter colors red.
            if(item[i][10].equals("1")){
                order_type = getString(R.string.t_bn);
            } else {
                order_type = "";
            }
            // The time comes from field 14, and a non-empty field 5 overrides it; a value that
            // fails to parse leaves the earlier result.
            order_time = "";
            if(item[i].length>14){
                try {
                    Date d = sdf.parse(item[i][14]);
                    order_time = sdf2.format(d);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if(item[i][5].length() >0){
                try {
                    Date d = sdf.parse(item[i][5]);
                    order_time = sdf2.format(d);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            comment = item[i][4];
            // A non-empty field 1 adds a leading "+", and the adapter draws such addresses in
            // blue.
            street = item[i][1].length() >0 ? "+"+item[i][2] : item[i][2];
            if(item[i][3].length() >0){
                street += (" - "+item[i][3]);
            }
            // Field 5 is also appended to the comment on its own line, so it appears both as the
            // time and in the comment.
            if(item[i][5].length() >0){
                if(!comment.equals("")){
                    comment = comment + "\n" + item[i][5];
                } else {
                    comment = item[i][5];
                }
            }

            // Field 16 holds comma-separated extra tariff codes. Each is looked up in column 0 of
            // the account's extra tariff table and shown by its column 1 name; codes with no entry
            // add nothing.
            if(item[i].length>16 && item[i][16]!=null && !item[i][16].equals("") && gv.getTarif_add_list()!=null && gv.getTarif_add_list().get(ai)!=null &&  gv.getTarif_add_list().get(ai).length >0){

                String[] tarif_add_temp = item[i][16].split(",");
                add_tarif = "";
                for(int u = 0; u< tarif_add_temp.length; u++){
                    for(int h = 0; h< gv.getTarif_add_list().get(ai).length; h++) {
                        if(tarif_add_temp[u].equals(gv.getTarif_add_list().get(ai)[h][0])) {
                            // The separator follows the position in the code list, so codes "1,3"
                            // with both known give "(name1, name3)".
                            if(u != tarif_add_temp.length-1){
                                add_tarif += gv.getTarif_add_list().get(ai)[h][1] + ", ";
                            }else{
                                add_tarif += gv.getTarif_add_list().get(ai)[h][1];
                            }
                        }
                    }
                }
                add_tarif = "(" +add_tarif + ")";

            } else {
                add_tarif = "";
            }
            // The account's color index as a string; the adapter swaps it for a background
            // resource.
            color = colors[i];

            //заполнение полей listview
            Map<String, String> m = new HashMap<String, String>();
            m.put("area", area);
            m.put("car_type", car_type);
            m.put("distance", distance);
            m.put("summ", summ);
            m.put("order_type",order_type);
            m.put("order_time", order_time);
            m.put("street", street);
            m.put("comment", comment);
            m.put("add_tarif",add_tarif);
            m.put("color",color);
            data.add(m);
        }
        //конец заполнения полей
        String[] from = { "area","car_type","distance","summ","order_type","order_time","street", "comment","add_tarif","color"};
        // Matched to the from keys by position, so both arrays must keep the same order and
        // length.
        int[] to = { R.id.order_area, R.id.order_car_type, R.id.order_distance,R.id.order_summ,R.id.order_type,R.id.order_time,R.id.order_address,R.id.order_comment,R.id.order_tarif_add,R.id.order_color};
        MySimpleAdapter sa = new MySimpleAdapter(this, data, R.layout.list_row, from, to);
        // The list is rebuilt every second, so the first visible row and its pixel offset are
        // saved and restored around setAdapter to keep the scroll where the driver left it.
        int index = list.getFirstVisiblePosition();
        View v = list.getChildAt(0);
        int top = (v == null) ? 0 : v.getTop();
        list.setAdapter(sa);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setSelectionFromTop(index,top);

    } // функция обнавления списка заказов в основном окне программы

    /**
     * SimpleAdapter calls setViewText for every TextView it binds, and this override styles each
     * one by its view id.
     */
    class MySimpleAdapter extends SimpleAdapter {
        public MySimpleAdapter(Context context, List<? extends Map<String, ?>> data,
                               int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }
        /**
         * Text sizes are gv's text size percent times a factor per field, with integer division:
         * text size 100 gives a 24 sp address, and 90 gives 90*24/100 = 21 sp.
         */
        public void setViewText(TextView v, String text) {
            super.setViewText(v, text); // установка текста
            v.setVisibility(View.VISIBLE); // a reused row shows again what an earlier row hid

            if(v.getId() == R.id.order_address) { //адрес с "+" выделяем синим, остальные - цветом темы
                try {
                    // Only text longer than two characters that starts with "+" is drawn blue; the
                    // other color depends on the light or dark style flag.
                    if (text.length() > 2 && text.substring(0, 1).equals("+")) {
                        v.setTextColor(Color.parseColor("#00a8ff"));
                    } else {
                        v.setTextColor(Color.parseColor(gv.getStyle_light() == 0 ? "#dde2e6" : "#000000"));
                    }
                } catch (Exception e){ v.setText("!!!"); }
                v.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.getTextSize() * 24 / 100);
            }else if(v.getId() == R.id.order_area) {
                try {
                    if (text.length() == 0) {
                        // Empty area, car type, type, comment, extra tariff and color fields are
                        // hidden with GONE, so they take no space in the row.
                        v.setVisibility(View.GONE);
                    }
                } catch (Exception e){ v.setText("!!!"); }
                v.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.getTextSize() * 13 / 100);
            }else if(v.getId() == R.id.order_car_type) {
                try {
                    if (text.length() == 0) {
                        v.setVisibility(View.GONE);
                    }
                } catch (Exception e){ v.setText("!!!"); }
                v.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.getTextSize() * 13 / 100);
            }else if(v.getId() == R.id.order_distance) {
                try {
                    if (text.length() == 0) {
                        v.setVisibility(View.GONE);
                    } else if(!text.equals("") && Double.parseDouble(text.substring(0,text.indexOf(" ")))<=2.0){
                        v.setTextColor(Color.parseColor("#00a8ff"));
                    } else {
                        v.setTextColor(gv.getStyle_light() == 0 ? Color.parseColor("#a7a7a7") : Color.parseColor("#686a6b"));
                    }

                } catch (Exception e){ v.setText("!!!"); }
                v.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.getTextSize() * 13 / 100);
            }else if(v.getId() == R.id.order_summ) {
                v.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.getTextSize() *  17 / 100);
            }else if(v.getId() == R.id.order_type) {
                try {
                    if (text.length() == 0) {
                        v.setVisibility(View.GONE);
                    } else if(text.equalsIgnoreCase(getString(R.string.t_bn))){
                        v.setTextColor(Color.RED);
                    } else {
                        v.setTextColor(gv.getStyle_light() == 0 ? Color.parseColor("#a7a7a7") : Color.parseColor("#686a6b"));
                    }

                } catch (Exception e){ v.setText("!!!"); }
                v.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.getTextSize() * 13 / 100);
            }else if(v.getId() == R.id.order_time) {
                v.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.getTextSize() * 13 / 100);
            }else if(v.getId() == R.id.order_comment) {
                if (text.length() == 0) {
                    v.setVisibility(View.GONE);
                }
                v.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.getTextSize() * 20 / 100);
            } else if(v.getId() == R.id.order_color) {
                if (text.length() == 0) {
                    v.setVisibility(View.GONE);
                } else {
                    // The number is removed from view and used as an index into gv's order color
                    // resources; the bar's background shows which account the order came from.
                    v.setText("");
                    v.setBackgroundResource(gv.getOrderColors()[Integer.parseInt(text)]);
                }
            } else if(v.getId() == R.id.order_tarif_add) {
                if (text.length() == 0) {
                    v.setVisibility(View.GONE);
                }
                v.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.getTextSize() * 14 / 100);
            }
        }
    }

    /* функция получения названия района заданного пользователем, по его коду
     */
    private String get_area_name(String code, int ai) {
        // Scans the account's sector table for the code in column 0 and returns column 1; the last
        // match wins, and "-" is returned when none matches.
        String g = "-";
        for (int y=0; y < gv.getSectors_list().get(ai).length; y++) {
            if (gv.getSectors_list().get(ai)[y][0].equals(code)) {
                g = gv.getSectors_list().get(ai)[y][1];
            }
        }
        return g;
    }

    /* функция рассчета расстояние между двумя точками
     */
    private double gps2m(double lat_a, double lng_a, double lat_b, double lng_b) {
        // Spherical law of cosines on a sphere of radius 6366000 m: t1 + t2 is
        // cos(a1)cos(b1)cos(a2 - b2), and acos gives the central angle. Two points 0.01 degree of
        // latitude apart on one meridian give about 1111 m.
        float pk = (float) (180 / Math.PI);

        double a1 = lat_a / pk;
        double a2 = lng_a / pk;
        double b1 = lat_b / pk;
        double b2 = lng_b / pk;
        double rr = 6366000;
        double t1 = Math.cos(a1) * Math.cos(a2) * Math.cos(b1) * Math.cos(b2);
        double t2 = Math.cos(a1) * Math.sin(a2) * Math.cos(b1) * Math.sin(b2);
        double t3 = Math.sin(a1) * Math.sin(b1);
        double tt = Math.acos(t1 + t2 + t3);
        return rr * tt;
    }


    @Override
    public void onStart(){
        // Reset to true on each start; the thread is created only the first time, and onDestroy's
        // false ends its loop after the current sleep.
        active = true;
        if(timer==null){
            timer = new Thread(new Runnable() {
                public void run() {
                    while (active) {
                        try {
                            TimeUnit.SECONDS.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // One empty message per second; an interrupted sleep is logged and the
                        // loop still sends.
                        handler.sendEmptyMessage(0);
                    }
                }
            });
            timer.start();
        }
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Stops the ticking thread; the Timer, if any, ends on its own through MyTimerTask.
        active = false;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { //Если нажали кнопку назад

            // A second back press inside the 3 s window stops the service and ends the process
            // with System.exit, so the return after it is never reached.
            if (mTimer != null && want_exit) { //если уже один раз нажимали кнопку назад за последние 3 секунды
                mTimer.cancel();
                Intent srv = new Intent(this, ServiceAction.class);
                stopService(srv);
                System.exit(1);
                return super.onKeyDown(keyCode, event);
            }
            //назименачем таймер ожидания повторного нажатия кнопки назад
            mTimer = new Timer();
            mMyTimerTask = new MyTimerTask();
            mTimer.schedule(mMyTimerTask, 3000);
            if (!want_exit) {
                want_exit = true;
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.t_press_again_to_exit),
                        Toast.LENGTH_LONG).show();
                return true; //так кнопка назад уже нажата была, то программа ждем что бы это произошло еще раз
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on the Timer's own thread after 3 s, closes the exit window and ends that thread.
     */
    class MyTimerTask extends TimerTask { //при срабатывании таймера сбрасываем want_exit в false
        /**
         * Once want_exit is false, the next back press starts a new 3 s window instead of exiting.
         */
        @Override
        public void run() {
            want_exit = false;
            mTimer.cancel();
        }
    }


    /*  функция проверки работы основной службы
     */

    private void check_service(){
        // Works only while gv marks the main app active. When gv's service stamp is more than 10 s
        // old the service is started again and the stamp reset, so this method starts it at most
        // once per 10 s.
        if(gv.getWork_application()==1) { //основное приложение активно
            if (System.currentTimeMillis() - gv.getTime_service() > 10000) {

                // From Android O, a service started while the app may be in the background must go
                // through startForegroundService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Intent serviceIntent = new Intent(this, ServiceAction.class);
                    serviceIntent.putExtra("inputExtra", getString(R.string.app_name));
                    startForegroundService(serviceIntent);

                }else{
                    startService(new Intent(this, ServiceAction.class));
                }
                gv.setTime_service(System.currentTimeMillis());
            }
        }
    }

    /*  при запуске приложения открывает файл с настройками и запоминаем данные
     */
    private void open_file() throws IOException {
        // Each line of the settings file describes one account, with fields split on "|".
        ArrayList<String> data = new ArrayList<String>();
        try {

            BufferedReader reader = new BufferedReader(new InputStreamReader(openFileInput(gv.getF_setup())));
            String line = "";

            while ((line = reader.readLine()) != null) {
                data.add(line);
            }
            reader.close();
            // The accepted-account lists start empty, so only lines that pass the check below end
            // up in them, in file order.
            gv.getS_ip_address().clear();
            gv.getS_ip_address_active().clear();
            gv.getS_key().clear();
            gv.getS_login().clear();
            gv.getS_pass().clear();
            gv.getS_sound_path().clear();

            gv.getS_ip_address2().clear();
            gv.getS_key2().clear();

            gv.getS_order_color().clear();
            gv.getS_display_cost().clear();

            String[] parts = null;
            boolean save = false;
            for (int i = 0; i < data.size(); i++) {

                // Every line, valid or not, adds one default slot to each of these working lists.
                gv.getURL_p_l().add("");
                gv.getURL_login().add("&log_in=1");
                gv.getURL_login_id().add("");

                gv.getOrder_list().add(null);
                gv.getSectors_list().add(null);
                gv.getTarif_list().add(null);
                gv.getTarif_add_list().add(null);

                // The pending take-order array for this line has 100 slots, filled from index 0 by
                // the list click handler.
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
                // "f" hides prices until something sets this account to "t".
                gv.getS_display_cost().add("f");
                gv.getS_display_my_cost().add("f");
// значения кнопок по умолчанию
                String[] button_tmp = new String[4];
                button_tmp[0] = "2";
                button_tmp[1] = "5";
                button_tmp[2] = "10";
                button_tmp[3] = "15";
                gv.getButton().add(button_tmp);

                gv.getS_taxi_name().add("");
                gv.getId_order_last().add(0);


                String iniFile = data.get(i);

                // The "|" is escaped because split takes a regex. The fields are address, key,
                // login, password, sound path, address2, key2, color, text size and exchange flag;
                // missing trailing fields keep their defaults.
                parts = iniFile.split("\\|");

                String my_ip_address = "";
                String my_ip_key = "";

                String my_id_key = "";
                String my_password = "";
                String my_sound_path = "";
                String my_ip_address2 = "";
                String my_key2 = ""; //ключ2
                int my_color = 0; //цвет
                boolean my_birga = true;

                if (parts != null && parts.length >= 1) { my_ip_address = parts[0]; }
                if (parts != null && parts.length >= 2) { my_ip_key = parts[1]; }
                if (parts != null && parts.length >= 3) { my_id_key = parts[2]; }
                if (parts != null && parts.length >= 4) { my_password = parts[3]; }
                if (parts != null && parts.length >= 5) { my_sound_path = parts[4]; }
                if (parts != null && parts.length >= 6) { my_ip_address2 = parts[5]; }
                if (parts != null && parts.length >= 7) { my_key2 = parts[6]; }
                if (parts != null && parts.length >= 8) {
                    my_color = Integer.parseInt(parts[7]);
                }
                // Text size is a single global value, so the last line with a valid field 9 sets
                // it; a value that does not parse falls back to 100.
                if (parts != null && parts.length >= 9) {
                    try {
                        gv.setTextSize(Integer.parseInt(parts[8]));
                    } catch (Exception e) {
                        e.printStackTrace();
                        gv.setTextSize(100);
                    }
                }

                if(parts != null && parts.length>=10) {
                    try {
                        Log.i("iniFile", parts[9]);
                        // parseBoolean gives true only for "true" in any case, so any other text
                        // turns the flag off; a missing field leaves it true.
                        my_birga = Boolean.parseBoolean(parts[9]);
                        Log.i("iniFile", "BIRGA PARSE="+ my_birga);
                    } catch (Exception e) {
                        e.printStackTrace();
                        gv.setTextSize(100);
                    }
                }

                // Three codes computed from the letters of the address; the key is compared with
                // each below.
                int my_ip_temp = get_code(my_ip_address);
                int my_ip_temp2 = get_code2(my_ip_address);
                int my_ip_temp3 = get_code3(my_ip_address);


                parts = my_ip_address.split("\\.");
                if(parts.length > 3 && parts[3].contains(":")){
                    parts[3] = parts[3].substring(0,parts[3].indexOf(":"));
                }

                // если в настройках указаны все данные правильно, то добавляем
                if (parts != null && my_ip_temp!=1 && my_ip_temp == Integer.parseInt(my_ip_key) || my_ip_temp2!=1 && my_ip_temp2 == Integer.parseInt(my_ip_key) || my_ip_temp3!=1 && my_ip_temp3 == Integer.parseInt(my_ip_key) || parts.length == 4 && (!my_ip_key.equals("") && !my_id_key.equals("") && !my_password.equals("")) && Integer.parseInt(parts[0]) * 15 + Integer.parseInt(parts[1]) * 4 + Integer.parseInt(parts[2]) * 1989 - Integer.parseInt(parts[3]) == Integer.parseInt(my_ip_key)) {

                    gv.getS_ip_address().add(my_ip_address);
                    gv.getS_ip_address_active().add(my_ip_address);
                    gv.getS_key().add(my_ip_key);
                    gv.getS_login().add(my_id_key);
                    gv.getS_pass().add(my_password);
                    gv.getS_sound_path().add(my_sound_path);
                    gv.getS_order_color().add(my_color);
                    // The exchange flag is passed to gv with no account index; saveSettings reads
                    // it back per index through getBirgaItem.
                    gv.setBirgaItem(my_birga);

                    //рассчитываем второй кьюрЛ
                    my_ip_temp = get_code(my_ip_address2);
                    my_ip_temp2 = get_code2(my_ip_address2);
                    my_ip_temp3 = get_code3(my_ip_address2);

                    parts = my_ip_address2.split("\\.");
                    if (parts.length > 3 && parts[3].contains(":")) {
                        parts[3] = parts[3].substring(0, parts[3].indexOf(":"));
                    }
                    // если в настройках вводимые правильно указаны, то добавляем ключ2 и ап2, если ошибка, проверяем на стандартный url
                    if (parts ==null || (my_ip_temp == 1 || my_ip_temp != Integer.parseInt(my_key2)) && (my_ip_temp2 == 1 || my_ip_temp2 != Integer.parseInt(my_key2)) && (my_ip_temp3 == 1 || my_ip_temp3 != Integer.parseInt(my_key2)) && (parts.length != 4 || my_key2.equals("") || Integer.parseInt(parts[0]) * 15 + Integer.parseInt(parts[1]) * 4 + Integer.parseInt(parts[2]) * 1989 - Integer.parseInt(parts[3]) != Integer.parseInt(my_key2))) {
                        gv.getS_ip_address2().add("");
                        gv.getS_key2().add("");
                    } else {
                        gv.getS_ip_address2().add(my_ip_address2);
                        gv.getS_key2().add(my_key2);
                    }

                    // Two fixed primary hosts are each paired with the other. When the primary is
                    // one of them and no second address is set, the other host and its key are
                    // filled in as the second address, and the file is rewritten once all lines
                    // are read, so the pair is also there on the next start.
                    int account = gv.getS_ip_address().size() - 1;
                    if(gv.getS_ip_address().get(account).equals("203.0.113.10") && gv.getS_ip_address2().get(account).equals("")){
                        gv.getS_ip_address2().set(account,"dispatch.example");
                        gv.getS_key2().set(account,"34914");
                        save = true;
                    } else if(gv.getS_ip_address().get(account).equals("dispatch.example") && gv.getS_ip_address2().get(account).equals("")){
                        gv.getS_ip_address2().set(account,"203.0.113.10");
                        gv.getS_key2().set(account,"227792");
                        save = true;
                    }
                } else {
                    // An invalid line opens the settings screen, but the loop still reads the
                    // lines after it.
                    Intent intent = new Intent(this, SetupActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);// если данные не верные, запускаем диалоговое окно запроса настроек
                    startActivity(intent);
                }
            }
            // The file is rewritten only after every line is read, and only when a fixed second
            // host was filled in.
            if (save)
                saveSettings();
        } catch (FileNotFoundException e) {
            // With no settings file yet, the settings screen opens and no account is loaded.
            Intent intent = new Intent(this, SetupActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);// если файла нет, запускаем диалоговое окно запроса настроек
            startActivity(intent);
        }
    }


    /*  Сохранение данных об акаунтах
     */

    public void saveSettings() {
        // Checks each account again and writes the ones that pass. The first write truncates the
        // file and each later one appends.
        String file;
        for (int i = 0; i< gv.getS_ip_address().size(); i++){
            String S_ip_address = gv.getS_ip_address().get(i);
            String S_key = gv.getS_key().get(i);
            String S_ip_address2 = gv.getS_ip_address2().get(i);
            String S_key2 = gv.getS_key2().get(i);
            String S_login = gv.getS_login().get(i);
            String S_pass = gv.getS_pass().get(i);
            String S_sound_path = gv.getS_sound_path().get(i);
            int S_order_color = gv.getS_order_color().get(i);

            int my_ip_temp = get_code(S_ip_address);
            int my_ip_temp2 = get_code2(S_ip_address);
            int my_ip_temp3 = get_code3(S_ip_address);

            String[] parts = S_ip_address.split("\\.");
            if(parts.length > 3 && parts[3].contains(":")){
                parts[3] = parts[3].substring(0,parts[3].indexOf(":"));
            }
            // The same check as in open_file, except that login and password may be empty here.
            if (parts != null && my_ip_temp!=1 && my_ip_temp == Integer.parseInt(S_key) || my_ip_temp2!=1 && my_ip_temp2 == Integer.parseInt(S_key) || my_ip_temp3!=1 && my_ip_temp3 == Integer.parseInt(S_key) || parts.length == 4 && !S_key.equals("") && Integer.parseInt(parts[0]) * 15 + Integer.parseInt(parts[1]) * 4 + Integer.parseInt(parts[2]) * 1989 - Integer.parseInt(parts[3]) == Integer.parseInt(S_key)) {
                // These writes put back the values just read, so only address2 and key2 can change
                // in this pass.
                gv.getS_ip_address().set(i, S_ip_address);
                gv.getS_ip_address_active().set(i, S_ip_address);
                gv.getS_key().set(i, S_key);
                gv.getS_login().set(i, S_login);
                gv.getS_pass().set(i, S_pass);
                gv.getS_sound_path().set(i, S_sound_path);
                gv.getS_order_color().set(i, S_order_color);

                //рассчитываем адрес2
                my_ip_temp = get_code(S_ip_address2);
                my_ip_temp2 = get_code2(S_ip_address2);
                my_ip_temp3 = get_code3(S_ip_address2);

                parts = S_ip_address2.split("\\.");
                if (parts.length > 3 && parts[3].contains(":")) {
                    parts[3] = parts[3].substring(0, parts[3].indexOf(":"));
                }
                if (parts != null) {

                    // None of the letter codes matches key2, so the dotted-address sum decides; an
                    // address without exactly four parts or an empty key2 is cleared.
                    if ((my_ip_temp == 1 || my_ip_temp != Integer.parseInt(S_key2)) && (my_ip_temp2 == 1 || my_ip_temp2 != Integer.parseInt(S_key2)) && (my_ip_temp3 == 1 || my_ip_temp3 != Integer.parseInt(S_key2))) {

                        if (parts.length != 4) {
                            gv.getS_ip_address2().set(i, "");
                            gv.getS_key2().set(i, "");
                        } else if (S_key2.equals("") || Integer.parseInt(parts[0]) * 15 + Integer.parseInt(parts[1]) * 4 + Integer.parseInt(parts[2]) * 1989 - Integer.parseInt(parts[3]) != Integer.parseInt(S_key2)) {
                            gv.getS_ip_address2().set(i, "");
                            gv.getS_key2().set(i, "");
                        } else {
                            gv.getS_ip_address2().set(i, S_ip_address2);
                            gv.getS_key2().set(i, S_key2);
                        }
                    } else {
                        gv.getS_ip_address2().set(i, S_ip_address2);
                        gv.getS_key2().set(i, S_key2);
                    }
                } else {
                    gv.getS_ip_address2().set(i, "");
                    gv.getS_key2().set(i, "");
                }

                // The last account gets no trailing newline, so the file does not end with an
                // empty line.
                if (i == gv.getS_ip_address().size() - 1) {
                    // Fields go in the order open_file reads them: address, key, login, password,
                    // sound path, address2, key2, color, text size, exchange flag.
                    file = gv.getS_ip_address().get(i) +"|"+gv.getS_key().get(i) +"|"+gv.getS_login().get(i) +"|"+gv.getS_pass().get(i)+"|"+gv.getS_sound_path().get(i)+"|"+gv.getS_ip_address2().get(i) +"|"+gv.getS_key2().get(i) +"|"+gv.getS_order_color().get(i)+"|"+gv.getTextSize()+"|"+gv.getBirgaItem(i);
                } else {
                    file = gv.getS_ip_address().get(i) +"|"+gv.getS_key().get(i) +"|"+gv.getS_login().get(i) +"|"+gv.getS_pass().get(i)+"|"+gv.getS_sound_path().get(i)+"|"+gv.getS_ip_address2().get(i) +"|"+gv.getS_key2().get(i) +"|"+gv.getS_order_color().get(i)+"|"+gv.getTextSize()+"|"+gv.getBirgaItem(i)+"\n";
                }
                FileOutputStream fos = null;
                // Index 0 opens in MODE_PRIVATE, which truncates the file; later accounts open in
                // MODE_APPEND.
                if (i == 0) {
                    try {
                        fos = openFileOutput(gv.getF_setup(), Context.MODE_PRIVATE);
                    } catch (IOException e) {
                        // When the file cannot be opened this account is skipped and the loop goes
                        // on to the next.
                        continue;
                    }
                } else {
                    try {
                        fos = openFileOutput(gv.getF_setup(), Context.MODE_APPEND);
                    } catch (IOException e) {
                        continue;
                    }
                }
                // Each account's stream is closed after one write, before the next account opens
                // the file again.
                try {
                    fos.write(file.getBytes());
                    fos.close();
                } catch (IOException e) {
                    continue;
                }
            }
        }
    }
    /*  функция вычисления контрольного кода адреса
     */
    private int get_code(String tim){
        // Multiplies a start value of 1 by a factor for each lowercase letter: 1 to 9 along the
        // rows q-p, a-l and z-m, with p and l as 1. Any other character leaves it unchanged, so
        // "we" gives 2*3 = 6, and an address with no such letters gives 1.
        int res;

        res = 1;
        int y = 0;
        while (y < tim.length()) {
            if (tim.substring(y, y + 1).equals("q")) {res = res * 1;}
            if (tim.substring(y, y + 1).equals("w")) {res = res * 2;}
            if (tim.substring(y, y + 1).equals("e")) {res = res * 3;}
            if (tim.substring(y, y + 1).equals("r")) {res = res * 4;}
            if (tim.substring(y, y + 1).equals("t")) {res = res * 5;}
            if (tim.substring(y, y + 1).equals("y")) {res = res * 6;}
            if (tim.substring(y, y + 1).equals("u")) {res = res * 7;}
            if (tim.substring(y, y + 1).equals("i")) {res = res * 8;}
            if (tim.substring(y, y + 1).equals("o")) {res = res * 9;}
            if (tim.substring(y, y + 1).equals("p")) {res = res * 1;}
            if (tim.substring(y, y + 1).equals("a")) {res = res * 2;}
            if (tim.substring(y, y + 1).equals("s")) {res = res * 3;}
            if (tim.substring(y, y + 1).equals("d")) {res = res * 4;}
            if (tim.substring(y, y + 1).equals("f")) {res = res * 5;}
            if (tim.substring(y, y + 1).equals("g")) {res = res * 6;}
            if (tim.substring(y, y + 1).equals("h")) {res = res * 7;}
            if (tim.substring(y, y + 1).equals("j")) {res = res * 8;}
            if (tim.substring(y, y + 1).equals("k")) {res = res * 9;}
            if (tim.substring(y, y + 1).equals("l")) {res = res * 1;}
            if (tim.substring(y, y + 1).equals("z")) {res = res * 2;}
            if (tim.substring(y, y + 1).equals("x")) {res = res * 3;}
            if (tim.substring(y, y + 1).equals("c")) {res = res * 4;}
            if (tim.substring(y, y + 1).equals("v")) {res = res * 5;}
            if (tim.substring(y, y + 1).equals("b")) {res = res * 6;}
            if (tim.substring(y, y + 1).equals("n")) {res = res * 7;}
            if (tim.substring(y, y + 1).equals("m")) {res = res * 8;}
            y = y + 1;
        }
        return res;
    }
    /*  второй вариант вычисления контрольного кода адреса
     */
    private int get_code2(String tim){
        // Starts at 1 and changes it by a chained else-if. Some letters add and some multiply, ":"
        // adds 9, and any other character, digits and dots included, doubles it. So "a.b" gives
        // 1*2 = 2, then 4, then 4 + 6 = 10; long dotted addresses grow fast, and int overflow
        // wraps.
        int res;

        res = 1;
        int y = 0;
        while (y < tim.length()) {
            if (tim.substring(y, y + 1).equals("q")) {res = res + 1;} else {
                if (tim.substring(y, y + 1).equals("w")) {res = res * 2;} else {
                    if (tim.substring(y, y + 1).equals("e")) {res = res * 3;} else {
                        if (tim.substring(y, y + 1).equals("r")) {res = res * 4;} else {
                            if (tim.substring(y, y + 1).equals("t")) {res = res + 5;} else {
                                if (tim.substring(y, y + 1).equals("y")) {res = res + 6;} else {
                                    if (tim.substring(y, y + 1).equals("u")) {res = res + 7;} else {
                                        if (tim.substring(y, y + 1).equals("i")) {res = res + 8;} else {
                                            if (tim.substring(y, y + 1).equals("o")) {res = res + 9;} else {
                                                if (tim.substring(y, y + 1).equals("p")) {res = res + 1;} else {
                                                    if (tim.substring(y, y + 1).equals("a")) {res = res * 2;} else {
                                                        if (tim.substring(y, y + 1).equals("s")) {res = res * 3;} else {
                                                            if (tim.substring(y, y + 1).equals("d")) {res = res * 4;} else {
                                                                if (tim.substring(y, y + 1).equals("f")) {res = res + 5;} else {
                                                                    if (tim.substring(y, y + 1).equals("g")) {res = res + 6;} else {
                                                                        if (tim.substring(y, y + 1).equals("h")) {res = res + 7;} else {
                                                                            if (tim.substring(y, y + 1).equals("j")) {res = res + 8;} else {
                                                                                if (tim.substring(y, y + 1).equals("k")) {res = res + 9;} else {
                                                                                    if (tim.substring(y, y + 1).equals("l")) {res = res + 1;} else {
                                                                                        if (tim.substring(y, y + 1).equals("z")) {res = res * 2;} else {
                                                                                            if (tim.substring(y, y + 1).equals("x")) {res = res * 3;} else {
                                                                                                if (tim.substring(y, y + 1).equals("c")) {res = res * 4;} else {
                                                                                                    if (tim.substring(y, y + 1).equals("v")) {res = res + 5;} else {
                                                                                                        if (tim.substring(y, y + 1).equals("b")) {res = res + 6;} else {
                                                                                                            if (tim.substring(y, y + 1).equals("n")) {res = res + 7;} else {
                                                                                                                if (tim.substring(y, y + 1).equals("m")) {res = res + 8;} else {
                                                                                                                    if (tim.substring(y, y + 1).equals(":")) {res = res + 9;} else {res = res * 2;}
                                                                                                                }}}}}}}}}}}}}}}}}}}}}}}}}
            }
            y = y + 1;
        }
        return res;
    }

    /*  третий вариант вычисления контрольного кода адреса
     */
    private int get_code3(String tim) {
        // Uses the same letter factors as get_code, so it always returns the same value for the
        // same text.
        int res;

        res = 1;
        int y = 0;
        while (y < tim.length()) {
            if (tim.substring(y, y + 1).equals("q")) {res = res * 1;}
            if (tim.substring(y, y + 1).equals("w")) {res = res * 2;}
            if (tim.substring(y, y + 1).equals("e")) {res = res * 3;}
            if (tim.substring(y, y + 1).equals("r")) {res = res * 4;}
            if (tim.substring(y, y + 1).equals("t")) {res = res * 5;}
            if (tim.substring(y, y + 1).equals("y")) {res = res * 6;}
            if (tim.substring(y, y + 1).equals("u")) {res = res * 7;}
            if (tim.substring(y, y + 1).equals("i")) {res = res * 8;}
            if (tim.substring(y, y + 1).equals("o")) {res = res * 9;}
            if (tim.substring(y, y + 1).equals("p")) {res = res * 1;}
            if (tim.substring(y, y + 1).equals("a")) {res = res * 2;}
            if (tim.substring(y, y + 1).equals("s")) {res = res * 3;}
            if (tim.substring(y, y + 1).equals("d")) {res = res * 4;}
            if (tim.substring(y, y + 1).equals("f")) {res = res * 5;}
            if (tim.substring(y, y + 1).equals("g")) {res = res * 6;}
            if (tim.substring(y, y + 1).equals("h")) {res = res * 7;}
            if (tim.substring(y, y + 1).equals("j")) {res = res * 8;}
            if (tim.substring(y, y + 1).equals("k")) {res = res * 9;}
            if (tim.substring(y, y + 1).equals("l")) {res = res * 1;}
            if (tim.substring(y, y + 1).equals("z")) {res = res * 2;}
            if (tim.substring(y, y + 1).equals("x")) {res = res * 3;}
            if (tim.substring(y, y + 1).equals("c")) {res = res * 4;}
            if (tim.substring(y, y + 1).equals("v")) {res = res * 5;}
            if (tim.substring(y, y + 1).equals("b")) {res = res * 6;}
            if (tim.substring(y, y + 1).equals("n")) {res = res * 7;}
            if (tim.substring(y, y + 1).equals("m")) {res = res * 8;}
            y = y + 1;
        }
        return res;
    }

    /**
     * The location callbacks leave state as it is; row distances use gv's last latitude and
     * longitude.
     */
    @Override
    public void onLocationChanged(Location location) { }

    @Override
    public void onProviderDisabled(String provider) { }

    @Override
    public void onProviderEnabled(String provider) { }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) { }
}
