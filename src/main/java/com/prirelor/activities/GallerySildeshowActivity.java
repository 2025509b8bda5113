/*
 * Shows a swipeable slideshow of images listed in a JSON feed named by the launching intent, and
 * lets the user like, dislike, download or share each image, set it as wallpaper, or pass it to a
 * "set image as" chooser. onCreate sets up ads and a random page transition, then
 * loadSlideshowData fetches the feed. parseServerResponse fills albumList and attaches
 * SlideshowPagerAdapter, which builds each page and wires its buttons. The share and set-as
 * buttons run DownloadFileFromURL, which saves the image under /sdcard/Daily Quotes, stamps it
 * with addWatermarkBand and then addWatermark, and passes the file on to a share or set-as intent.
 * The ads_type preference picks AdMob, StartApp or Facebook for both banners and interstitials.
 */
package com.prirelor.activities;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.prirelor.App;
import com.prirelor.HomeActivity1;
import com.prirelor.R;
import com.prirelor.animation.AccordionTransformer;
import com.prirelor.animation.BookFlipPageTransformer;
import com.prirelor.animation.CardFlipPageTransformer;
import com.prirelor.animation.CubeInDepthTransformation;
import com.prirelor.animation.CubeOutTransformer;
import com.prirelor.animation.DepthPageTransformer;
import com.prirelor.animation.DrawFromBackTransformer;
import com.prirelor.animation.FidgetSpinTransformation;
import com.prirelor.animation.HingeTransformation;
import com.prirelor.animation.ParallaxPagerTransformer;
import com.prirelor.animation.PopTransformation;
import com.prirelor.animation.RotateDownTransformer;
import com.prirelor.animation.RotateTransformer;
import com.prirelor.animation.StackTransformer;
import com.prirelor.animation.ZoomInTransformer;
import com.prirelor.animation.ZoomOutPageTransformer;
import com.prirelor.animation.ZoomOutSlideTransformer;
import com.prirelor.animation.ZoomOutTranformer;
import com.prirelor.entities.Album;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launching intent supplies the extras read throughout: title (toolbar text and deep link),
 * url and id (feed address), server and folder (image address prefix), sel_pos (first page shown)
 * and from (where back navigation goes).
 */
public class GallerySildeshowActivity extends AppCompatActivity {
	ViewPager pager;
	Button btnNext;
	Button btnPrevious;
	public List<Album> albumList;
	String[] imgurl;
	String fileName;
	int count;
	private ProgressDialog pDialog;
	/**
	 * Opened on the same "smsm_tur" preferences file as sharedpreferences below; this field is
	 * read by the share and set-as methods for share_app_url.
	 */
	SharedPreferences sharedPreferences;
	/**
	 * One StartApp ad object for the whole activity: onResume, adsImplementation and
	 * showStartAppInterstitial all load into it, and showStartAppInterstitial shows it.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);
	com.google.android.gms.ads.InterstitialAd mInterstitialAd;
	String deep_link = "";
	ProgressBar progressBar;
	/**
	 * Dialog id passed to showDialog and dismissDialog, so onCreateDialog builds the download
	 * progress dialog for it.
	 */
	private int progress_bar_type = 0;
	ImageView iv_rowviewpager;
	/**
	 * Read by the ad code for ads_type; a missing value counts as "StartApp".
	 */
	SharedPreferences sharedpreferences;
	ProgressDialog pb;
	AdRequest adRequest ;
	/**
	 * Facebook interstitial, replaced by a new instance each time showFacebookInterstitialAd runs.
	 */
	InterstitialAd interstitialAd;
	String TAG = "FB-H";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
		StartAppAd.disableSplash();
		AudienceNetworkAds.initialize(this);

		setContentView(R.layout.activity_gallery_slide_show_new);
		adRequest = new AdRequest.Builder().build();
		// Built here whatever ads_type holds, so showAdmobInterstitial never finds mInterstitialAd
		// null; adsImplementation builds a second one when ads_type is Admob.
		mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.exit_unit_id));
		mInterstitialAd.loadAd(adRequest);

		sharedpreferences = getSharedPreferences("smsm_tur", Context.MODE_PRIVATE);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		sharedPreferences = getSharedPreferences("smsm_tur", MODE_PRIVATE);

		btnNext = (Button) findViewById(R.id.nextBtn);
		btnPrevious = (Button) findViewById(R.id.previousBtn);
		progressBar = (ProgressBar) findViewById(R.id.progress1);
		iv_rowviewpager = (ImageView) findViewById(R.id.iv_rowviewpager);
		adsImplementation();
		pager = (ViewPager) findViewById(R.id.pager1);
		// nextInt(19) yields 0 to 18, one value for each case in changeAnimationType.
		int customPagerRand = new Random().nextInt(19);
		changeAnimationType(customPagerRand);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// The title is set again on each page change, from the same title extra as
				// onCreate, wrapped in a white font tag.
				getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffFF'>" + getIntent().getExtras().getString("title") + "</font>"));
				// Show an interstitial on every eighth page
				if (position%8 == 0) {
					// Pages 0, 8, 16 and so on trigger an interstitial. The provider is matched
					// case-insensitively: "Admob" picks AdMob, "StartApp" or a missing preference
					// picks StartApp, and any other value falls through to Facebook.
					if(sharedpreferences.getString("ads_type","StartApp").equalsIgnoreCase("Admob")){
						showAdmobInterstitial();
					} else if(sharedpreferences.getString("ads_type","StartApp").equalsIgnoreCase("StartApp")){
						showStartAppInterstitial();
					}else {
						showFacebookInterstitialAd();
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffFF'>" + getIntent().getExtras().getString("title") + "</font>"));

		// The pager has no adapter until the feed response arrives, so it shows no pages while the
		// request runs.
		loadSlideshowData();

		// Allow file:// URIs to be shared with other apps
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			try {
				// Looked up by reflection because the method is not in the public SDK; invoke gets
				// a null receiver because the method is static. Any failure is only logged.
				Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
				m.invoke(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends one GET request for the slideshow feed behind a "Loading..." dialog; parsing and
	 * adapter setup happen only in the success callback, and on error the dialog is closed and
	 * nothing else happens.
	 */
	private void loadSlideshowData() {
		Log.i("ssss", getIntent().getExtras().getString("url") + getIntent().getExtras().getString("id") + ".json");
		pb = new ProgressDialog(GallerySildeshowActivity.this);
		pb.setMessage("Loading...");
		pb.show();
		StringRequest stringRequest = new StringRequest(Request.Method.GET, getIntent().getExtras().getString("url") + getIntent().getExtras().getString("id") + ".json", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				pb.dismiss();
				// A new list is made on every successful response, before parsing, so the adapter
				// created in parseServerResponse sees only this response's items.
				albumList = new ArrayList<Album>();
				parseServerResponse(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				pb.dismiss();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				return params;
			}
		};

		// Caching is turned off so each launch fetches the current feed, including the like and
		// dislike counts.
		stringRequest.setShouldCache(false);
		int socketTimeout = 20000;
		// A 20 s timeout with up to 20 retries. Volley adds timeout × multiplier on each retry, so
		// with 0 the timeout stays at 20 s.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 20, 0f));
		// Sent through the application-wide request queue held by App, unlike submitDataToServer,
		// which makes its own queue.
		App.getInstance().addToRequestQueue(stringRequest);
	}

	/**
	 * Expects an object whose "data" array holds entries with cid, imgurl, likes_count and
	 * dislikes_count. A missing key or malformed JSON throws JSONException, which stops parsing,
	 * so no adapter is attached and items read before the bad entry are not shown.
	 */
	private void parseServerResponse(String response) {
		try {
			JSONObject jsonObj = new JSONObject(response);
			JSONArray eventArray = jsonObj.getJSONArray("data");
			for (int i = 0; i < eventArray.length(); i++) {
				JSONObject jsonObject = eventArray.getJSONObject(i);
				// cid goes in as the first constructor argument and imgurl as the third; the
				// adapter later reads them back through getName and getThumbnail.
				Album album = new Album(jsonObject.getString("cid"), 1, jsonObject.getString("imgurl"));
				album.setLikeCount(jsonObject.getString("likes_count"));
				album.setDisLikeCount(jsonObject.getString("dislikes_count"));
				albumList.add(album);
			}
			// An empty data array leaves the pager without an adapter and only shows a toast.
			if (eventArray.length() > 0) {
				SlideshowPagerAdapter pagerAdapter = new SlideshowPagerAdapter();
				pager.setAdapter(pagerAdapter);
				// sel_pos defaults to 0, so without it the slideshow opens on the first image.
				pager.setCurrentItem(getIntent().getIntExtra("sel_pos", 0));
			} else {
				Toast.makeText(getApplicationContext(), "Nodata found", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Installs one page transformer on the pager; the true flag makes the pager draw pages in
	 * reverse order, which these transformers rely on for overlap.
	 */
	private void changeAnimationType(int customPagerRand) {
		switch (customPagerRand) {

			// Values 0 and 1 both give AccordionTransformer, so it comes up with chance 2 in 19
			// and each other transformer 1 in 19.
			case 0:
				pager.setPageTransformer(true, new AccordionTransformer());
				break;
			case 1:
				pager.setPageTransformer(true, new AccordionTransformer());
				break;
			case 2:
				pager.setPageTransformer(true, new BookFlipPageTransformer());
				break;
			case 3:
				pager.setPageTransformer(true, new CardFlipPageTransformer());
				break;
			case 4:
				pager.setPageTransformer(true, new CubeInDepthTransformation());
				break;
			case 5:
				pager.setPageTransformer(true, new CubeOutTransformer());
				break;
			case 6:
				pager.setPageTransformer(true, new DepthPageTransformer());
				break;
			case 7:
				pager.setPageTransformer(true, new DrawFromBackTransformer());
				break;
			case 8:
				pager.setPageTransformer(true, new FidgetSpinTransformation());
				break;
			case 9:
				pager.setPageTransformer(true, new HingeTransformation());
				break;
			case 10:
				pager.setPageTransformer(true, new ParallaxPagerTransformer());
				break;
			case 11:
				pager.setPageTransformer(true, new PopTransformation());
				break;
			case 12:
				pager.setPageTransformer(true, new RotateDownTransformer());
				break;
			case 13:
				pager.setPageTransformer(true, new RotateTransformer());
				break;
			case 14:
				pager.setPageTransformer(true, new StackTransformer());
				break;
			case 15:
				pager.setPageTransformer(true, new ZoomInTransformer());
				break;
			case 16:
				pager.setPageTransformer(true, new ZoomOutPageTransformer());
				break;
			case 17:
				pager.setPageTransformer(true, new ZoomOutSlideTransformer());
				break;
			case 18:
				pager.setPageTransformer(true, new ZoomOutTranformer());
				break;
			default:
				pager.setPageTransformer(true, new AccordionTransformer());
				break;
		}
	}

	/**
	 * Builds one page per Album in albumList, reading the activity's intent extras and list
	 * directly, so it must only be created after albumList is filled.
	 */
	private class SlideshowPagerAdapter extends PagerAdapter {

		private LayoutInflater inflater;

		public SlideshowPagerAdapter() {
			inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// Read by ViewPager to bound paging; albumList is never null here because
			// parseServerResponse fills it before creating the adapter.
			return albumList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity with the view
			// is the match test.
			return view.equals(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view added in instantiateItem; without it pages scrolled out of range
			// would stay attached.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {

			// Inflated with attachToRoot false because the view is added explicitly at the end of
			// this method.
			final View imageLayout = inflater.inflate(R.layout.row_gallery_slideshow_viewpager, container, false);
			final LinearLayout llComments = (LinearLayout) imageLayout.findViewById(R.id.llComments);
			final ImageButton ibDownload = (ImageButton) imageLayout.findViewById(R.id.ibDownload);
			Button button = (Button) imageLayout.findViewById(R.id.btnShare);
			Button btnWAShare = (Button) imageLayout.findViewById(R.id.btnWAShare);
			// The WhatsApp share button downloads and watermarks the image, then
			// DownloadFileFromURL's "washareimage" branch opens a chooser restricted to WhatsApp.
			btnWAShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// DownloadFileFromURL writes straight into this folder and does not create it,
					// so the folder is made before the task starts.
					File dir = new File("/sdcard/Daily Quotes");
					if (!dir.exists()) {
						dir.mkdirs();
					}
					try {
						new DownloadFileFromURL("washareimage").execute(getIntent().getExtras().getString("server") + getIntent().getExtras().getString("folder") + albumList.get(position).getThumbnail());
					} catch (Exception e) {
					}
				}
			});
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					File dir = new File("/sdcard/Daily Quotes");
					if (!dir.exists()) {
						dir.mkdirs();
					}
					try {
						new DownloadFileFromURL("shareimage").execute(getIntent().getExtras().getString("server") + getIntent().getExtras().getString("folder") + albumList.get(position).getThumbnail());
					} catch (Exception e) {
					}
				}
			});

			final ImageButton ibShareImg = (ImageButton) imageLayout.findViewById(R.id.ibShareImg);
			final ImageButton ibLikes = (ImageButton) imageLayout.findViewById(R.id.ibLikes);
			final ImageButton ibDisLikes = (ImageButton) imageLayout.findViewById(R.id.ibDisLikes);
			final TextView tvLikes = (TextView) imageLayout.findViewById(R.id.tvLikes);
			// A null like count shows as "0", so the like button's parseInt always finds a number
			// on first tap.
			if (albumList.get(position).getLikeCount() != null) {
				tvLikes.setText(albumList.get(position).getLikeCount());
			} else {
				tvLikes.setText("0");
			}
			final TextView tvDisLikes = (TextView) imageLayout.findViewById(R.id.tvDisLikes);
			tvDisLikes.setText(albumList.get(position).getDisLikeCount());
			final ProgressBar pbLikes = (ProgressBar) imageLayout.findViewById(R.id.pbLikes);
			final ProgressBar pbDisLikes = (ProgressBar) imageLayout.findViewById(R.id.pbDisLikes);

			final FloatingActionButton fabWhatsappProfile = (FloatingActionButton) imageLayout.findViewById(R.id.ic_action_whatsapp_profile_pic);
			final FloatingActionButton fabProfile = (FloatingActionButton) imageLayout.findViewById(R.id.ic_action_profile_pic);

			final FloatingActionButton fabDownload = (FloatingActionButton) imageLayout.findViewById(R.id.ic_action_dowload);
			// Queues a direct DownloadManager download of the image, without a watermark, into the
			// same folder.
			fabDownload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					downloadFile(getIntent().getExtras().getString("server") + getIntent().getExtras().getString("folder") + albumList.get(position).getThumbnail());
					Toast.makeText(GallerySildeshowActivity.this, "Image is downloaded in Daily Quotes Folder in SD card", Toast.LENGTH_SHORT).show();
				}
			});
			final FloatingActionButton fabWallPaper = (FloatingActionButton) imageLayout.findViewById(R.id.ic_action_wallpaper);
			// Sets the image as wallpaper through DownLoadImageTask, which fetches it separately
			// from Glide and the download folder.
			fabWallPaper.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new DownLoadImageTask().execute(getIntent().getExtras().getString("server") + getIntent().getExtras().getString("folder") + albumList.get(position).getThumbnail());
				}
			});

			fabProfile.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Drops the last character of the folder extra, e.g. "gm/" becomes "gm".
					String cCode = getIntent().getExtras().getString("folder").substring(0, getIntent().getExtras().getString("folder").length() - 1);
					// The parms value joins the title without spaces, the folder code and the
					// album name with colons; title "Good Morning", folder "gm/" and name "12"
					// give "GoodMorning:gm:12".
					deep_link = "https://greetings.example/dlink/tgGreeting.php?parms=" + getIntent().getExtras().getString("title").replace(" ", "") + ":" + cCode + ":" + albumList.get(position).getName();
					File dir = new File("/sdcard/Daily Quotes");
					if (!dir.exists()) {
						dir.mkdirs();
					}
					try {
						// Type "other" matches neither share branch in onPostExecute, so the
						// watermarked file goes to setImageAs with no target package.
						new DownloadFileFromURL("other").execute(getIntent().getExtras().getString("server") + getIntent().getExtras().getString("folder") + albumList.get(position).getThumbnail());
					} catch (Exception e) {
					}
				}
			});

			fabWhatsappProfile.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String cCode = getIntent().getExtras().getString("folder").substring(0, getIntent().getExtras().getString("folder").length() - 1);
					deep_link = "https://greetings.example/dlink/tgGreeting.php?parms=" + getIntent().getExtras().getString("title").replace(" ", "") + ":" + cCode + ":" + albumList.get(position).getName();
					File dir = new File("/sdcard/Daily Quotes");
					if (!dir.exists()) {
						dir.mkdirs();
					}
					try {
						// Type "whatsapp" makes setImageAs limit the set-as chooser to WhatsApp.
						new DownloadFileFromURL("whatsapp").execute(getIntent().getExtras().getString("server") + getIntent().getExtras().getString("folder") + albumList.get(position).getThumbnail());
					} catch (Exception e) {
					}
				}
			});

			ibLikes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The shown count goes up before the server answers and is not rolled back if
					// the request fails.
					tvLikes.setText("" + (Integer.parseInt(tvLikes.getText().toString()) + 1));
					// Posts to updateLikesCount.php under the same server + folder prefix as the
					// images, sending the album's name as cid and its ID as id.
					updateLikesAndDisLikeCount(pbLikes, ibLikes, getIntent().getExtras().getString("server") + getIntent().getExtras().getString("folder") + "updateLikesCount.php", albumList.get(position).getName(), "" + albumList.get(position).getID());
				}
			});

			ibDisLikes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tvDisLikes.setText("" + (Integer.parseInt(tvDisLikes.getText().toString()) + 1));
					// Same flow as likes, but posting to updateUnLikesCount.php and updating the
					// dislike count shown on the page.
					updateLikesAndDisLikeCount(pbDisLikes, ibDisLikes, getIntent().getExtras().getString("server") + getIntent().getExtras().getString("folder") + "updateUnLikesCount.php", albumList.get(position).getName(), "" + albumList.get(position).getID());
				}
			});

			ibShareImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String cCode = getIntent().getExtras().getString("folder").substring(0, getIntent().getExtras().getString("folder").length() - 1);
					deep_link = "https://greetings.example/dlink/tgGreeting.php?parms=" + getIntent().getExtras().getString("title").replace(" ", "") + ":" + cCode + ":" + albumList.get(position).getName();
					File dir = new File("/sdcard/Daily Quotes");
					if (!dir.exists()) {
						dir.mkdirs();
					}
					try {
						// Same download-watermark-share flow as the Share button, using type
						// "shareimage".
						new DownloadFileFromURL("shareimage").execute(getIntent().getExtras().getString("server") + getIntent().getExtras().getString("folder") + albumList.get(position).getThumbnail());
					} catch (Exception e) {
					}
				}
			});

			ibDownload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The toast appears as soon as the request is queued, before DownloadManager
					// has finished.
					downloadFile(getIntent().getExtras().getString("server") + getIntent().getExtras().getString("folder") + albumList.get(position).getThumbnail());
					Toast.makeText(GallerySildeshowActivity.this, "Image is downloaded in Daily Quotes Folder in SD card", Toast.LENGTH_SHORT).show();
				}
			});

			final ImageView ivRowViewPager = (ImageView) imageLayout.findViewById(R.id.iv_rowviewpager);
			// Loads the same server + folder + thumbnail address used by the buttons, decoded as
			// ARGB_8888 and shown over the loading drawable until ready; DiskCacheStrategy.ALL
			// keeps both the source and the resized image on disk.
			Glide.with(GallerySildeshowActivity.this)
					.load(getIntent().getExtras().getString("server") + getIntent().getExtras().getString("folder") + albumList.get(position).getThumbnail())
					.asBitmap()
					.format(DecodeFormat.PREFER_ARGB_8888)
					.asIs()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(R.drawable.loading)
					.into(ivRowViewPager);

			// Index 0 puts the new page first among the container's children.
			container.addView(imageLayout, 0);
			return imageLayout;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Forwards the lifecycle event to StartApp and preloads an ad, so showStartAppInterstitial
		// has one ready after returning to the activity.
		startAppAd.onResume();
		startAppAd.loadAd();
	}

	private void submitDataToServer() {
		pb = new ProgressDialog(GallerySildeshowActivity.this);
		pb.setMessage("Loading...");
		pb.show();

		StringRequest stringRequest = new StringRequest(Request.Method.POST, "Constants.GALLERY_IMG", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				pb.dismiss();
				parseFeedbackdData(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				pb.dismiss();
				Toast.makeText(GallerySildeshowActivity.this, "Server Down.", Toast.LENGTH_LONG).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("imgurl", "");
				return params;
			}
		};
		RequestQueue requestQueue = Volley.newRequestQueue(this);
		requestQueue.add(stringRequest);
	}

	private void parseFeedbackdData(String response) {
		try {
			JSONObject jsonObj = new JSONObject(response);
			JSONArray eventArray = jsonObj.getJSONArray("data");
			imgurl = new String[eventArray.length()];
			for (int i = 0; i < eventArray.length(); i++) {
				JSONObject jsonObject = eventArray.getJSONObject(i);
				imgurl[i] = jsonObject.getString("imgurl");
			}
			if (eventArray.length() <= 0) {
				Toast.makeText(getApplicationContext(), "Nodata found", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The download is queued with DownloadManager over Wi-Fi or mobile data but not while roaming.
	 * Spaces become %20 so the URI parses. fileName is the last path segment; it names the saved
	 * file and appears in the notification text.
	 */
	public void downloadFile(String url) {
		String fileName = url.substring(url.lastIndexOf('/') + 1);
		File direct = new File("/sdcard/Daily Quotes");
		if (!direct.exists()) {
			direct.mkdirs();
		}

		DownloadManager mgr = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		Uri downloadUri = Uri.parse(url.replace(" ", "%20"));
		DownloadManager.Request request = new DownloadManager.Request(downloadUri);
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false).setTitle("Downloading").setDescription("Downloading..." + fileName);
		// A file URI to an absolute path, so the file lands in the same folder DownloadFileFromURL
		// uses; an existing file of that name may be replaced or renamed by DownloadManager.
		request.setDestinationUri(Uri.fromFile(new File("/sdcard/Daily Quotes", fileName)));
		// enqueue returns right away; the system service does the transfer and shows its own
		// notification.
		mgr.enqueue(request);
	}

	public void NextButtonClicked(View view) {

	}

	public void PreviousButtonClicked(View view) {

	}

	/**
	 * When opened from a notification there may be no screen behind this one, so back opens
	 * HomeActivity1 with from set to "dash" before finishing.
	 */
	@Override
	public void onBackPressed() {
		if (getIntent().getStringExtra("from").equals("notification")) {
			Intent home = new Intent(GallerySildeshowActivity.this, HomeActivity1.class);
			home.putExtra("from", "dash");
			startActivity(home);
			finish();
		} else {
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			// The toolbar's up arrow follows the same rule as onBackPressed.
			if (getIntent().getStringExtra("from").equals("notification")) {
				Intent home = new Intent(GallerySildeshowActivity.this, HomeActivity1.class);
				home.putExtra("from", "dash");
				startActivity(home);
				finish();
			} else {
				finish();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Downloads one image on a background thread while a progress dialog shows, then, on the main
	 * thread, watermarks the saved file and routes it by mType: "shareimage" and "washareimage" go
	 * to the share methods, and any other type goes to setImageAs.
	 */
	class DownloadFileFromURL extends AsyncTask<String, String, String> {
		String mType = "";
		String fileName;

		public DownloadFileFromURL(String type) {
			mType = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// showDialog runs onCreateDialog for this id, which assigns pDialog before any
			// progress update arrives.
			showDialog(progress_bar_type);
		}

		@Override
		protected String doInBackground(String... f_url) {
			int count;
			// fileName is a field of this task, so another task cannot change it. It is written
			// here and read again in onPostExecute to find the file.
			fileName = f_url[0].substring(f_url[0].lastIndexOf('/') + 1);
			// Only the request URL gets spaces encoded; fileName keeps them, so "sun rise.jpg" is
			// saved under that name.
			String urlToDownload = f_url[0].replace(" ","%20");
			try {
				URL url = new URL(urlToDownload);
				URLConnection conection = url.openConnection();
				conection.connect();
				// Used only as the denominator of the progress percentage.
				int lenghtOfFile = conection.getContentLength();
				// openStream opens a second connection; the stream is buffered 8 KB and copied 1
				// KB at a time into the folder file, which is overwritten if it exists.
				try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
						OutputStream output = new FileOutputStream("/sdcard/Daily Quotes/" + fileName)) {

					byte data[] = new byte[1024];

					long total = 0;

					while ((count = input.read(data)) != -1) {
						total += count;
						// total is a long, so total * 100 does not overflow for large files; after
						// 10,240 of 50,000 bytes this publishes "20".
						publishProgress("" + (int) ((total * 100) / lenghtOfFile));
						output.write(data, 0, count);
					}

					output.flush();
				}
				// The returned path only signals success; onPostExecute rebuilds the path from
				// fileName.
				return "/sdcard/Daily Quotes/" + fileName;
			} catch (Exception e) {
			}
			// Reached when any exception is thrown above, including connection and write errors;
			// onPostExecute then shows a failure toast.
			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			// Progress arrives as the decimal string built in doInBackground and is set on the 0
			// to 100 scale from onCreateDialog.
			pDialog.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String filePath) {
			// Dismissed before the null check so the dialog closes on failure too.
			dismissDialog(progress_bar_type);
			if (filePath == null) {
				Toast.makeText(GallerySildeshowActivity.this, "Download failed, please try again.", Toast.LENGTH_SHORT).show();
				return;
			}

			File file = new File("/sdcard/Daily Quotes/" + fileName);
			Bitmap bmp = null;

			// Decodes the just-written file; an I/O error is only logged and leaves bmp null.
			try (FileInputStream inputStream = new FileInputStream(file)) {
				bmp = BitmapFactory.decodeStream(inputStream);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// addWatermarkBand must run first: it makes the bitmap taller by adding a black band, and
			// addWatermark then places its corner logo against that new height. If the two calls
			// were swapped, the corner logo would land inside the photo instead of near the band.
			bmp = addWatermarkBand(bmp);
			bmp = addWatermark(bmp);
			// Writes the watermarked image back over the downloaded file as JPEG at quality 100,
			// whatever format the download was.
			try (OutputStream outStream = new FileOutputStream(new File("/sdcard/Daily Quotes/" + fileName))) {
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (mType.equals("shareimage")) {
				shareImageOnSocialMedia("/sdcard/Daily Quotes/" + fileName);
			} else if (mType.equals("washareimage")) {
				shareImageOnSocialMediaWA("/sdcard/Daily Quotes/" + fileName);
			} else {
				setImageAs("/sdcard/Daily Quotes/" + fileName, mType);
			}
		}
	}

	/**
	 * showDialog calls this the first time id 0 is requested and reuses the returned dialog
	 * afterwards. The horizontal style with max 100 matches the percentages from doInBackground,
	 * and setCancelable lets back close the dialog while the download continues.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Downloading file. Please wait...");
		pDialog.setIndeterminate(false);
		pDialog.setMax(100);
		pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pDialog.setCancelable(true);
		pDialog.show();
		return pDialog;
	}

	/**
	 * Returns a new, taller bitmap: the source on top and a black band below holding
	 * app_brand_logo scaled to the band's height. For a 1080×800 source the band is 800*7/100 = 56
	 * px, the result is 1080×868, and the logo is drawn 56 px tall starting at (10, 806).
	 */
	public Bitmap addWatermarkBand(Bitmap src) {
		Bitmap watermark = BitmapFactory.decodeResource(getResources(), R.drawable.app_brand_logo);
		int wallHeight = 7;
		wallHeight = src.getHeight() * wallHeight / 100;
		// Sources taller than 1000 px use 4 percent instead, so a 1200 px image gets a 48 px band.
		if (src.getHeight() > 1000) {
			wallHeight = src.getHeight() * 4 / 100;
		}
		// The extra 12 px give 6 px above and 6 px below the band height, matching the 6 px offset
		// of the logo.
		Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight() + wallHeight + 12, src.getConfig());

		Canvas canvas = new Canvas(result);

		Matrix matrix = new Matrix();
		// The logo is first scaled to a 270×40 box and then by wallHeight/40, so its height equals
		// wallHeight and its width is 6.75 times that; with wallHeight 56 the logo is 378×56.
		float scaleY = 40 / (float) watermark.getHeight();
		float scaleX = 270 / (float) watermark.getWidth();
		float ratio = wallHeight / (float) 40;
		matrix.setScale(scaleX * ratio, scaleY * ratio, 0, 0);       // scale logo size
		matrix.postTranslate(10, src.getHeight() + 6);       // align to bottom
		canvas.drawBitmap(src, new Matrix(), null);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		// A stroke twice the band height centred on y = srcHeight + wallHeight covers the whole
		// strip under the source; for 800 and 56 it spans 800 to 912 and the canvas clips it at
		// 868.
		paint.setStrokeWidth(wallHeight * 2);

		canvas.drawLine(0, src.getHeight() + wallHeight, src.getWidth(), src.getHeight() + wallHeight, paint);
		canvas.drawBitmap(watermark, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
		return result;
	}

	/**
	 * Copies the image into a new ARGB_8888 bitmap and draws brand_logo at partial opacity near
	 * the bottom-right corner; the source bitmap is not changed.
	 */
	public Bitmap addWatermark(Bitmap src) {
		int w = src.getWidth();
		int h = src.getHeight();
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(src, 0, 0, paint);
		Bitmap watermark = BitmapFactory.decodeResource(getResources(), R.drawable.brand_logo);
		// The logo is scaled to 12 percent of the image height; for h = 868 that is about 104 px
		// tall.
		float scale = (float) (h * 0.12 / watermark.getHeight());
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		RectF r = new RectF(0, 0, watermark.getWidth(), watermark.getHeight());
		matrix.mapRect(r);
		// Mapping the logo's rectangle through the scale gives its drawn size, so it is placed 10
		// px from the right edge and 25 px above the bottom; with h = 868 and a 104 px logo its
		// top is at 739.
		matrix.postTranslate(w - r.width() - 10, h - r.height() - 25);
		// Alpha 100 of 255 draws the logo at about 39 percent opacity.
		paint.setAlpha(100);
		canvas.drawBitmap(watermark, matrix, paint);
		// Only the decoded logo is recycled; the returned bitmap stays usable.
		watermark.recycle();
		return result;
	}

	public void shareImageOnSocialMedia(String filepath) {
		String applicationURL = sharedPreferences.getString("share_app_url","https://share-link.example/app");
		Intent share = new Intent(Intent.ACTION_SEND);
		// A wildcard type lets the chooser list apps for any content, not only image handlers.
		share.setType("*/*");
		share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filepath));
		share.putExtra(Intent.EXTRA_TITLE, "dpprice");
		try {
			share.putExtra(Intent.EXTRA_TEXT, applicationURL);
		} catch (Exception e) {

		}
		startActivity(Intent.createChooser(share, "Share Image"));
	}

	public void shareImageOnSocialMediaWA(String filepath) {
		String applicationURL = sharedPreferences.getString("share_app_url","https://share-link.example/app");
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("*/*");
		share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filepath));
		share.putExtra(Intent.EXTRA_TITLE, "dpprice");
		// With a package set, the chooser only offers WhatsApp, and nothing can handle the intent
		// if it is not installed.
		share.setPackage("com.whatsapp");
		try {
			share.putExtra(Intent.EXTRA_TEXT, applicationURL);
		} catch (Exception e) {

		}
		startActivity(Intent.createChooser(share, "Share Image"));
	}

	/**
	 * Hands the file to a "set image as" chooser; type "whatsapp" limits it to WhatsApp, and other
	 * types leave it open to any handler of image/jpg.
	 */
	public void setImageAs(String filepath, String type) {
		sharedPreferences.getString("share_app_url", "https://share-link.example/app");
		Intent share = new Intent(Intent.ACTION_ATTACH_DATA);
		share.setDataAndType(Uri.parse("file://" + filepath), "image/jpg");
		if (type.equals("whatsapp")) {
			share.setPackage("com.whatsapp");
		} else if (type.equals("contacts")) {
			share.setType("vnd.android.cursor.dir/contact");
		}
		share.putExtra("mimeType", "image/jpg");
		// Request code 200 is passed, but this class does not override onActivityResult.
		startActivityForResult(Intent.createChooser(share, "Set image as"), 200);

	}

	/**
	 * Sets the decoded image as wallpaper without cropping or watermarking. doInBackground returns
	 * null if the download or decode fails, and then no wallpaper is set.
	 */
	private class DownLoadImageTask extends AsyncTask<String, Void, Bitmap> {
		public DownLoadImageTask() {
		}

		/**
		 * Fetches and decodes the image in the background; any failure is logged and null is
		 * returned.
		 */
		@Override
		protected Bitmap doInBackground(String... params) {
			String urlOfImage = params[0];
			Bitmap bitmap = null;
			try (InputStream is = new URL(urlOfImage).openStream()) {
				bitmap = BitmapFactory.decodeStream(is);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (result == null) {
				Toast.makeText(getApplicationContext(), "Download failed, please try again.", Toast.LENGTH_SHORT).show();
				return;
			}
			WallpaperManager wpm = WallpaperManager.getInstance(getApplicationContext());
			try {
				// WallpaperManager scales or crops the full-size bitmap as it sees fit; an
				// IOException is only logged, and no success toast appears.
				wpm.setBitmap(result);
				Toast.makeText(getApplicationContext(), "WallPaper applied successfully.", Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows pb in place of ib while the POST runs, then restores ib on both success and error. The
	 * pb parameter hides the activity field of the same name, so the feed's loading dialog is
	 * untouched.
	 */
	private void updateLikesAndDisLikeCount(final ProgressBar pb, final ImageButton ib, String url, final String cid, final String id) {
		pb.setVisibility(View.VISIBLE);
		ib.setVisibility(View.GONE);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Whatever text the server returns is shown as the toast.
				Toast.makeText(GallerySildeshowActivity.this, response, Toast.LENGTH_LONG).show();
				pb.setVisibility(View.GONE);
				ib.setVisibility(View.VISIBLE);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				pb.setVisibility(View.GONE);
				ib.setVisibility(View.VISIBLE);
				Toast.makeText(GallerySildeshowActivity.this, "Server Down.", Toast.LENGTH_LONG).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("cid", cid);
				params.put("id", id);
				return params;
			}
		};
		App.getInstance().addToRequestQueue(stringRequest);
	}

	/**
	 * Loads a fresh ad after one is closed, so the next page trigger can show it at once.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();

		mInterstitialAd.loadAd(adRequest);
	}

	/**
	 * Shows the banner matching ads_type and prepares that provider's interstitial; the Facebook
	 * branch also loads and shows an interstitial right at startup.
	 */
	private void adsImplementation() {
		StartAppAd.disableSplash();
		String adsType = sharedpreferences.getString("ads_type", "StartApp");
		if(adsType.equalsIgnoreCase("Admob")){
			com.google.android.gms.ads.AdView adView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
			adView.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);

			mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
			mInterstitialAd.setAdUnitId(getString(R.string.exit_unit_id));
			mInterstitialAd.loadAd(adRequest);

			// The listener is attached only in this branch, so reloading after close happens only
			// when ads_type is Admob.
			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					requestNewInterstitial();
				}
			});
		} else if(adsType.equalsIgnoreCase("StartApp")){
			// The StartApp banner container is only made visible; startAppAd preloads the
			// interstitial.
			RelativeLayout llStartApps = (RelativeLayout) findViewById(R.id.llStartApps);
			llStartApps.setVisibility(View.VISIBLE);
			startAppAd.loadAd();
		} else {
			// The Facebook banner is built in code and added to fb_banner_container, which is made
			// visible first.
			com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
			LinearLayout adContainer = (LinearLayout) findViewById(R.id.fb_banner_container);
			adContainer.setVisibility(View.VISIBLE);
			adContainer.addView(adView);
			adView.loadAd();
			showFacebookInterstitialAd();
		}
	}

	/**
	 * Each call makes a new Facebook interstitial and starts loading; the listener shows it as
	 * soon as it loads, so the ad appears after a network delay rather than at the call.
	 */
	private void showFacebookInterstitialAd(){
		interstitialAd = new InterstitialAd(this, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
		interstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(Ad ad) {
				// Interstitial ad displayed callback
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				// Interstitial dismissed callback
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				// Ad error callback
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Show the ad as soon as it is loaded
				interstitialAd.show();
			}

			@Override
			public void onAdClicked(Ad ad) {
				// Ad clicked callback
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				// Ad impression logged callback
			}
		});
		interstitialAd.loadAd();
	}

	private void showAdmobInterstitial() {
		// A preloaded ad is shown at once.
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		} else {
			mInterstitialAd.loadAd(adRequest);
			mInterstitialAd.show();
		}
	}

	/**
	 * Shows the preloaded StartApp ad, then starts loading the next one for the following trigger.
	 */
	private void showStartAppInterstitial(){
		startAppAd.showAd();
		startAppAd.loadAd();
	}

	/**
	 * Fits a bitmap to WallpaperManager's desired minimum size. A bitmap at least that large in
	 * both dimensions is cut down to a centred region and drawn into a width×height bitmap; a
	 * smaller one is copied unscaled into the middle of a new bitmap of that size.
	 */
	public Bitmap prepareBitmap(Bitmap bitmap,WallpaperManager wallpaperManager) {
		int bmpWidth = bitmap.getWidth();
		int bmpHeight = bitmap.getHeight();
		int width = wallpaperManager.getDesiredMinimumWidth();
		int height = wallpaperManager.getDesiredMinimumHeight();
		if (width <= bmpWidth && height <= bmpHeight) {
			// A bitmap that already matches exactly is returned unchanged.
			if (bmpWidth>width || bmpHeight>height) {
				Bitmap output = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_8888);
				Rect srcRect = new Rect(0, 0, width, height);
				Rect dstRect = new Rect();
				// Only one axis is trimmed: a 1200×900 bitmap for 1000×800 loses 100 px on each
				// side horizontally, and the remaining 1000×900 region is drawn squeezed into
				// 1000×800.
				if (bmpWidth > width) {
					int inset = (bmpWidth - width) / 2;
					dstRect.set(inset, 0, bmpWidth - inset, bmpHeight);
				} else {
					int inset = (bmpHeight - height) / 2;
					dstRect.set(0, inset, bmpWidth, bmpHeight - inset);
				}
				Canvas canvas = new Canvas(output);
				// dstRect here is the source region of the bitmap and srcRect the full output
				// area, per drawBitmap's order.
				canvas.drawBitmap(bitmap, dstRect, srcRect, null);
				bitmap = output;
			}
		} else {
			// The margins centre the image; a 600×400 bitmap in a 1000×800 output starts at (200,
			// 200), and the rest of the output stays transparent.
			int marginW = Math.max(0, width - bmpWidth) / 2;
			int marginH = Math.max(0, height - bmpHeight) / 2;
			Bitmap output = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			int[] pixels = new int[bmpWidth * bmpHeight];
			bitmap.getPixels(pixels, 0, bmpWidth, 0, 0, bmpWidth, bmpHeight);
			output.setPixels(pixels, 0, bmpWidth, marginW, marginH, bmpWidth, bmpHeight);
			bitmap = output;
		}
		return bitmap;
	}
}
