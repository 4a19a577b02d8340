/*
 * Keeps the app's shared runtime state in one Android Application object: settings flags held as
 * "t"/"f" strings, per-server string lists, tariff tables and running fare sums, GPS readings,
 * order and account tables as String[][] arrays or lists of them, request URL strings, and status
 * counters. Nearly every member is a plain getter or setter over one private field, and only the
 * birga helpers add logic, reading and growing that list by index with true as the fallback value.
 * Getters hand out the stored array or list itself, so a caller's edits change the shared copy,
 * while setters swap in a new reference. No accessor is synchronized, and the plain setters store
 * whatever they are given, including null.
 */
package dranetro.multidriver;

import android.app.Application;
import android.location.Location;

import java.util.ArrayList;

/**
 * Android creates one instance of an Application subclass per app process, so these fields persist
 * across activities and services for the life of the process and are lost when the process ends;
 * nothing in this class saves them anywhere.
 */
public class Global_vars extends Application{
	
	/**
	 * Ten fixed name strings, each exposed only through a getter with no setter, so nothing in
	 * this class changes them after construction.
	 */
	private String f_setup = "setup";
	private String f_tarif = "tarif";
	private String f_tarif_km = "tarif_km";
	private String f_tarif_area = "tarif_area";
	private String f_area_border = "area_border";
	private String f_message = "message";
	private String f_take_order = "take_order";
	private String f_left_order = "left_order";
	private String f_dist_coef = "dist_coef";
	private String f_login_setup = "login_setup";
	/**
	 * Starts as an empty string; getTest and setTest are its only accessors.
	 */
	private String test = "";
	/**
	 * Exposed as getTextSize/setTextSize rather than by its field name; the default is 100 and the
	 * setter takes any int.
	 */
	private int text_size = 100;
	/**
	 * Only a getter (getSelectedButton) exists, so this list reference is fixed for the instance's
	 * life and callers must change the list in place.
	 */
	private ArrayList<Integer> selected_buttons = new ArrayList<Integer>();

	/**
	 * Per-server lists of strings. Each getter returns the live list and each setter replaces the
	 * reference, so a caller that kept the old list goes on editing a list this object no longer
	 * holds.
	 */
	private ArrayList<String> s_ip_address_active = new ArrayList<String>();
	private ArrayList<String> s_ip_address = new ArrayList<String>();
	private ArrayList<String> s_key = new ArrayList<String>();
	private ArrayList<String> s_ip_address2 = new ArrayList<String>();
	private ArrayList<String> s_key2 = new ArrayList<String>();
	private ArrayList<String> s_login = new ArrayList<String>();
	private ArrayList<String> s_pass = new ArrayList<String>();
	private ArrayList<String> s_sound_path = new ArrayList<String>();
	private ArrayList<String> s_display_cost = new ArrayList<String>();
	private ArrayList<String> s_display_my_cost = new ArrayList<String>();
	private ArrayList<String> s_taxi_name = new ArrayList<String>();
	/**
	 * Default unit text kept until setS_unit replaces it.
	 */
	private String s_unit = "грн.";
	/**
	 * Kept as a string, not a number, with default "0"; callers compare or parse it themselves.
	 */
	private String s_voice_lang = "0";
	/**
	 * Public static with no accessors: it belongs to the class rather than the instance and stays
	 * 0 until some caller assigns it directly.
	 */
	public static int logo_taxi;
	/**
	 * The setter stores any int without checking it against the two values named in the note.
	 */
	private int style_light; //"0" - тёмная, "1" - светлая
	/**
	 * Like the other flag fields below, this holds a one-letter string rather than a boolean, so
	 * callers test its text; the setter takes any string, including null.
	 */
	private String car_type_lock = "t"; //"t" - блокировать, "f" - разблокировать
	private String fix_tarif_type_car = "f"; //"t" - зафиксировать пользовательский тариф, "f" - переключение
	/**
	 * Five button flags, each defaulting to "t" and returned unchanged by its getter.
	 */
	private String btn_cofee = "t";
	private String btn_reset = "t";
	private String btn_exit_car_line = "t";
	private String btn_cancel = "t";
	private String btn_pause = "t";
	/**
	 * Boxed Double starting at 1.0; setS_font_size accepts null, and a caller unboxing that result
	 * to double would then throw NullPointerException.
	 */
	private Double s_font_size = 1.0;
	
	/**
	 * Rows of String arrays; no row length is enforced here, and the getter returns the live list.
	 */
	private ArrayList<String[]> button = new ArrayList<String[]>();
	
	/**
	 * Flags held as "t"/"f" strings, with the same string convention as car_type_lock.
	 */
	private String t_use_min_downtime_if_advance = "t";
	private String t_allow_autoget_orders_in_radius = "f";
	/**
	 * Both radius values start at 0 and have separate getters and setters; neither is derived from
	 * the other.
	 */
	private double autoget_radius_filter = 0;
	private double radius_filter = 0;
	private String t_show_map_in_orders = "t";
	private String work_with_gps = "f";
	private String t_show_tarif_prices = "t";
	/**
	 * Starts at 1 and is read through get_dist_coef/set_dist_coef, which differ from the get/set
	 * naming used elsewhere.
	 */
	private double dist_coef = 1;
	private int t_round = 0;
	/**
	 * No initializer, so it starts at 0 like every other int field without one.
	 */
	private int count_order;
/*Работа трекера*/
	private boolean tracker_on = false;
	/**
	 * Starts true in every new process and changes only when setFirst_start is called.
	 */
	private boolean first_start = true;
//тариф
	private ArrayList<String[][]> tarif_list = new ArrayList<String[][]>();
	/**
	 * These three tables have no initializer, so their getters return null until a setter has
	 * stored an array.
	 */
	private String[][] tarif_km;
	private String[][] tarif_area;
	private String[][] area_border;
	/**
	 * Explicitly null at start; getArea_in returns null until setArea_in is called.
	 */
	private String[] area_in = null;
	/**
	 * Defaults to 0; nothing here checks it against the size of tarif_list.
	 */
	private int tarif_select;
	/**
	 * The distance and sum fields below are plain storage: this class never adds them up or
	 * recomputes one from another, so callers keep them consistent; for example summ_finish stays
	 * whatever was last set even after summ_dist changes.
	 */
	private double distance;
	private double summ_dist;
	private double summ_dist_min;
	private double summ_finish;
	private double summ_area_add=0;
	private double summ_tarif_add=0;
	private double summ_correct=0;
	/**
	 * Boxed Boolean array, null until setTarif_add; an element may also be null, which throws
	 * NullPointerException if unboxed.
	 */
	private Boolean[] tarif_add=null;
	/**
	 * Defaults to 0; the other T_ ints have no initializer and also start at 0.
	 */
	private int T_car_type=0;
	private int T_time_wait;
	private int T_time_client_wait;
	private int T_speed_wait_test;
	private int T_speed_wait;
	private int T_downtime_add;
	/**
	 * Starts false and changes only through setTime_waiting.
	 */
	private boolean time_waiting=false;
	/**
	 * Default 4000 until setGps_timeout replaces it; no unit is fixed in this class.
	 */
	private int gps_timeout=4000;
	private int satelit_fix=0;
	private int play_sound=0;
	private int time_wait;
	private int time_wait_to_wait;
	private int time_client_wait;
	/**
	 * More one-letter string flags, all defaulting to "f".
	 */
	private String t_start_time_from_phoned = "f";
	private String correct_summ = "f";
	private String T_adv_downtime = "f";
	private String t_phone_driver_client = "f";
	private String display_new_order_window = "f";
	/**
	 * No initializer, so it starts false; read through getStopAssign rather than an is-prefixed
	 * getter.
	 */
	private boolean stop_assign;
	/**
	 * Held apart from latitude, longitude and altitude: setLast_location does not copy its
	 * coordinates into those fields, so callers must set both when they need them to agree.
	 */
	private Location last_location = null;
	private double latitude=0;
	private double longitude=0;
	private double altitude=0;
	/**
	 * The _last copies are assigned only through their own setters; nothing here moves the current
	 * position into them, so a caller wanting the previous fix must copy it before overwriting
	 * latitude and the rest.
	 */
	private double latitude_last=0;
	private double longitude_last=0;
	private double altitude_last=0;
	/**
	 * A float, unlike the double coordinates, so a caller holding a double must cast it before
	 * calling setDegrees.
	 */
	private float degrees=0;
	private int tracker_type=0;
	/**
	 * Boxed Long with no initializer, so getTime_go_to_client returns null until set and unboxing
	 * it before then throws NullPointerException.
	 */
	private Long time_go_to_client;
	/**
	 * Exposed as getPrice_start/setPrice_start; the finish price likewise drops the add_ prefix in
	 * its accessor names.
	 */
	private double add_price_start = 0;
	private double add_price_finish = 0;
	private double account_main_rating = 0;
//заказы
	private int[] order_colors = new int[]{R.drawable.red, R.drawable.orange, R.drawable.yellow,
			R.drawable.green, R.drawable.darkgreen, R.drawable.blue, R.drawable.darkblue, R.drawable.pink, R.drawable.purple};
	/**
	 * Only a getter, getS_order_color, which returns this live list; there is no setter, so the
	 * reference never changes.
	 */
	private ArrayList<Integer> order_color = new ArrayList<Integer>();
	/**
	 * An id held as the string "0" by default, not as an int.
	 */
	private String id_order_select = "0";
	private String call_position = "";
	/**
	 * Order and message tables as lists of String[][]; getters return the live lists and setters
	 * replace them wholesale.
	 */
	private ArrayList<String[][]> take_order = new ArrayList<String[][]>();
	private ArrayList<String[][]> order_list = new ArrayList<String[][]>();
	private ArrayList<String[][]> sectors_list = new ArrayList<String[][]>();
	private ArrayList<String[][]> order_assigned = new ArrayList<String[][]>();
	private ArrayList<String[][]> message = new ArrayList<String[][]>();
	private ArrayList<String[][]> tarif_add_list = new ArrayList<String[][]>();
	/**
	 * Null until set; the colors array below is stored separately, and nothing in this class ties
	 * its length to this table's row count.
	 */
	private String[][] main_order_list;
	private String[] main_order_list_colors;
	private String[][] pr_order_list;
	private String[][] my_order_list;
	private String[][] my_order_change;
	private String[] my_order_active;
	/**
	 * A single int, unlike the list of Integer kept in id_order_last.
	 */
	private int id_order_pr_last = 0;
	private ArrayList<Integer> id_order_last = new ArrayList<Integer>();
	/**
	 * Read through getBirgaItem, which falls back to true whenever an index has no usable entry.
	 */
	private ArrayList<Boolean> birga = new ArrayList<Boolean>();
	/**
	 * Starts at 1.0 and changes only through setVersionOfApp.
	 */
	private double version_of_app = 1.0;
	private String[][] list_of_updates;
	private boolean on_line = false;
	/**
	 * Public fields with no accessors; other code reads and writes them directly.
	 */
	public boolean need_check_work_with_gps = true;
	public boolean need_finish_app = false;
	/**
	 * The three work counters start at 0; their setters accept any int, not only the two values
	 * listed in the note.
	 */
	private int work_status = 0; //0 - выключен, 1 - включён
	private int work_service = 0;
	private int work_application = 0;
	/**
	 * Boxed Long starting at 0L, so getTime_service returns a value even before any set, unlike
	 * time_go_to_client.
	 */
	private Long time_service=0L;
	private boolean register_by_link=false;
	/**
	 * Server-result tables, all null until their setters run.
	 */
	private String[][] log_in;
	private String[][] sinfo;
	private String[][] areas_info; //список зон из авторизации
	private String[][] left_order;
	private String[][] account_info; //список данных из авторизации
	private String[][] account_balance;
	private String[][] account_rating;
	private String[][] temp_account_rating;
	private String[][] cars_position; //координаты других машин с линии
//признак принятия заказов для потока всех заказов
	private boolean orderWaitActive=false;
//параметры для запроса HTTP
	private int http_timer=5000;
	/**
	 * No initializer, so it is null, while the URL_ strings below start as empty strings.
	 */
	private String http_request;
	/**
	 * Returned live by getUpdate_http; setUpdate_http swaps the whole list.
	 */
	private ArrayList<Boolean> update_http = new ArrayList<Boolean>(); //переключалки/нет на информацию HTTP запроса
	private ArrayList<String[]> URL_set_order_list = new ArrayList<String[]>();
	private ArrayList<String[]> URL_take_order_list = new ArrayList<String[]>();
	private ArrayList<String[]> URL_take_order_id_list = new ArrayList<String[]>();
	private String URL_orders="";
	private String URL_my_orders="";
	private String URL_car_doing="";
	private String URL_sector_info="";
	/**
	 * Both arrays start with 100 slots, each null; their setters accept an array of any length, so
	 * the 100 holds only until the first set.
	 */
	private String[] URL_left_order = new String[100];
	private String[] URL_left_order_id = new String[100];
	/**
	 * These lists start empty and are replaced wholesale by their setters.
	 */
	private ArrayList<String> URL_p_l = new ArrayList<String>();
	private ArrayList<String> URL_login = new ArrayList<String>();
	private ArrayList<String> URL_login_id = new ArrayList<String>();
	private String URL_set_car_line="";
	private String URL_set_x_y="";
	private String URL_get_car_line_areas="";
	private String URL_get_account_info="";
	private String URL_get_cars_position="";
	private String URL_set_phone_to_client="";
	private ArrayList<String> URL_message = new ArrayList<String>();
	private ArrayList<String> id_msg = new ArrayList<String>();
	/**
	 * Both start as empty strings rather than null.
	 */
	private String URL_sos="";
	private String call_sos = "";
	private String URL_set_work_status="";
	private String URL_get_setup="";
	/**
	 * No initializer, so it starts at 0.
	 */
	private int id_sector_list;
	
	/**
	 * Boxed flags starting at false; their setters accept null, which a caller unboxing the result
	 * would hit as NullPointerException.
	 */
	private Boolean new_order=false;
	private Boolean tab_new_order=false;

	/**
	 * Neither orientation field has an initializer, so they start as false and 0.
	 */
	private boolean screenOrientationReversse;
	private int screenOrientation;
	
	
	/**
	 * Only delegates to super; every default in this class comes from the field initializers,
	 * which run when the instance is constructed, before onCreate.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	public boolean isScreenOrientationReversse() {
		return screenOrientationReversse;
	}

	public void setScreenOrientationReversse(boolean screenOrientationReversse) {
		this.screenOrientationReversse = screenOrientationReversse;
	}

	public int getScreenOrientation() {
		return screenOrientation;
	}

	public void setScreenOrientation(int orientation) {
		this.screenOrientation = orientation;
	}

	public String getF_setup() {
		return f_setup;
	}

	public String getF_message() {
		return f_message;
	}

	public String getF_tarif() {
		return f_tarif;
	}
	
	public String getF_tarif_km() {
		return f_tarif_km;
	}
	
	public String getF_tarif_area() {
		return f_tarif_area;
	}
	
	public String getF_area_border() {
		return f_area_border;
	}
	
	public String getF_take_order() {
		return f_take_order;
	}
	
	public String getF_left_order() {
		return f_left_order;
	}
	
	public String getF_dist_coef() {
		return f_dist_coef;
	}
	
	public String getF_login_setup() {
		return f_login_setup;
	}

	public String getTest() {
		return test;
	}

	public void setTest(String test) {
		this.test = test;
	}

	/**
	 * Returns the stored list, not a copy, so edits through the result change the shared state.
	 */
	public ArrayList<String> getS_ip_address_active() {
		return s_ip_address_active;
	}

	public void setS_ip_address_active(ArrayList<String> s_ip_address_active) {
		this.s_ip_address_active = s_ip_address_active;
	}

	public ArrayList<String> getS_ip_address() {
		return s_ip_address;
	}

	public void setS_ip_address(ArrayList<String> s_ip_address) {
		this.s_ip_address = s_ip_address;
	}
	
	public ArrayList<String> getS_key() {
		return s_key;
	}

	public void setS_key(ArrayList<String> s_key) {
		this.s_key = s_key;
	}

	public ArrayList<String> getS_ip_address2() {
		return s_ip_address2;
	}

	public void setS_ip_address2(ArrayList<String> s_ip_address2) {
		this.s_ip_address2 = s_ip_address2;
	}

	public ArrayList<String> getS_key2() {
		return s_key2;
	}

	public void setS_key2(ArrayList<String> s_key2) {
		this.s_key2 = s_key2;
	}

	public ArrayList<String> getS_login() {
		return s_login;
	}

	public void setS_login(ArrayList<String> s_login) {
		this.s_login = s_login;
	}

	public ArrayList<String> getS_pass() {
		return s_pass;
	}

	public void setS_pass(ArrayList<String> s_pass) {
		this.s_pass = s_pass;
	}

	public ArrayList<String> getS_sound_path() {
		return s_sound_path;
	}

	public void setS_sound_path(ArrayList<String> s_sound_path) {
		this.s_sound_path = s_sound_path;
	}
	
	public ArrayList<String> getS_taxi_name() {
		return s_taxi_name;
	}

	public void setS_taxi_name(ArrayList<String> s_taxi_name) {
		this.s_taxi_name = s_taxi_name;
	}

	public int getTextSize() {
		return text_size;
	}

	public void setTextSize(int text_size) {
		this.text_size = text_size;
	}

	public String getS_unit() {
		return s_unit;
	}

	public void setS_unit(String s_unit) {
		this.s_unit = s_unit;
	}
	
	public ArrayList<String> getS_display_cost() {
		return s_display_cost;
	}

	public void setS_display_cost(ArrayList<String> s_display_cost) {
		this.s_display_cost = s_display_cost;
	}

	public ArrayList<String> getS_display_my_cost() {
		return s_display_my_cost;
	}

	public void setS_display_my_cost(ArrayList<String> s_display_my_cost) {
		this.s_display_my_cost = s_display_my_cost;
	}

	public String getS_voice_lang() {
		return s_voice_lang;
	}

	public void setS_voice_lang(String s_voice_lang) {
		this.s_voice_lang = s_voice_lang;
	}

	public int getStyle_light() {
		return style_light;
	}

	public void setStyle_light(int style_light) {
		this.style_light = style_light;
	}

	public String getCar_type_lock() {
		return car_type_lock;
	}

	public void setCar_type_lock(String car_type_lock) {
		this.car_type_lock = car_type_lock;
	}

	public String getFix_tarif_type_car() {
		return fix_tarif_type_car;
	}

	public void setFix_tarif_type_car(String fix_tarif_type_car) {
		this.fix_tarif_type_car = fix_tarif_type_car;
	}
	
	public String getBtn_cofee() {
		return btn_cofee;
	}

	public void setBtn_cofee(String btn_cofee) {
		this.btn_cofee = btn_cofee;
	}

	public String getBtn_reset() {
		return btn_reset;
	}

	public void setBtn_reset(String btn_reset) {
		this.btn_reset = btn_reset;
	}

	public String getBtn_exit_car_line() {
		return btn_exit_car_line;
	}

	public void setBtn_exit_car_line(String btn_exit_car_line) {
		this.btn_exit_car_line = btn_exit_car_line;
	}

	public String getBtn_cancel() {
		return btn_cancel;
	}

	public void setBtn_cancel(String btn_cancel) {
		this.btn_cancel = btn_cancel;
	}
	
	public String getBtn_pause() {
		return btn_pause;
	}

	public void setBtn_pause(String btn_pause) {
		this.btn_pause = btn_pause;
	}

	public Double getS_font_size() {
		return s_font_size;
	}

	public void setS_font_size(Double s_font_size) {
		this.s_font_size = s_font_size;
	}

	/**
	 * The only accessor for selected_buttons; it returns the live list, so add or clear on the
	 * result changes shared state.
	 */
	public ArrayList<Integer> getSelectedButton() {
		return selected_buttons;
	}

	public ArrayList<String[]> getButton() {
		return button;
	}

	public void setButton(ArrayList<String[]> button) {
		this.button = button;
	}

	public String getT_use_min_downtime_if_advance() {
		return t_use_min_downtime_if_advance;
	}

	public void setT_use_min_downtime_if_advance(String t_use_min_downtime_if_advance) {
		this.t_use_min_downtime_if_advance = t_use_min_downtime_if_advance;
	}

	public String getT_allow_autoget_orders_in_radius() {
		return t_allow_autoget_orders_in_radius;
	}

	public void setT_allow_autoget_orders_in_radius(String t_allow_autoget_orders_in_radius) {
		this.t_allow_autoget_orders_in_radius = t_allow_autoget_orders_in_radius;
	}

	public double getRadius_filter() {
		return radius_filter;
	}

	public void setRadius_filter(double radius_filter) {
		this.radius_filter = radius_filter;
	}

	public double getAutoget_radius_filter() {
		return autoget_radius_filter;
	}
	
	public void setAutoget_radius_filter(double autoget_radius_filter) {
		this.autoget_radius_filter = autoget_radius_filter;
	}

	public String getT_show_map_in_orders() {
		return t_show_map_in_orders;
	}

	public void setT_show_map_in_orders(String t_show_map_in_orders) {
		this.t_show_map_in_orders = t_show_map_in_orders;
	}

	public String getWork_with_gps() {
		return work_with_gps;
	}

	public void setWork_with_gps(String work_with_gps) {
		this.work_with_gps = work_with_gps;
	}

	public String getT_show_tarif_prices() {
		return t_show_tarif_prices;
	}
	
	public void setT_show_tarif_prices(String t_show_tarif_prices) {
		this.t_show_tarif_prices = t_show_tarif_prices;
	}

	public double get_dist_coef() {
		return dist_coef;
	}

	public void set_dist_coef(double dist_coef) {
		this.dist_coef = dist_coef;
	}

	public int getT_round() {
		return t_round;
	}

	public void setT_round(int t_round) {
		this.t_round = t_round;
	}

	public double getPrice_start() {
		return add_price_start;
	}

	public void setPrice_start(double add_price_start) {
		this.add_price_start = add_price_start;
	}
	
	public double getPrice_finish() {
		return add_price_finish;
	}

	public void setPrice_finish(double add_price_finish) {
		this.add_price_finish = add_price_finish;
	}

	public int getTracker_type() {
		return tracker_type;
	}

	public void setTracker_type(int tracker_type) {
		this.tracker_type = tracker_type;
	}

	public boolean isTracker_on() {
		return tracker_on;
	}

	public void setTracker_on(boolean tracker_on) {
		this.tracker_on = tracker_on;
	}

	public boolean isFirst_start() {
		return first_start;
	}

	public void setFirst_start(boolean first_start) {
		this.first_start = first_start;
	}
	
	public ArrayList<String[][]> getTarif_list() {
		return tarif_list;
	}
	
	/**
	 * Replaces the list reference; the index held in tarif_select is not adjusted to the new list.
	 */
	public void setTarif_list(ArrayList<String[][]> tarif_list) {
		this.tarif_list = tarif_list;
	}

	public String[][] getTarif_area() {
		return tarif_area;
	}

	public void setTarif_area(String[][] tarif_area) {
		this.tarif_area = tarif_area;
	}

	public String[][] getTarif_km() {
		return tarif_km;
	}

	public void setTarif_km(String[][] tarif_km) {
		this.tarif_km = tarif_km;
	}

	public String[][] getArea_border() {
		return area_border;
	}

	public void setArea_border(String[][] area_border) {
		this.area_border = area_border;
	}
	
	public String[] getArea_in() {
		return area_in;
	}

	public void setArea_in(String[] area_in) {
		this.area_in = area_in;
	}

	public int getTarif_select() {
		return tarif_select;
	}

	public void setTarif_select(int tarif_select) {
		this.tarif_select = tarif_select;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public double getSumm_dist() {
		return summ_dist;
	}

	public void setSumm_dist(double summ_dist) {
		this.summ_dist = summ_dist;
	}

	public double getSumm_dist_min() {
		return summ_dist_min;
	}

	public void setSumm_dist_min(double summ_dist_min) {
		this.summ_dist_min = summ_dist_min;
	}

	public double getSumm_finish() {
		return summ_finish;
	}

	public void setSumm_finish(double summ_finish) {
		this.summ_finish = summ_finish;
	}

	public double getSumm_area_add() {
		return summ_area_add;
	}

	public void setSumm_area_add(double summ_area_add) {
		this.summ_area_add = summ_area_add;
	}
	
	public double getSumm_tarif_add() {
		return summ_tarif_add;
	}

	public void setSumm_tarif_add(double summ_tarif_add) {
		this.summ_tarif_add = summ_tarif_add;
	}

	public double getSumm_correct() {
		return summ_correct;
	}

	public void setSumm_correct(double summ_correct) {
		this.summ_correct = summ_correct;
	}

	public Boolean[] getTarif_add() {
		return tarif_add;
	}

	public void setTarif_add(Boolean[] tarif_add) {
		this.tarif_add = tarif_add;
	}

	public int getTime_wait() {
		return time_wait;
	}

	public void setTime_wait(int time_wait) {
		this.time_wait = time_wait;
	}
	
	public int getTime_wait_to_wait() {
		return time_wait_to_wait;
	}

	public void setTime_wait_to_wait(int time_wait_to_wait) {
		this.time_wait_to_wait = time_wait_to_wait;
	}
	
	public int getTime_client_wait() {
		return time_client_wait;
	}

	public void setTime_client_wait(int time_client_wait) {
		this.time_client_wait = time_client_wait;
	}

	public int getT_time_wait() {
		return T_time_wait;
	}

	/**
	 * Parameter and field differ only in the case of the first letter, so the parameter does not
	 * shadow the field; this. is used anyway.
	 */
	public void setT_time_wait(int t_time_wait) {
		this.T_time_wait = t_time_wait;
	}
	
	public int getT_time_client_wait() {
		return T_time_client_wait;
	}

	public void setT_time_client_wait(int t_time_client_wait) {
		this.T_time_client_wait = t_time_client_wait;
	}

	public int getT_speed_wait() {
		return T_speed_wait;
	}

	public void setT_speed_wait(int t_speed_wait) {
		this.T_speed_wait = t_speed_wait;
	}

	public int getT_downtime_add() {
		return T_downtime_add;
	}

	public void setT_downtime_add(int t_downtime_add) {
		this.T_downtime_add = t_downtime_add;
	}

	public int getT_car_type() {
		return T_car_type;
	}

	public void setT_car_type(int t_car_type) {
		this.T_car_type = t_car_type;
	}

	public int getT_speed_wait_test() {
		return T_speed_wait_test;
	}

	public void setT_speed_wait_test(int t_speed_wait_test) {
		this.T_speed_wait_test = t_speed_wait_test;
	}

	public boolean isTime_waiting() {
		return time_waiting;
	}

	public void setTime_waiting(boolean time_waiting) {
		this.time_waiting = time_waiting;
	}
	
	public int getGps_timeout() {
		return gps_timeout;
	}

	public void setGps_timeout(int gps_timeout) {
		this.gps_timeout = gps_timeout;
	}

	public int getSatelit_fix() {
		return satelit_fix;
	}

	public void setSatelit_fix(int satelit_fix) {
		this.satelit_fix = satelit_fix;
	}

	public int getPlay_sound() {
		return play_sound;
	}

	public void setPlay_sound(int play_sound) {
		this.play_sound = play_sound;
	}

	public String getT_start_time_from_phoned() {
		return t_start_time_from_phoned;
	}

	public void setT_start_time_from_phoned(String t_start_time_from_phoned) {
		this.t_start_time_from_phoned = t_start_time_from_phoned;
	}

	public Location getLast_location() {
		return last_location;
	}

	/**
	 * Stores the reference as given, so later changes to that Location object show through
	 * getLast_location.
	 */
	public void setLast_location(Location last_location) {
		this.last_location = last_location;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getAltitude() {
		return altitude;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}
	
	public double getLatitude_last() {
		return latitude_last;
	}

	public void setLatitude_last(double latitude_last) {
		this.latitude_last = latitude_last;
	}

	public double getLongitude_last() {
		return longitude_last;
	}

	public void setLongitude_last(double longitude_last) {
		this.longitude_last = longitude_last;
	}

	public double getAltitude_last() {
		return altitude_last;
	}

	public void setAltitude_last(double altitude_last) {
		this.altitude_last = altitude_last;
	}
	
	public float getDegrees() {
		return degrees;
	}

	public void setDegrees(float degrees) {
		this.degrees = degrees;
	}

	public String getCorrect_summ() {
		return correct_summ;
	}

	public void setCorrect_summ(String correct_summ) {
		this.correct_summ = correct_summ;
	}

	public String getT_adv_downtime() {
		return T_adv_downtime;
	}

	public void setT_adv_downtime(String t_adv_downtime) {
		// Assigns without this., which works because the parameter differs from the field
		// T_adv_downtime in case and so does not shadow it.
		T_adv_downtime = t_adv_downtime;
	}
	
	public String getT_phone_driver_client() {
		return t_phone_driver_client;
	}

	public void setT_phone_driver_client(String t_phone_driver_client) {
		this.t_phone_driver_client = t_phone_driver_client;
	}

	public String getDisplay_new_order_window() {
		return display_new_order_window;
	}
	
	public void setDisplay_new_order_window(String display_new_order_window) {
		this.display_new_order_window = display_new_order_window;
	}
	
	public boolean getStopAssign() {
		return stop_assign;
	}

	public void setStopAssign(boolean stop_assign) {
		this.stop_assign = stop_assign;
	}
	
	/**
	 * Returns the stored array of nine drawable ids in their declared order, not a copy, so
	 * writing an element changes it for every caller; there is no setter.
	 */
	public int[] getOrderColors() {
		return order_colors;
	}
	
	public ArrayList<Integer> getS_order_color() {
		return order_color;
	}

	public ArrayList<String[][]> getOrder_list() {
		return order_list;
	}

	public void setOrder_list(ArrayList<String[][]> order_list) {
		this.order_list = order_list;
	}
	
	public String[][] getMain_order_list() {
		return main_order_list;
	}

	public void setMain_order_list(String[][] main_order_list) {
		this.main_order_list = main_order_list;
	}
	
	public String[] getMain_order_list_colors() {
		return main_order_list_colors;
	}

	public void setMain_order_list_colors(String[] main_order_list_colors) {
		this.main_order_list_colors = main_order_list_colors;
	}
	
	public String[][] getPr_order_list() {
		return pr_order_list;
	}

	public void setPr_order_list(String[][] pr_order_list) {
		this.pr_order_list = pr_order_list;
	}
	
	public String[][] getMy_order_list() {
		return my_order_list;
	}

	public void setMy_order_list(String[][] my_order_list) {
		this.my_order_list = my_order_list;
	}

	public String[][] getMy_order_change() {
		return my_order_change;
	}

	public void setMy_order_change(String[][] my_order_change) {
		this.my_order_change = my_order_change;
	}

	public ArrayList<String[][]> getSectors_list() {
		return sectors_list;
	}

	public void setSectors_list(ArrayList<String[][]> sectors_list) {
		this.sectors_list = sectors_list;
	}

	public ArrayList<String[][]> getOrder_assigned() {
		return order_assigned;
	}

	public void setOrder_assigned(ArrayList<String[][]> order_assigned) {
		this.order_assigned = order_assigned;
	}
	
	public String[][] getLog_in() {
		return log_in;
	}

	public void setLog_in(String[][] log_in) {
		this.log_in = log_in;
	}

	public ArrayList<String[][]> getMessage() {
		return message;
	}

	public void setMessage(ArrayList<String[][]> message) {
		this.message = message;
	}

	public String[][] getSinfo() {
		return sinfo;
	}

	public void setSinfo(String[][] sinfo) {
		this.sinfo = sinfo;
	}
	
	public String[][] getAreas_info() {
		return areas_info;
	}

	public void setAreas_info(String[][] areas_info) {
		this.areas_info = areas_info;
	}
	
	public ArrayList<String[][]> getTake_order() {
		return take_order;
	}

	public void setTake_order(ArrayList<String[][]> take_order) {
		this.take_order = take_order;
	}
	
	public String[][] getLeft_order() {
		return left_order;
	}

	public void setLeft_order(String[][] left_order) {
		this.left_order = left_order;
	}

	public String[][] getAccount_info() {
		return account_info;
	}

	public void setAccount_info(String[][] account_info) {
		this.account_info = account_info;
	}
	
	public String[][] getAccount_balance() {
		return account_balance;
	}

	public void setAccount_balance(String[][] account_balance) {
		this.account_balance = account_balance;
	}
	
	public String[][] getAccount_rating() {
		return account_rating;
	}

	public void setAccount_rating(String[][] account_rating) {
		this.account_rating = account_rating;
	}
	
	/**
	 * Accessor names use TempAccount_rating while the field is temp_account_rating; it is stored
	 * separately from account_rating, and nothing here copies one into the other.
	 */
	public String[][] getTempAccount_rating() {
		return temp_account_rating;
	}

	public void setTempAccount_rating(String[][] temp_account_rating) {
		this.temp_account_rating = temp_account_rating;
	}
	
	public double getAccount_main_rating() {
		return account_main_rating;
	}

	public void setAccount_main_rating(double account_main_rating) {
		this.account_main_rating = account_main_rating;
	}
	
	public ArrayList<String[][]> getTarif_add_list() {
		return tarif_add_list;
	}

	public void setTarif_add_list(ArrayList<String[][]> tarif_add_list) {
		this.tarif_add_list = tarif_add_list;
	}
	
	/**
	 * Null until setMy_order_active has run.
	 */
	public String[] getMy_order_active() {
		return my_order_active;
	}

	public void setMy_order_active(String[] my_order_active) {
		this.my_order_active = my_order_active;
	}

	public boolean getOrderWaitActive() {
		return orderWaitActive;
	}

	public void setOrderWaitActive(boolean orderWaitActive) {
		this.orderWaitActive = orderWaitActive;
	}

	public String getHttp_request() {
		return http_request;
	}
	
	public void setHttp_request(String http_request) {
		this.http_request = http_request;
	}
	
	public ArrayList<Boolean> getUpdate_http() {
		return update_http;
	}
	
	public void setUpdate_http(ArrayList<Boolean> update_http) {
		this.update_http = update_http;
	}

	public ArrayList<String[]> getURL_set_order_list() {
		return URL_set_order_list;
	}
	
	public void setURL_set_order_list(ArrayList<String[]> URL_set_order_list) {
		this.URL_set_order_list = URL_set_order_list;
	}
	
	public ArrayList<String[]> getURL_take_order_list() {
		return URL_take_order_list;
	}
	
	public void setURL_take_order_list(ArrayList<String[]> URL_take_order_list) {
		this.URL_take_order_list = URL_take_order_list;
	}
	
	public ArrayList<String[]> getURL_take_order_id_list() {
		return URL_take_order_id_list;
	}
	
	public void setURL_take_order_id_list(ArrayList<String[]> URL_take_order_id_list) {
		this.URL_take_order_id_list = URL_take_order_id_list;
	}
	
	/**
	 * Returns the array itself; before any set it holds 100 nulls.
	 */
	public String[] getURL_left_order() {
		return URL_left_order;
	}
	
	public void setURL_left_order(String[] URL_left_order) {
		this.URL_left_order = URL_left_order;
	}
	
	public String[] getURL_left_order_id() {
		return URL_left_order_id;
	}
	
	public void setURL_left_order_id(String[] URL_left_order_id) {
		this.URL_left_order_id = URL_left_order_id;
	}

	public ArrayList<String> getURL_p_l() {
		return URL_p_l;
	}
	
	public void setURL_p_l(ArrayList<String> URL_p_l) {
		this.URL_p_l = URL_p_l;
	}
	
	public ArrayList<String> getURL_login() {
		return URL_login;
	}
	
	public void setURL_login(ArrayList<String> URL_login) {
		this.URL_login = URL_login;
	}
	
	public ArrayList<String> getURL_login_id() {
		return URL_login_id;
	}
	
	public void setURL_login_id(ArrayList<String> URL_login_id) {
		this.URL_login_id = URL_login_id;
	}

	public String getURL_orders() {
		return URL_orders;
	}

	public void setURL_orders(String URL_orders) {
		this.URL_orders = URL_orders;
	}
	
	public String getURL_my_orders() {
		return URL_my_orders;
	}

	public void setURL_my_orders(String URL_my_orders) {
		this.URL_my_orders = URL_my_orders;
	}
	
	public String getURL_set_car_line() {
		return URL_set_car_line;
	}

	public void setURL_set_car_line(String URL_set_car_line) {
		this.URL_set_car_line = URL_set_car_line;
	}
	
	public String getURL_car_doing() {
		return URL_car_doing;
	}

	public void setURL_car_doing(String URL_car_doing) {
		this.URL_car_doing = URL_car_doing;
	}
	
	public String getURL_set_x_y() {
		return URL_set_x_y;
	}

	public void setURL_set_x_y(String URL_set_x_y) {
		this.URL_set_x_y = URL_set_x_y;
	}
	
	public String getURL_get_car_line_areas() {
		return URL_get_car_line_areas;
	}

	public void setURL_get_car_line_areas(String URL_get_car_line_areas) {
		this.URL_get_car_line_areas = URL_get_car_line_areas;
	}
	
	public String getURL_sos() {
		return URL_sos;
	}

	public void setURL_sos(String URL_sos) {
		this.URL_sos = URL_sos;
	}
	
	public String getURL_set_work_status() {
		return URL_set_work_status;
	}

	public void setURL_set_work_status(String URL_set_work_status) {
		this.URL_set_work_status = URL_set_work_status;
	}

	public String getURL_sector_info() {
		return URL_sector_info;
	}

	public void setURL_sector_info(String URL_sector_info) {
		this.URL_sector_info = URL_sector_info;
	}
	
	public String getURL_get_account_info() {
		return URL_get_account_info;
	}

	public void setURL_get_account_info(String URL_get_account_info) {
		this.URL_get_account_info = URL_get_account_info;
	}
	
	public ArrayList<String> getURL_message() {
		return URL_message;
	}
	
	public void setURL_message(ArrayList<String> URL_message) {
		this.URL_message = URL_message;
	}

	public String getURL_get_setup() {
		return URL_get_setup;
	}
	
	public void setURL_get_setup(String URL_get_setup) {
		this.URL_get_setup = URL_get_setup;
	}

	public String getId_order_select() {
		return id_order_select;
	}

	public void setId_order_select(String id_order_select) {
		this.id_order_select = id_order_select;
	}

	public ArrayList<Integer> getId_order_last() {
		return id_order_last;
	}

	public void setId_order_last(ArrayList<Integer> id_order_last) {
		this.id_order_last = id_order_last;
	}
	
	public int getId_order_pr_last() {
		return id_order_pr_last;
	}

	public void setId_order_pr_last(int id_order_pr_last) {
		this.id_order_pr_last = id_order_pr_last;
	}
	
	public String getCall_position() {
		return call_position;
	}

	public void setCall_position(String call_position) {
		this.call_position = call_position;
	}

	public int getCount_order() {
		return count_order;
	}

	public void setCount_order(int count_order) {
		this.count_order = count_order;
	}

	public String getURL_get_cars_position() {
		return URL_get_cars_position;
	}
	
	public void setURL_get_cars_position(String URL_get_cars_position) {
		this.URL_get_cars_position = URL_get_cars_position;
	}
	
	public String getURL_set_phone_to_client() {
		return URL_set_phone_to_client;
	}
	
	public void setURL_set_phone_to_client(String URL_set_phone_to_client) {
		this.URL_set_phone_to_client = URL_set_phone_to_client;
	}
	
	/**
	 * Returns the live list that getBirgaItem and setBirgaItem work on. setBirga may store null,
	 * after which getBirgaItem answers true while setBirgaItem and addBirga throw
	 * NullPointerException.
	 */
	public ArrayList<Boolean> getBirga() {
		return birga;
	}

	public void setBirga(ArrayList<Boolean> birga) {
		this.birga = birga;
	}
	
	/**
	 * Appends to the end, so the new entry's index is the size before the call.
	 */
	public void addBirga(boolean set_state) {
		this.birga.add(set_state);
	}
	
	/**
	 * Returns the stored flag at index i, or true when there is none. Example with birga = [false,
	 * true]: i=0 gives false, i=1 gives true, and i=2 gives true; a null entry also gives true.
	 */
	public boolean getBirgaItem(int i) {
		// The try makes every failed lookup fall through to the final return; it catches the
		// NullPointerException from a null list and the IndexOutOfBoundsException from a bad
		// index.
		try {
			// The single & evaluates every operand, so the null check does not stop size() from
			// running on a null list, and size()>=i lets i equal the size, where get throws; both
			// cases reach the catch. A negative i passes these tests and also throws in get.
			if ((this.birga != null)&(this.birga.size()!=0)&(this.birga.size()>=i)&(this.birga.get(i)!=null)) {
				return this.birga.get(i);
			}
		} catch (Exception e) {
		}
		// Result for a null list, an empty list, an out-of-range index or a null entry.
		return true;
	}
	
	/**
	 * Overwrites entry i when it exists, otherwise inserts at i. Example with two entries: i=1
	 * replaces the second, i=2 appends a third, and i=3 throws IndexOutOfBoundsException, which
	 * this method does not catch.
	 */
	public void setBirgaItem(int i, boolean set_state) {
		// For i of 0 or more, size()!=0 is already implied by size()>i; a negative i on a
		// non-empty list passes both tests and makes set throw.
		if ((this.birga.size()!=0)&(this.birga.size()>i)) {
			this.birga.set(i, set_state);
		} else {
			// List.add(index, element) accepts indexes 0 through size(), and this branch is
			// reached only when i is at least size() or the list is empty, so it succeeds only
			// when i equals size().
			this.birga.add(i, set_state);
		}
	}
	
	/**
	 * Appends exactly like addBirga.
	 */
	public void setBirgaItem(boolean set_state) {
		this.birga.add(set_state);
	}

	public boolean isOn_line() {
		return on_line;
	}

	public void setOn_line(boolean on_line) {
		this.on_line = on_line;
	}

	public int getWork_status() {
		return work_status;
	}

	public void setWork_status(int work_status) {
		this.work_status = work_status;
	}
	
	public int getWork_service() {
		return work_service;
	}

	public void setWork_service(int work_service) {
		this.work_service = work_service;
	}
	
	public int getWork_application() {
		return work_application;
	}

	public void setWork_application(int work_application) {
		this.work_application = work_application;
	}

	/**
	 * Defaults to 5000 until setHttp_timer runs; the setter has no range check.
	 */
	public int getHttp_timer() {
		return http_timer;
	}

	public void setHttp_timer(int http_timer) {
		this.http_timer = http_timer;
	}

	public ArrayList<String> getId_msg() {
		return id_msg;
	}

	public void setId_msg(ArrayList<String> id_msg) {
		this.id_msg = id_msg;
	}

	/**
	 * May return null if setNew_order(null) was called; the initial value is Boolean false.
	 */
	public Boolean getNew_order() {
		return new_order;
	}

	public void setNew_order(Boolean new_order) {
		this.new_order = new_order;
	}
	
	public Boolean getTab_new_order() {
		return tab_new_order;
	}

	public void setTab_new_order(Boolean tab_new_order) {
		this.tab_new_order = tab_new_order;
	}

	public Long getTime_go_to_client() {
		return time_go_to_client;
	}

	public void setTime_go_to_client(Long time_go_to_client) {
		this.time_go_to_client = time_go_to_client;
	}

	public int getId_sector_list() {
		return id_sector_list;
	}

	public void setId_sector_list(int id_sector_list) {
		this.id_sector_list = id_sector_list;
	}

	public String[][] getCars_position() {
		return cars_position;
	}

	public void setCars_position(String[][] cars_position) {
		this.cars_position = cars_position;
	}

	public Long getTime_service() {
		return time_service;
	}

	public void setTime_service(Long time_service) {
		this.time_service = time_service;
	}

	public String getCall_sos() {
		return call_sos;
	}

	public void setCall_sos(String call_sos) {
		this.call_sos = call_sos;
	}

	public boolean getRegister_by_link() {
		return register_by_link;
	}

	public void setRegister_by_link(boolean register_by_link) {
		this.register_by_link = register_by_link;
	}

	public double getVersionOfApp() {
		return version_of_app;
	}

	public void setVersionOfApp(double version_of_app) {
		this.version_of_app = version_of_app;
	}

	/**
	 * Null until setListOfUpdates has run.
	 */
	public String[][] getListOfUpdates() {
		return list_of_updates;
	}

	public void setListOfUpdates(String[][] list_of_updates) {
		this.list_of_updates = list_of_updates;
	}
	
}
