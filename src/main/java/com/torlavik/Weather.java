/*
 * Shows a weather forecast for the city passed in the launching intent's "city" extra. onCreate
 * checks connectivity, then runs one FetchThread on a worker pool. That thread waits a second,
 * calls http() to download and parse a JSON array into mData and the static scount, wcity and
 * content, and posts an empty message to FetchHandler. FetchHandler runs on the thread that built
 * it in onCreate, dismisses the progress dialog and calls data(). data() either shows the no-data
 * alert or fills the list through MyAdapter, and the share button later sends the content text
 * built during parsing.
 */
package com.torlavik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Weather extends Activity implements AdapterView.OnItemClickListener {
	private static final int THREADPOOL_SIZE = 4;
	private List<Map<String, Object>> mData;
	private ListView listView;
	private ProgressDialog progressDialog;
	private Handler handler;
	private ExecutorService executorService;
	/**
	 * Number of elements in the last parsed JSON array, reset to 0 at the start of every fetch;
	 * data() treats 0 as no data. Being static, it is shared by every instance of this activity,
	 * as are content and wcity.
	 */
	private static int scount;
	/**
	 * Share text assembled by getJSONArray: one "date weather temperature wind；" segment per item,
	 * then prefixed with the city and followed by a service note.
	 */
	private static String content;
	/**
	 * City name taken from the last item parsed, used in the title bar and in the share text.
	 */
	private static String wcity;
	private boolean collect;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.weather);
		if (!isNetworkAvailable()) {// 判断是否可以连接网络
			AlertDialog.Builder ad = new AlertDialog.Builder(Weather.this);
			ad.setTitle("暂无可用网络，请稍后再试！");
			ad.setPositiveButton("返回", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int i) {
					finish();
				}
			});
			ad.show();
		} else {
			MyApplication.getInstance().addActivity(this);
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle("请稍等");
			progressDialog.setMessage("正在读取数据中!");
			// Created here on the UI thread, so the no-argument Handler binds to that thread's
			// looper and handleMessage runs where views may be touched.
			handler = new FetchHandler();
			executorService = Executors.newFixedThreadPool(THREADPOOL_SIZE);
			// shutdown() right after submit refuses further tasks but lets the single fetch run to
			// completion, so only one pool thread does any work.
			executorService.submit(new FetchThread());
			executorService.shutdown();
			progressDialog.show();
		}
	}

	/**
	 * Waits one second, performs the blocking fetch off the UI thread, then posts an empty
	 * message. If the sleep is interrupted, neither the fetch nor the message happens and the
	 * progress dialog stays up.
	 */
	class FetchThread implements Runnable {
		public void run() {
			try {
				Thread.sleep(1000);
				http();
				Message msg = handler.obtainMessage();
				msg.sendToTarget();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	class FetchHandler extends Handler {
		public void handleMessage(Message msg) {
			// Dismissing first makes sure the spinner is gone before either the alert or the list
			// appears.
			progressDialog.dismiss();
			data();
		}
	}

	// 抓取数据
	private void http() {
		// Clearing the shared fields first means a failed request leaves mData null and content
		// and wcity empty, rather than holding an earlier city's results.
		mData = null;
		wcity = "";
		content="";
		Intent intent = getIntent();
		String city = intent.getStringExtra("city");
		try {
			// The city is percent-encoded as GBK bytes before going into the query; if that
			// charset is unsupported, the raw value is used.
			city = java.net.URLEncoder.encode(city, "gbk");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		String url = "http://train-app.example/train/j_weather.php?city="
				+ city;
		try {
			// Any exception from the connection or stream is only printed. mData then stays null
			// and scount stays 0, because getJSONArray resets it before anything can throw, so
			// data() shows the no-data alert.
			mData = getJSONArray(url);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	public void data() {
		// Decides on the array length, not on mData's size, so a response whose items stopped
		// parsing part-way still takes the list branch with however many rows were added.
		if (scount == 0) {
			back();
		} else {
			final MyAdapter adapter = new MyAdapter(this);// 声明适配器
			// 设置顶栏
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.title3);
			TextView tvTitle = (TextView) findViewById(R.id.Titletext);
			ImageButton back = (ImageButton) findViewById(R.id.back);
			ImageButton like = (ImageButton) findViewById(R.id.like);
			tvTitle.setText(wcity + "天气预报");
			listView = (ListView) this.findViewById(R.id.ListView);
			listView.setHorizontalScrollBarEnabled(true);
			listView.setDivider(null);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
			like.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					like();// 分享
				}
			});
		}
	}

	/**
	 * Static helper called on the worker thread: it GETs path with 5-second connect and read
	 * timeouts and turns a 200 JSON-array body into one map per item. A non-200 response or an
	 * unparseable body returns an empty list with scount 0.
	 */
	public static List<Map<String, Object>> getJSONArray(String path)
			throws Exception {
		scount = 0;
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == 200) {
			InputStream is = conn.getInputStream();
			byte[] data = readStream(is);
			// Decodes the bytes with the platform default charset.
			String json = new String(data);
			try {
				JSONArray jsonArray = new JSONArray(json);
				// scount is set to the full array length before any item is read.
				scount = jsonArray.length();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					try {
						map.put("city", item.getString("city"));
						map.put("date", item.getString("date"));
						map.put("pic", item.getString("pic"));
						map.put("weather", item.getString("weather"));
						map.put("temperature", item.getString("temperature"));
						map.put("wind", item.getString("wind"));
						// For two items this grows to "d1 w1 t1 x1；d2 w2 t2 x2；".
						content=content + item.getString("date") + " "
								+ item.getString("weather") + " "
								+ item.getString("temperature") + " "
								+ item.getString("wind") + "；";
						// Overwritten on every item, so the last item's city wins.
						wcity = item.getString("city");
						list.add(map);
					} catch (JSONException e) {
						// An item missing any of the six fields stops parsing: the rows gathered
						// so far are returned, and content keeps its segments without the city
						// prefix.
						return list;
					}
				}
				// Runs only when every item parsed; for example, city C gives "C天气：d1 w1 t1 x1；d2
				// w2 t2 x2； 本服务由…".
				content=wcity+"天气："+content+" 本服务由@Android火车时刻表 提供";
			} catch (JSONException e) {
			}
		}
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
	}

	/**
	 * Copies the stream to memory in 1024-byte chunks until read returns -1, closes both streams
	 * and returns the bytes; an empty stream yields an empty array.
	 */
	public static byte[] readStream(InputStream inputStream) throws Exception {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) {
			bout.write(buffer, 0, len);
		}
		bout.close();
		inputStream.close();
		return bout.toByteArray();
	}

	/**
	 * Holds a row's child views in the row's tag so recycled rows skip the findViewById lookups.
	 */
	public final class ViewHolder {
		public TextView tv1;
		public TextView tv2;
		public TextView tv3;
		public ImageView img;
	}

	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// mData is not null here, because scount is positive only after getJSONArray has
			// returned a list.
			return mData.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			int[] color = { Color.argb(48, 255, 0, 0), Color.argb(255, 231, 247, 255) };// 颜色数组
			// colorPos is position modulo 2, the array length, so it alternates 0, 1, 0, …; for
			// example, position 3 gives 1.
			int colorPos = position % color.length;
			ViewHolder holder = null;
			// A null convertView means there is no recycled row: one is inflated and its views
			// cached; otherwise the holder stored in the tag is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_weather, null);
				holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
				holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
				holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String date = (String) mData.get(position).get("date");
			String pic = (String) mData.get(position).get("pic");
			String weather = (String) mData.get(position).get("weather");
			String temperature = (String) mData.get(position).get(
					"temperature");
			String wind = (String) mData.get(position).get("wind");
			holder.tv1.setText(date);
			// parseIcon turns the pic file name from the response into a drawable id.
			holder.img.setImageResource(parseIcon(pic));
			holder.tv2.setText(temperature);
			holder.tv3.setText(wind);
			// Odd positions get ARGB(250,255,255,255) and even ones ARGB(255,224,243,250), so
			// adjacent rows alternate.
			if (colorPos == 1) {
				convertView.setBackgroundColor(Color.argb(250, 255, 255, 255));
			} else {
				convertView.setBackgroundColor(Color.argb(255, 224, 243, 250));
			}
			return convertView;
		}
	}

	/**
	 * Maps an exact "N.gif" name, for N from 0 to 31, to a drawable id, with several codes sharing
	 * one drawable; for example, "8.gif" and "12.gif" both give a_7. Null returns -1 and any other
	 * name returns 0.
	 */
	private int parseIcon(String strIcon) {
		if (strIcon == null) {
			return -1;
		}
		if ("0.gif".equals(strIcon)) {
			return R.drawable.a_0;
		}
		if ("1.gif".equals(strIcon)) {
			return R.drawable.a_1;
		}
		if ("2.gif".equals(strIcon)) {
			return R.drawable.a_2;
		}
		if ("3.gif".equals(strIcon)) {
			return R.drawable.a_3;
		}
		if ("4.gif".equals(strIcon)) {
			return R.drawable.a_4;
		}
		if ("5.gif".equals(strIcon)) {
			return R.drawable.a_4;
		}
		if ("6.gif".equals(strIcon)) {
			return R.drawable.a_6;
		}
		if ("7.gif".equals(strIcon)) {
			return R.drawable.a_7;
		}
		if ("8.gif".equals(strIcon)) {
			return R.drawable.a_7;
		}
		if ("9.gif".equals(strIcon)) {
			return R.drawable.a_7;
		}
		if ("10.gif".equals(strIcon)) {
			return R.drawable.a_7;
		}
		if ("11.gif".equals(strIcon)) {
			return R.drawable.a_7;
		}
		if ("12.gif".equals(strIcon)) {
			return R.drawable.a_7;
		}
		if ("13.gif".equals(strIcon)) {
			return R.drawable.a_8;
		}
		if ("14.gif".equals(strIcon)) {
			return R.drawable.a_8;
		}
		if ("15.gif".equals(strIcon)) {
			return R.drawable.a_8;
		}
		if ("16.gif".equals(strIcon)) {
			return R.drawable.a_8;
		}
		if ("17.gif".equals(strIcon)) {
			return R.drawable.a_8;
		}
		if ("18.gif".equals(strIcon)) {
			return R.drawable.a_9;
		}
		if ("19.gif".equals(strIcon)) {
			return R.drawable.a_10;
		}
		if ("20.gif".equals(strIcon)) {
			return R.drawable.a_11;
		}
		if ("21.gif".equals(strIcon)) {
			return R.drawable.a_7;
		}
		if ("22.gif".equals(strIcon)) {
			return R.drawable.a_7;
		}
		if ("23.gif".equals(strIcon)) {
			return R.drawable.a_7;
		}
		if ("24.gif".equals(strIcon)) {
			return R.drawable.a_7;
		}
		if ("25.gif".equals(strIcon)) {
			return R.drawable.a_7;
		}
		if ("26.gif".equals(strIcon)) {
			return R.drawable.a_8;
		}
		if ("27.gif".equals(strIcon)) {
			return R.drawable.a_8;
		}
		if ("28.gif".equals(strIcon)) {
			return R.drawable.a_8;
		}
		if ("29.gif".equals(strIcon)) {
			return R.drawable.a_12;
		}
		if ("30.gif".equals(strIcon)) {
			return R.drawable.a_12;
		}
		if ("31.gif".equals(strIcon)) {
			return R.drawable.a_12;
		}
		return 0;
	}

	// 消息（抓取不到数据）
	public void back() {
		// Shown when the fetch produced an array length of 0; its only button finishes the
		// activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("暂时没有您要查询的数据！");
		builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				finish();
			}
		});
		AlertDialog ad = builder.create();
		ad.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		ad.show();
	}

	// 消息
	public void like() {
		// Hands the content built by getJSONArray to any app that accepts plain text, through a
		// chooser.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, content);
		startActivity(Intent.createChooser(intent, "使用以下方式发送"));
	}

	public boolean isNetworkAvailable() {
		// Returns true as soon as any reported network is CONNECTED; a null manager or a null list
		// gives false.
		Context context = getApplicationContext();
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return false;
		} else {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	// 菜单
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids are Menu.FIRST plus 1 to 3, matched by the switch in onOptionsItemSelected.
		menu.add(Menu.NONE, Menu.FIRST + 1, 1, "返回").setIcon(
				R.drawable.menu_return);
		menu.add(Menu.NONE, Menu.FIRST + 2, 2, "关于").setIcon(
				R.drawable.menu_about);
		menu.add(Menu.NONE, Menu.FIRST + 3, 3, "退出").setIcon(
				R.drawable.menu_quit);
		return true;
	}

	public void onOptionsMenuClosed(Menu menu) {
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	// 菜单响应
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST + 1:
			finish();
			break;
		case Menu.FIRST + 2:
			TextView textAbout = new TextView(this);
			textAbout.setText(R.string.about_text);
			// LinkMovementMethod makes links in the about text respond to taps.
			textAbout.setMovementMethod(LinkMovementMethod.getInstance());
			Dialog dlg = new AlertDialog.Builder(this)
					.setTitle("关于").setView(textAbout)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			dlg.show();
			break;
		case Menu.FIRST + 3:
			new AlertDialog.Builder(this)
					.setMessage("确定退出吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
									MyApplication.getInstance().exit();
								}
							}).setNegativeButton("取消", null).create().show();
			break;

		default:
			break;
		}
		// Returns false for every item, including the handled ones.
		return false;
	}

	public void onResume() {
		super.onResume();
		// Forwards resume and pause to MobclickAgent so its session timing follows this activity.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
