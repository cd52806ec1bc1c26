/*
 * Shows the trains returned by a web query whose URL arrives in the launching intent's "url"
 * extra, and lets each row be saved, shared or booked. onCreate first checks connectivity. With a
 * network it shows a spinner and runs FetchThread on a pool; that thread parses the JSON reply
 * into mData and the static scount, then posts to FetchHandler on the main thread. The handler
 * dismisses the spinner and calls data, which either reports no results or installs the list,
 * title and buttons. Row actions open the favourites database at DBManager's path, or start
 * Train_number, Reservations, SearchHotel or a share chooser.
 */
package com.torlavik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own item-click listener, so tapping a row opens that train's detail page.
 */
public class Station extends Activity implements OnItemClickListener {
	private ListView listView;
	private List<Map<String, Object>> mData;
	/**
	 * Row count from the last parse. It is static, so every instance and getJSONArray share it,
	 * and data relies on it rather than on mData's size to decide whether results exist.
	 */
	private static int scount;
	private String searchname;
	private String daoda;
	private ProgressDialog progressDialog;
	private Handler handler;
	private static int THREADPOOL_SIZE = 4;
	private ExecutorService executorService;
	/**
	 * Set by query and read right after by the favourite button: true only when the number is not
	 * yet stored.
	 */
	private boolean collect;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.station);

		// Without a connected network nothing is fetched, and the dialog button, which finishes
		// the activity, is the only way on.
		if (!isNetworkAvailable()) {
			AlertDialog.Builder ad = new AlertDialog.Builder(Station.this);
			ad.setTitle("暂无可用网络，请稍后再试！");
			ad.setPositiveButton("返回", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int i) {
					finish();
				}
			});
			ad.show();
		} else {

			MyApplication.getInstance().addActivity(this);
			progressDialog = new ProgressDialog(Station.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle("请稍等");
			progressDialog.setMessage("正在读取数据中!");
			// Created here on the main thread, so its messages are handled there and data may
			// touch views.
			handler = new FetchHandler();
			executorService = Executors.newFixedThreadPool(THREADPOOL_SIZE);
			executorService.submit(new FetchThread());
			// Calling shutdown right after submit lets the single fetch task finish while refusing
			// any further submissions.
			executorService.shutdown();
			progressDialog.show();
		}
	}

	class FetchThread implements Runnable {
		public void run() {
			try {
				// Waits one second before fetching, so the spinner stays up at least that long.
				Thread.sleep(1000);
				http();
				// An empty message is enough: the handler only needs the signal that mData and
				// scount are ready, and it is sent even when http failed.
				Message msg = handler.obtainMessage();
				msg.sendToTarget();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	class FetchHandler extends Handler {
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			data();
		}
	}

	/**
	 * Any failure, including a missing url extra, leaves mData null; scount is then zero from
	 * getJSONArray's reset, so data shows the no-results dialog.
	 */
	private void http() {
		mData = null;

		Intent intent = getIntent();
		String url = intent.getStringExtra("url");

		try {
			mData = Station.getJSONArray(url);
		} catch (Exception e) {

		}

	}

	public void data() {
		if (scount == 0) {
			back();
		} else {

			MyAdapter adapter = new MyAdapter(this);
			// title2 supplies the Titletext, back and hotel views looked up below, so this must
			// come before those findViewById calls.
			this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.title2);
			TextView tvTitle = (TextView) findViewById(R.id.Titletext);
			ImageButton back = (ImageButton) findViewById(R.id.back);
			ImageButton hotel = (ImageButton) findViewById(R.id.hotel);
			Intent intent = getIntent();
			searchname = intent.getStringExtra("searchname");
			daoda = intent.getStringExtra("daoda");
			// The title puts scount into fixed text after searchname; 12 results gives "… 共有12趟车".
			String title = searchname + " 共有" + scount + "趟车";
			tvTitle.setText(title);
			listView = (ListView) findViewById(R.id.ListView);
			listView.setHorizontalScrollBarEnabled(true);
			listView.setDivider(null); // 分割线
			listView.setAdapter(adapter); // 设置适配器
			listView.setOnItemClickListener(this); // 设置单击事件监听器

			back.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
			
			hotel.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					hotel();
				}
			});

		}

	}

	/**
	 * Fetches path with GET and turns the JSON array reply into row maps; http calls it off the
	 * main thread.
	 */
	public static List<Map<String, Object>> getJSONArray(String path)
			throws Exception {
		// Reset first, so a thrown exception or a non-200 reply leaves the count at zero.
		scount = 0;
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Five-second connect and read timeouts; any status other than 200 returns an empty list
		// with scount 0.
		conn.setConnectTimeout(5 * 1000);
		conn.setReadTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == 200) {
			InputStream is = conn.getInputStream();
			byte[] data = readStream(is);
			// Decoded with the platform default charset.
			String json = new String(data);
			try {
				JSONArray jsonArray = new JSONArray(json);

				// scount takes the array length before any item is read.
				scount = jsonArray.length();
				for (int i = 0; i < jsonArray.length(); ++i) {
					JSONObject item = jsonArray.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();

					try {
						// The same train number fills both "id", read by item clicks, and "cc",
						// shown in the row.
						map.put("id", item.getString("number"));
						map.put("cc", item.getString("number"));
						map.put("cf", item.getString("station"));
						map.put("dd", item.getString("stime"));
						map.put("sj", item.getString("price"));

					} catch (JSONException e) {

						// A row missing any of the four fields ends the loop; rows before it are
						// kept.
						break;
					}
					list.add(map);
				}

			} catch (JSONException e) {
			}

		}

		return list;
	}

	/**
	 * position indexes mData directly, the same list getView reads.
	 */
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		String s = (String) mData.get(position).get("id");
		link(s);
	}

	/**
	 * Reads the stream to its end in 1 KB chunks and then closes it, so the caller gets every byte
	 * however long the reply is.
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
	 * Closes db after writing, so each call needs a freshly opened handle; the values are bound as
	 * parameters rather than joined into the SQL text.
	 */
	public void insert(SQLiteDatabase db, String number, String station,
			String stime, String price) {
		String sql = "insert into train (number,station,stime,price) values (?,?,?,?)";
		db.execSQL(sql, new Object[] { number, station, stime, price });
		db.close();
		Toast.makeText(this, "已收藏", 500).show();

	}

	/**
	 * Sets collect from whether a row with this number exists, then closes both the cursor and db;
	 * that close is why the favourite button reopens the database before inserting.
	 */
	public void query(SQLiteDatabase db, String number) {
		String table = "train";
		String selection = "number  = ?";
		Cursor c = db.query(table, null, selection, new String[] { number }, null, null, null);

		if (c.moveToFirst()) {
			collect = false;
			Toast.makeText(this, "已经收藏过了", 500).show();
		} else {
			collect = true;
		}
		c.close();
		db.close();
	}

	public void back() {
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

	public void link(String number) {
		try {
			// If UTF-8 encoding fails, the number is passed on unencoded; Train_number receives it
			// in the "link" extra.
			number = URLEncoder.encode(number, "utf-8");
		} catch (UnsupportedEncodingException e1) {

			e1.printStackTrace();
		}

		Intent itemintent = new Intent(Station.this, Train_number.class);
		itemintent.putExtra("link", number);
		startActivity(itemintent);

	}
	
	/**
	 * Passes on the daoda extra that data read, which has run before the hotel button gets this
	 * listener.
	 */
	public void hotel() {
		Intent itemintent = new Intent(Station.this,SearchHotel.class);
		itemintent.putExtra("daoda", daoda);
		startActivity(itemintent);

	}

	public void reservations(String number, String station) {
		Intent itemintent = new Intent(Station.this, Reservations.class);
		itemintent.putExtra("checi", number);
		itemintent.putExtra("searchname", station);
		// No date is chosen on this screen, so sdate is sent empty.
		itemintent.putExtra("sdate", "");
		startActivity(itemintent);
	}

	/**
	 * Rows come straight from mData; getItem returns null and getItemId 0, so onItemClick reads
	 * mData by position instead.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mData.size(); // 返回数组的长度

		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			int[] colors = { 0x30FF0000, 0xffe7f7ff }; // RGB颜色
			// Only the length of colors is used, which makes colorPos alternate between 0 and 1.
			int colorPos = position % colors.length;
			// A recycled view already carries its ViewHolder in the tag, so the view lookups
			// happen only when a row view is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_station,
						null);
				holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
				holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
				holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
				holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
				holder.button1 = (ImageButton) convertView
						.findViewById(R.id.button1);
				holder.button2 = (ImageButton) convertView
						.findViewById(R.id.button2);
				holder.button3 = (ImageButton) convertView
						.findViewById(R.id.button3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv1.setText((String) mData.get(position).get("cc"));
			holder.tv2.setText((String) mData.get(position).get("cf"));
			holder.tv3.setText((String) mData.get(position).get("dd"));
			holder.tv4.setText((String) mData.get(position).get("sj"));

			// Copied into finals so the click listeners below capture this row's values at the
			// time the view is bound.
			final String number = (String) mData.get(position).get("cc");
			final String station = (String) mData.get(position).get("cf");
			final String stime = (String) mData.get(position).get("dd");
			final String price = (String) mData.get(position).get("sj");

			holder.button1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH
							+ "/" + DBManager.DB_NAME, null);
					// query closes db, so a second handle is opened for the insert when the number
					// is new.
					query(db, number);
					if(collect){
						db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH
								+ "/" + DBManager.DB_NAME, null);
						insert(db, number, station, stime, price);
					}
				}

			});

			// Shares the row as plain text through the system chooser.
			holder.button2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					String content = "车次："
							+ number + "，出发/到达：" + station + "，时间/里程："
							+ stime + "，票价："
							+ price + "";
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_TEXT, content+ "。  来自 @Android火车时刻表");
					startActivity(Intent.createChooser(intent, "使用以下方式发送"));
				}

			});

			holder.button3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					reservations(number, station);
				}

			});

			// Position 3 gives colorPos 1 and a nearly opaque white row; position 4 gives 0 and a
			// light blue one.
			if (colorPos == 1) {
				convertView.setBackgroundColor(Color.argb(250, 255, 255, 255));
			} else {
				convertView.setBackgroundColor(Color.argb(255, 224, 243, 250));
			}

			return convertView;

		}

	}

	/**
	 * Holds one row's views so getView can refill them without repeated findViewById calls.
	 */
	public final class ViewHolder {
		public TextView tv1, tv2, tv3, tv4;
		public ImageButton button1, button2, button3;

	}

	/**
	 * True as soon as any reported network is CONNECTED; a missing connectivity service or a null
	 * list counts as offline.
	 */
	public boolean isNetworkAvailable() {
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

	/**
	 * Item ids FIRST+1 to FIRST+3 must match the cases in onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, Menu.FIRST + 1, 1, "返回").setIcon(
				R.drawable.menu_return);
		menu.add(Menu.NONE, Menu.FIRST + 2, 2, "关于").setIcon(
				R.drawable.menu_about);
		menu.add(Menu.NONE, Menu.FIRST + 3, 3, "退出").setIcon(
				R.drawable.menu_quit);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Back finishes this screen; about shows the about_text string with clickable links; quit
		// asks for confirmation before calling the application's exit.
		case Menu.FIRST + 1:
			Station.this.finish();
			break;
		case Menu.FIRST + 2:
			TextView textAbout = new TextView(this);
			textAbout.setText(R.string.about_text);
			textAbout.setMovementMethod(LinkMovementMethod.getInstance());
			Dialog dlg = new AlertDialog.Builder(this).setTitle("关于").setView(
					textAbout).setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {

						}
					}).create();
			dlg.show();
			break;
		case Menu.FIRST + 3:
			new AlertDialog.Builder(this).setMessage("确定退出吗？")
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
		return false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {

	}

	/**
	 * Session resume and pause are reported to the analytics agent, each after the superclass
	 * call.
	 */
	public void onResume() {

		super.onResume();
		MobclickAgent.onResume(this);

	}

	public void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
