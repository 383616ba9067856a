/*
 * Runs the home screen. It asks for permissions, sets a square video size from the screen width,
 * scales six image buttons to the display, and wires them to video creation, the album, sharing,
 * store pages and the privacy policy. When the device is online, two background tasks each fetch
 * package and name arrays and drop the packages already installed. Each task keeps the rest in
 * static lists on BRABENIA_Frame_Icon_Utils, and an adapter reads those lists by position to fill
 * its grid. Once a static load flag is set, later onCreate calls skip the fetch and build the
 * adapter from the lists already held.
 */
package com.brabenia.videomakervideoeditor;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.Random;

import brabenia.addicon.BRABENIA_AppStatusBanner;
import brabenia.addicon.BRABENIA_ConstantsBanner;
import brabenia.addicon.BRABENIA_Request_clickcounter;
import brabenia.addicon.BRABENIA_URLsearchBanner;
import brabenia.addicon.BRABENIA_URLsearchBanner1;
import brabenia.util.BRABENIA_PermissionModelUtil;

public class BRABENIA_MainActivity extends Activity {


	/**
	 * Raw pixel size of the display, read in onCreate from the resource display metrics.
	 */
	int ScreenHeight, ScreenWidth;

	ImageLoader imgLoader;
	DisplayImageOptions imgoptions;

	float screenDensity;

	ImageView btn_createvideo,btn_album,btn_shareapp,btn_moreapp,btn_rateus,btn_privacy;

	/**
	 * Asset file names under frame_original; stays null when listing the assets throws.
	 */
	String[] frameoriginal;

	DisplayMetrics metrics;

	/**
	 * grid shows the first promoted list through SimpleAdapter and grid1 the second through
	 * SimpleAdapter1; neither gets an adapter until its static lists are filled.
	 */
	GridView grid,grid1;

	SimpleAdapter adapter;
	SimpleAdapter1 adapter1;

	PowerManager powerManager;
	/**
	 * Created in onCreate, which always runs before the first onResume that acquires it.
	 */
	PowerManager.WakeLock wl;

	/**
	 * Requested together under request code 1 by turnPermiss; checkPermission sums the check
	 * result of every entry.
	 */
	public static String[] PERMISSIONS= {Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_NETWORK_STATE,
			Manifest.permission.VIBRATE};
	/**
	 * Request code that onRequestPermissionsResult tests separately from code 1.
	 */
	public static int MY_REQUEST_CODE = 14;


	BRABENIA_PermissionModelUtil modelUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brabenia_activity_main);

		// The request is asynchronous, so the rest of onCreate runs while the permission dialog is
		// showing.
		turnPermiss();

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Both video dimensions take the screen width, so the output frame is square: a 1080 by
		// 1920 screen gives 1080 by 1080.
		BRABENIA_MyApplication.VIDEO_HEIGHT = displayMetrics.widthPixels;
		BRABENIA_MyApplication.VIDEO_WIDTH = displayMetrics.widthPixels;

		btn_createvideo = (ImageView) findViewById(R.id.btn_createvideo);
		btn_album=(ImageView) findViewById(R.id.btn_album);
		btn_shareapp = (ImageView) findViewById(R.id.btn_shareapp);
		btn_moreapp = (ImageView) findViewById(R.id.btn_moreapp);
		btn_rateus = (ImageView) findViewById(R.id.btn_rateus);
		btn_privacy = (ImageView) findViewById(R.id.btn_privacypolicy);

		grid=(GridView)findViewById(R.id.gridView);
		grid1=(GridView)findViewById(R.id.gridView1);

		powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
		wl = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
		// This must run after the findViewById calls above, because sizeButtons sets params on
		// those button fields and they would still be null earlier.
		sizeButtons();
		screenDensity = getResources().getDisplayMetrics().density;

		try {
			// Only file names are listed here; on failure the exception is printed and
			// frameoriginal stays null.
			frameoriginal = getAssets().list("frame_original");
		} catch (Exception e) {
			e.printStackTrace();
		}
		metrics = getResources().getDisplayMetrics();

		ScreenHeight = metrics.heightPixels;
		ScreenWidth = metrics.widthPixels;

		btn_createvideo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loadCreateVideo(v);
			}
		});

		btn_album.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(BRABENIA_MainActivity.this,BRABENIA_View_ImageActivity.class);
				startActivity(i);
			}
		});

		btn_privacy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(BRABENIA_MainActivity.this, BRABENIA_priv_policy.class);
				startActivity(i);
			}
		});

		btn_shareapp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Plain-text share sheet whose text is the app name followed by a store details
				// link built from this package name.
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				String sAux = "See " + getString(R.string.app_name);
				sAux = sAux + " from - https://play.google.com/store/apps/details?id=" + getPackageName();
				sendIntent.putExtra(Intent.EXTRA_TEXT, sAux);
				startActivity(Intent.createChooser(sendIntent, "Share Application"));
			}
		});

		btn_moreapp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The target address comes from the more_app string resource and opens in whatever
				// app handles that URI.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.more_app))));
			}
		});

		btn_rateus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The market scheme is tried first; if no app handles it, startActivity throws
					// ActivityNotFoundException and the catch opens the same details page over
					// http.
					Uri uri = Uri.parse("market://details?id=" + getPackageName());
					Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(myAppLinkToMarket);
				}
				catch (ActivityNotFoundException e){
					startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id="+getPackageName())));
				}
			}
		});


		// All grid loading depends on isOnline; offline only shows a toast and both grids stay
		// without adapters.
		if (BRABENIA_AppStatusBanner.getInstance(BRABENIA_MainActivity.this).isOnline(BRABENIA_MainActivity.this)) {
			try {
				// The loader must be initialised before any adapter calls displayImage, so this
				// runs ahead of both branches.
				initImageLoader(BRABENIA_MainActivity.this);
				// load becomes true as its fetch starts; from then on onCreate builds the adapter
				// straight from packArr and namearr instead of fetching again.
				if (BRABENIA_Frame_Icon_Utils.load) {
					adapter = new SimpleAdapter();
					grid.setAdapter(adapter);
				} else {
					BRABENIA_Frame_Icon_Utils.load = true;
					new GetImageBannerIcon().execute();
				}
				if (BRABENIA_Frame_Icon_Utils.load1) {
					adapter1 = new SimpleAdapter1();
					grid1.setAdapter(adapter1);
				} else {
					BRABENIA_Frame_Icon_Utils.load1 = true;
					new GetImageBannerIcon1().execute();
				}

			} catch (Exception e) {
			}
		}else{
			Toast.makeText(BRABENIA_MainActivity.this, "Please connect to Internet", Toast.LENGTH_SHORT).show();
		}

	}



	private void loadCreateVideo(View v) {
		// Refreshes the folder list first so getAllFolder reflects the device's current images;
		// with no folders the user only gets a toast.
		BRABENIA_MyApplication.getInstance().getFolderList();
		if (BRABENIA_MyApplication.getInstance().getAllFolder().size() > 0) {
			// Clears the story and break flags and the chosen music before image selection, so the
			// new project does not carry them over.
			BRABENIA_MyApplication.isStoryAdded = false;
			BRABENIA_MyApplication.isBreak = false;
			BRABENIA_MyApplication.getInstance().setMusicData(null);
			Intent i = new Intent(BRABENIA_MainActivity.this,BRABENIA_ImageSelectionActivity.class);
			startActivity(i);
		} else {
			Toast.makeText(getApplicationContext(),R.string.no_images_found_in_device_please_add_images_in_sdcard,
			Toast.LENGTH_SHORT).show();
		}
	}



	private void init(){
		modelUtil = new BRABENIA_PermissionModelUtil(this);

		if(modelUtil.needPermissionCheck()){

			modelUtil.showPermissionExplanationThenAuthorization();

		}
	}


	void sizeButtons(){
		// Width is 260/1080 of the screen width and height 150/1920 of the screen height. On 720
		// by 1280 that is 720*260/1080 = 173 and 1280*150/1920 = 100 pixels. Multiplying before
		// dividing keeps the fraction from truncating to zero.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*260/1080, getResources().getDisplayMetrics().heightPixels*150/1920);
		// The same params object goes to all six buttons, so a later change to it changes every
		// button.
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		btn_createvideo.setLayoutParams(params);
		btn_album.setLayoutParams(params);
		btn_shareapp.setLayoutParams(params);
		btn_moreapp.setLayoutParams(params);
		btn_rateus.setLayoutParams(params);
		btn_privacy.setLayoutParams(params);
	}



	public void turnPermiss(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			// Any nonzero sum means at least one permission is missing, and then all of
			// PERMISSIONS are requested again under code 1.
			if (checkPermission(PERMISSIONS, this) != PackageManager.PERMISSION_GRANTED) {

				requestPermissions(PERMISSIONS, 1);

			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		//It is requesting readable and writable permission
		if (requestCode == 1) {

			int count = grantResults.length;
		}


		if (requestCode == MY_REQUEST_CODE) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			}


		}
	}

	/**
	 * Check array's permission grouped before request permission
	 * @param permissions List permission that you are asking
	 * @param context Context
	 * @return check code
	 */
	public static int checkPermission(String[] permissions, Context context) {
		// PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when every
		// permission is granted; two denied out of four gives -2.
		int checkVal = 0;

		for (String permission : permissions) {

			checkVal += ContextCompat.checkSelfPermission(context, permission);

		}

		return checkVal;
	}

	/**
	 * getPackageInfo throws when the package is not installed, and any exception here counts as
	 * not installed.
	 */
	private boolean checkPackageExist(String pname) {
		PackageManager pm = getPackageManager();
		try {
			pm.getPackageInfo(pname,PackageManager.GET_META_DATA);
			return true;
		} catch (Exception e) {
			return false;
		}

	}

	public void initImageLoader(Context context) {
		// Lower thread priority keeps image decoding behind the UI. LIFO serves the newest request
		// first, so rows just scrolled into view load before older ones. One cached size per image
		// keeps memory down, and disk cache files are named by MD5 hash of the URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		// Initialize ImageLoader with configuration.
		imgLoader=ImageLoader.getInstance();
		// ImageLoader is a process-wide singleton, so this configuration applies to every later
		// displayImage call.
		imgLoader.init(config);
	}

	protected void onResume() {
		super.onResume();
		// FULL_WAKE_LOCK keeps the screen on at full brightness while it is held. It is acquired
		// on every resume and released on every pause.
		wl.acquire();
	}

	protected void onPause() {
		super.onPause();
		wl.release();
	}





	/**
	 * Fetches the second promoted list off the main thread and attaches SimpleAdapter1 to grid1
	 * when at least one uninstalled app is left. Its results live in static fields so they outlive
	 * this activity.
	 */
	public class GetImageBannerIcon1 extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread, so this value is set before doInBackground
			// starts.
			BRABENIA_ConstantsBanner.PACKAGE_NAME1=getResources().getString(R.string.packagename2hh);
		}

		@Override
		public Boolean doInBackground(Void... params) {

			BRABENIA_URLsearchBanner1 search_URl=new BRABENIA_URLsearchBanner1();
			// The package and name arrays are fetched here in the background; the two lists are
			// then rebuilt empty, replacing any earlier contents.
			BRABENIA_ConstantsBanner.apppackagenamelistbanner1=search_URl.get_app_packagename_listbanner_icon1();
			BRABENIA_ConstantsBanner.appnamelistbanner1=search_URl.get_app_packagename_listbanner1();
			BRABENIA_Frame_Icon_Utils.namearr1=new ArrayList<String>();
			BRABENIA_Frame_Icon_Utils.packArr1=new ArrayList<String>();

			// A null package array ends the task with false, and grid1 gets no adapter.
			if(BRABENIA_ConstantsBanner.apppackagenamelistbanner1!=null){
				for(int i=0;i<BRABENIA_ConstantsBanner.apppackagenamelistbanner1.length;i++){
					// Apps already installed on the device are skipped, so only uninstalled ones
					// are shown.
					if(!checkPackageExist(BRABENIA_ConstantsBanner.apppackagenamelistbanner1[i])){
						BRABENIA_Frame_Icon_Utils.packArr1.add(BRABENIA_ConstantsBanner.apppackagenamelistbanner1[i]);
					}

				}

				// Names are kept by testing the package at the same index, so a kept name lines up
				// with its kept package in packArr1.
				for(int i=0;i<BRABENIA_ConstantsBanner.appnamelistbanner1.length;i++){
					if(!checkPackageExist(BRABENIA_ConstantsBanner.apppackagenamelistbanner1[i])){
						BRABENIA_Frame_Icon_Utils.namearr1.add(BRABENIA_ConstantsBanner.appnamelistbanner1[i]);
					}
				}

				// Returns true only when at least one uninstalled package remains.
				if(BRABENIA_Frame_Icon_Utils.packArr1.size()>0){
					return true;
				}else{
					return false;
				}

			}
			return false;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			// onPostExecute runs on the UI thread, which is why grid1 can be touched here.
			BRABENIA_Frame_Icon_Utils.packageisLoad1=result;
			if (result) {
				adapter1 = new SimpleAdapter1();
				grid1.setAdapter(adapter1);
			}
		}

	}

	class SimpleAdapter1 extends BaseAdapter{
		private SimpleAdapter1(){

			// Each adapter constructor rebuilds the shared imgoptions field. A transparent
			// placeholder shows while an icon loads, and RGB_565 uses 2 bytes per pixel instead of
			// 4 for ARGB_8888.
			imgoptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(android.R.color.transparent) // resource or drawable
					.cacheInMemory()
					.cacheOnDisc()
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		@Override
		public int getCount() {
			// The row count follows packArr1, and getView reads namearr1 at the same position.
			return BRABENIA_Frame_Icon_Utils.packArr1.size();
		}

		@Override
		public Object getItem(int position) {
			return BRABENIA_Frame_Icon_Utils.packArr1.get(position);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			ViewHolder holder;
			Random r = new Random();
			// p is 0, 1 or 2 and selects drawable frm0, frm1 or frm2 by name. A new pick is made
			// on each bind, so a row's frame can change as the grid scrolls.
			int p=r.nextInt(3);
			int imageid = getResources().getIdentifier(getPackageName() + ":drawable/frm"+p, null, null);
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageid);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A recycled row reuses the views stored in its tag, so findViewById runs only when a
			// row is first inflated.
			if (v == null) {
				v = inflater.inflate(R.layout.brabenia_frame_online_applist1, null);
				holder = new ViewHolder();
				holder.imageView1 = (ImageView) v.findViewById(R.id.icon);
				holder.img1 = (ImageView) v.findViewById(R.id.img);
				holder.tvTitle1 = (TextView) v.findViewById(R.id.title);
				holder.btndownload1 = (Button) v.findViewById(R.id.btn_install);
				holder.ll_row1=(LinearLayout)v.findViewById(R.id.ll_row);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			// The icon URL is the addUrl1icon string followed by the package name and ".png".
			String image=getResources().getString(R.string.addUrl1icon)+BRABENIA_Frame_Icon_Utils.packArr1.get(position)+".png";


			imgLoader.displayImage(image, holder.imageView1, imgoptions);

			holder.tvTitle1.setText(""+BRABENIA_Frame_Icon_Utils.namearr1.get(position));


			holder.img1.setImageBitmap(bitmap);



			// position is captured as final, so the click always refers to this row. It sends a
			// click-count request and then opens the store details page; any exception is
			// swallowed.
			holder.btndownload1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					try{
						Intent marketIntent = new Intent(Intent.ACTION_VIEW);
						marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						marketIntent.setData(Uri.parse("market://details?id="+BRABENIA_Frame_Icon_Utils.packArr1.get(position)));
						new BRABENIA_Request_clickcounter(BRABENIA_Frame_Icon_Utils.packArr1.get(position),getPackageName(),"icon").execute();
						startActivity(marketIntent);
					}catch(Exception e){}

				}
			});

			// The whole row responds like the install button, with the same count request and
			// store intent.
			v.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					try{
						Intent marketIntent = new Intent(Intent.ACTION_VIEW);
						marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						marketIntent.setData(Uri.parse("market://details?id="+BRABENIA_Frame_Icon_Utils.packArr1.get(position)));
						new BRABENIA_Request_clickcounter(BRABENIA_Frame_Icon_Utils.packArr1.get(position),getPackageName(),"icon").execute();
						startActivity(marketIntent);
					}catch(Exception e){}

				}
			});

			return v;
		}

		/**
		 * Holds one row's child views so recycled rows skip the lookups.
		 */
		private class ViewHolder
		{
			LinearLayout ll_row1;
			TextView tvTitle1;
			ImageView imageView1;
			ImageView img1;
			Button btndownload1;

		}
	}

	/**
	 * Same flow as GetImageBannerIcon1, but it fills packArr and namearr, records packageisLoad
	 * and attaches SimpleAdapter to grid.
	 */
	public class GetImageBannerIcon extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the background fetch below.
			BRABENIA_ConstantsBanner.PACKAGE_NAME = getResources().getString(R.string.packagename);
		}

		@Override
		public Boolean doInBackground(Void... params) {

			BRABENIA_URLsearchBanner search_URl = new BRABENIA_URLsearchBanner();
			BRABENIA_ConstantsBanner.apppackagenamelistbanner = search_URl.get_app_packagename_listbanner_icon();
			BRABENIA_ConstantsBanner.appnamelistbanner = search_URl.get_app_packagename_listbanner();
			BRABENIA_Frame_Icon_Utils.namearr = new ArrayList<String>();
			BRABENIA_Frame_Icon_Utils.packArr = new ArrayList<String>();

			// A null package array ends the task with false, and grid stays without an adapter.
			if (BRABENIA_ConstantsBanner.apppackagenamelistbanner != null) {
				for (int i = 0; i < BRABENIA_ConstantsBanner.apppackagenamelistbanner.length; i++) {
					if (!checkPackageExist(BRABENIA_ConstantsBanner.apppackagenamelistbanner[i])) {
						BRABENIA_Frame_Icon_Utils.packArr.add(BRABENIA_ConstantsBanner.apppackagenamelistbanner[i]);
					}

				}

				// Uses the package at the same index, so namearr lines up position by position
				// with packArr.
				for (int i = 0; i < BRABENIA_ConstantsBanner.appnamelistbanner.length; i++) {
					if (!checkPackageExist(BRABENIA_ConstantsBanner.apppackagenamelistbanner[i])) {
						BRABENIA_Frame_Icon_Utils.namearr.add(BRABENIA_ConstantsBanner.appnamelistbanner[i]);
					}
				}

				if(BRABENIA_Frame_Icon_Utils.packArr.size()>0){
					return true;
				}else{
					return false;
				}
			}
			return false;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The result is stored statically and, when true, the first grid gets its adapter here
			// on the UI thread.
			BRABENIA_Frame_Icon_Utils.packageisLoad = result;
			if (result) {
				adapter = new SimpleAdapter();
				grid.setAdapter(adapter);
			}
		}

	}

	/**
	 * Mirrors SimpleAdapter1 for the first promoted list, reading packArr and namearr.
	 */
	class SimpleAdapter extends BaseAdapter{
		private SimpleAdapter(){

			imgoptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(android.R.color.transparent) // resource or drawable
					.cacheInMemory()
					.cacheOnDisc()
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		@Override
		public int getCount() {
			return BRABENIA_Frame_Icon_Utils.packArr.size();
		}

		@Override
		public Object getItem(int position) {
			return BRABENIA_Frame_Icon_Utils.packArr.get(position);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			ViewHolder holder;
			Random r = new Random();
			// Picks frm0, frm1 or frm2 at random on each bind, as in SimpleAdapter1.
			int p=r.nextInt(3);
			int imageid = getResources().getIdentifier(getPackageName() + ":drawable/frm"+p, null, null);
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageid);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (v == null) {
				v = inflater.inflate(R.layout.brabenia_frame_online_applist, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) v.findViewById(R.id.icon);
				holder.img = (ImageView) v.findViewById(R.id.img);
				holder.tvTitle = (TextView) v.findViewById(R.id.title);
				holder.btndownload = (Button) v.findViewById(R.id.btn_install);
				holder.ll_row=(LinearLayout)v.findViewById(R.id.ll_row);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			// Icon address is the addUrl1icon string, then the package name, then ".png".
			String image=getResources().getString(R.string.addUrl1icon)+BRABENIA_Frame_Icon_Utils.packArr.get(position)+".png";


			imgLoader.displayImage(image, holder.imageView, imgoptions);

			holder.tvTitle.setText(""+BRABENIA_Frame_Icon_Utils.namearr.get(position));


			holder.img.setImageBitmap(bitmap);



			// Records the click and opens the store page for this row's package; failures are
			// silently ignored.
			holder.btndownload.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					try{
						Intent marketIntent = new Intent(Intent.ACTION_VIEW);
						marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						marketIntent.setData(Uri.parse("market://details?id="+BRABENIA_Frame_Icon_Utils.packArr.get(position)));
						new BRABENIA_Request_clickcounter(BRABENIA_Frame_Icon_Utils.packArr.get(position), getPackageName(), "icon").execute();
						startActivity(marketIntent);
					}catch(Exception e){}

				}
			});

			// Tapping anywhere on the row does the same as the install button.
			v.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					try{
						Intent marketIntent = new Intent(Intent.ACTION_VIEW);
						marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						marketIntent.setData(Uri.parse("market://details?id="+BRABENIA_Frame_Icon_Utils.packArr.get(position)));
						new BRABENIA_Request_clickcounter(BRABENIA_Frame_Icon_Utils.packArr.get(position), getPackageName(), "icon").execute();
						startActivity(marketIntent);
					}catch(Exception e){}

				}
			});

			return v;
		}

		private class ViewHolder
		{
			LinearLayout ll_row;
			TextView tvTitle;
			ImageView imageView;
			ImageView img;
			Button btndownload;

		}
	}

}
