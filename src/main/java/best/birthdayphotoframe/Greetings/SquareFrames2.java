/*
 * Android activity that puts a photo under a chosen square frame, lets the user add picture and
 * text stickers, and saves the result as a PNG before opening a share screen. onCreate loads the
 * photo in one of two ways: it takes the static ViewBirthday.photoBitmap, or it decodes the file
 * downsampled and rotated by its EXIF tag. It then sizes the photo and sticker layers to the
 * measured frame. Toolbar taps only record selectedOption and start buttonAnimation, and
 * onAnimationEnd then runs the chosen action. Sticker, text and share actions go through
 * showAdThenProceed into openSelectedActivity, and the sticker and text screens return through
 * onActivityResult by request code. saveBitmap must succeed before the share case runs, because it
 * sets savedFile.
 */
package best.birthdayphotoframe.Greetings;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.birthdayphotoframe.Greetings.BirthdayRemindersss.ViewBirthday;
import best.birthdayphotoframe.Greetings.ads.AdManager;
import best.birthdayphotoframe.Greetings.new_sticker_view.BitmapSticker;
import best.birthdayphotoframe.Greetings.new_sticker_view.StickerView;
import best.birthdayphotoframe.Greetings.new_sticker_view.TextSticker;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;

@SuppressWarnings("deprecation")
public class SquareFrames2 extends Activity implements OnClickListener, Animation.AnimationListener{

	/**
	 * Views bound in onCreate; the five *Select layouts are the toolbar buttons whose ids onClick
	 * switches on.
	 */
	LinearLayout saveSelect, imageSelect,frameSelect,stickerSelect,textSelect,loadingLayout;
	StickerView stickerView;
	ImageView imgView,frameImg;
	RelativeLayout captureLayout;
	Bitmap photoBitmap,resultBitmap;
	Animation buttonAnimation;
	TextView galleryButton,stickerButton,saveButton,textButton,toolbarText,framesSelectionButton;
	Animation slideLeftAnimation, slideRightAnimation;
	RelativeLayout scrollLayout;
	private ThemeAdapter greetingAdapter;
	private RecyclerView greetingRecycler;
	private LinearLayout mainLayout;
	/**
	 * Values written by onClick and read by onAnimationEnd and openSelectedActivity: 1 frame, 2
	 * image, 3 sticker, 4 text, 5 save.
	 */
	int screenWidth,screenHeight,selectedOption;// selectedOption tell which edit_bkgd_option selected
	private File savedFile;// to store captured image into sd card
	private String imagePath;
	/**
	 * Parallel to frameResIds: the thumbnail at index i in the frame strip stands for the full
	 * frame at the same index, so both arrays must keep the same order and length.
	 */
	public int frameThumbnails[] = {
			R.drawable.squreframe_ic10,R.drawable.squreframe_ic9,
			R.drawable.squreframe_ic8,R.drawable.squreframe_ic7,
			R.drawable.squreframe_ic1,R.drawable.squreframe_ic2,
			R.drawable.squreframe_ic3,R.drawable.squreframe_ic4,
			R.drawable.squreframe_ic5,R.drawable.squreframe_ic6,
	};
	/**
	 * Indexed by the "imagepos" intent extra and by the strip position, so a position of 10 or
	 * more throws ArrayIndexOutOfBoundsException.
	 */
	public int frameResIds[] = {
			R.drawable.squreframe10,R.drawable.squreframe9, 
			R.drawable.squreframe8,R.drawable.squreframe7, 
			R.drawable.squreframe1,R.drawable.squreframe2, 
			R.drawable.squreframe3,R.drawable.squreframe4, 
			R.drawable.squreframe5,R.drawable.squreframe6, 
	};
	/**
	 * Indexed by the "position" extra that the sticker screen returns with request code 333.
	 */
	private int stickerResIds[]={
	           R.mipmap.sticker1,R.mipmap.sticker2,
		       R.mipmap.sticker3,R.mipmap.sticker4,
		       R.mipmap.sticker5,R.mipmap.sticker6,
			   R.mipmap.sticker7,R.mipmap.sticker8,
			   R.mipmap.sticker9,R.mipmap.sticker10,

			   R.mipmap.sticker11,R.mipmap.sticker12,
			   R.mipmap.sticker13,R.mipmap.sticker14,
			   R.mipmap.sticker15,R.mipmap.sticker16,
			   R.mipmap.sticker17,R.mipmap.sticker18,
			   R.mipmap.sticker19,R.mipmap.sticker20,

			   R.mipmap.sticker21,R.mipmap.sticker22,
			   R.mipmap.sticker23,R.mipmap.sticker24,
			   R.mipmap.sticker25,R.mipmap.sticker26,
			   R.mipmap.sticker27,R.mipmap.sticker28,
			   R.mipmap.sticker29,R.mipmap.sticker30,
	};
	
	/**
	 * Builds the editor: full-screen window, view lookups, the photo decode, the frame and its
	 * layout sizing, the frame strip, and the click listeners.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN) protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, which is why the title and
		// full-screen flags come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.edit_class_rr2);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Screen size picks the decode target below and is kept for the same check in
		// onActivityResult.
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		
		stickerView= findViewById(R.id.sticker_view);
		stickerView.setLocked(false);
		saveSelect = findViewById(R.id.save_select);
		imageSelect = findViewById(R.id.image_select);
		frameSelect= findViewById(R.id.frame_select);
		stickerSelect= findViewById(R.id.sticker_select);
		textSelect= findViewById(R.id.text_select);
		captureLayout = findViewById(R.id.capturelayout);
		imgView = findViewById(R.id.img_view);
		frameImg = findViewById(R.id.frame_img);
		stickerButton = findViewById(R.id.sticker_button);
		textButton = findViewById(R.id.text_button);
		saveButton = findViewById(R.id.save_button);
		toolbarText = findViewById(R.id.toolbarText1);
		framesSelectionButton = findViewById(R.id.frames_selection_button);
		galleryButton = findViewById(R.id.gallery_button);
		loadingLayout=findViewById(R.id.loadinglayout);
		buttonAnimation= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonsanim);
		buttonAnimation.setAnimationListener(SquareFrames2.this);
		slideLeftAnimation= AnimationUtils.loadAnimation(this, R.anim.translate_left_side);
		slideRightAnimation= AnimationUtils.loadAnimation(this, R.anim.translate_right_side);


		imagePath = getIntent().getStringExtra("imagePath");
		// "nopic" means the caller has no file path, so the bitmap already held in
		// ViewBirthday.photoBitmap is shown as it is.
		if (imagePath.equals("nopic")) {
			resultBitmap=ViewBirthday.photoBitmap;
		} else {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A bounds-only decode fills outWidth and outHeight without allocating pixels, and
				// calculateSampleSize needs those to pick a downsample factor before the real
				// decode.
				options.inJustDecodeBounds = true;

				BitmapFactory.decodeFile(imagePath, options);
				// A 320x480 screen targets about 400 px on the longer side; every other size
				// targets 1000 px.
				if (screenWidth == 320 && screenHeight == 480) {
					options.inSampleSize = calculateSampleSize(options, 400);
				} else
					options.inSampleSize = calculateSampleSize(options, 1000);

				options.inJustDecodeBounds = false;

				photoBitmap = BitmapFactory.decodeFile(imagePath, options);
				try {
					ExifInterface exifReader = new ExifInterface(imagePath);
					int orientation = exifReader.getAttributeInt(
							ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_NORMAL);
					// The EXIF orientation tag gives the rotation the camera recorded, and the
					// matrix turns the pixels upright. Any other tag value, including mirrored
					// ones, goes through the identity matrix unchanged.
					Matrix m = new Matrix();

					switch (orientation) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						m.postRotate(90);
						photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0,
								photoBitmap.getWidth(),
								photoBitmap.getHeight(), m, true);
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						m.postRotate(180);
						photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0,
								photoBitmap.getWidth(),
								photoBitmap.getHeight(), m, true);
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						m.postRotate(270);
						photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0,
								photoBitmap.getWidth(),
								photoBitmap.getHeight(), m, true);
						break;
					default:
						photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0,
								photoBitmap.getWidth(),
								photoBitmap.getHeight(), m, true);
						break;
					}
				} catch (Throwable t) {
					t.printStackTrace();
				}
				// A null photoBitmap means the file couldn't be decoded; the activity shows a
				// toast and finishes.
				if (photoBitmap != null) {
					resultBitmap=photoBitmap;
				} else {
					Toast.makeText(getApplicationContext(), "Error in image",
							Toast.LENGTH_SHORT).show();
					finish();
					System.gc();
					Runtime.getRuntime().gc();
				}
			} catch (Exception e) {
				
			}

		}
		imgView.setImageBitmap(resultBitmap);
		// The frame comes from the "imagepos" extra, with 1 when the extra is absent.
		int framePosition= getIntent().getIntExtra("imagepos", 1);
		frameImg.setImageResource(frameResIds[framePosition]);
		
		// Measured sizes exist only after layout, so this listener waits for the first pass and
		// removes itself so it runs once. It gives the photo, the sticker layer and the capture
		// layout the frame's measured size, so the later capture covers exactly the framed area.
		frameImg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// to make removeOnGlobalLayout method compatible <16
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					// Before API 16 the removal method has the older name
					// removeGlobalOnLayoutListener.
					frameImg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					frameImg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}

				// to get layout height and width
				int width = frameImg.getMeasuredWidth();
				int height = frameImg.getMeasuredHeight();
				FrameLayout.LayoutParams captureParams = new FrameLayout.LayoutParams(width, height);

				RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(width, height);
				rparams.addRule(RelativeLayout.CENTER_IN_PARENT);
				imgView.setLayoutParams(rparams);
				captureLayout.setLayoutParams(captureParams);
				stickerView.setLayoutParams(rparams);
			}
		});


		//RECYCLER DEFINITION//
		greetingRecycler=findViewById(R.id.greeting_recycler);
		scrollLayout = findViewById(R.id.scroll);
		mainLayout = findViewById(R.id.mainlayout);
		greetingRecycler.setVisibility(View.VISIBLE);
		// The adapter shows frameThumbnails; a tapped position is used directly as an index into
		// frameResIds.
		greetingAdapter = new ThemeAdapter(getApplicationContext(), true,frameThumbnails);
		LinearLayoutManager greetingLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
		greetingRecycler.setLayoutManager(greetingLayoutManager);
		greetingRecycler.setItemAnimator(new DefaultItemAnimator());
		greetingRecycler.setAdapter(greetingAdapter);
		greetingRecycler.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), new RecyclerTouchListener.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				frameImg.setImageResource(frameResIds[position]);
			}
		}));
		// Touches on the photo view go to a StickerTouchListener built around stickerView.
		imgView.setOnTouchListener(new StickerTouchListener(stickerView));
		imageSelect.setOnClickListener(SquareFrames2.this);
		stickerSelect.setOnClickListener(SquareFrames2.this);
		saveSelect.setOnClickListener(SquareFrames2.this);
		frameSelect.setOnClickListener(SquareFrames2.this);
		textSelect.setOnClickListener(SquareFrames2.this);

		AdManager.instance= AdManager.getInstance().init(getApplicationContext());
	}
	
	/**
	 * Writes capturedImage to disk and records it in savedFile, which the save case of
	 * openSelectedActivity then shares. Returns false, after a toast and with the overlay hidden,
	 * when the file can't be written.
	 */
	private boolean saveBitmap(Bitmap capturedImage) {
		// The save folder sits under external storage when it is mounted, and under the app's own
		// files directory otherwise.
		boolean is_sd_present = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		File fileDir = null;
		if (is_sd_present)
			fileDir = Environment.getExternalStorageDirectory();
		else
			fileDir = getFilesDir();
		File directoryname = new File(fileDir.getAbsolutePath()+"/BirthdayFrames/Savedimages/");
		// mkdirs also returns false when the folder already exists, so "error" is printed on every
		// save after the first. Saving still goes on, and only a failed write ends in the catch
		// below.
		if (directoryname.mkdirs() == false) {
			System.out.println("error");
		}

		Random generator = new Random();
		int n = 10000;
		// The name takes a random number from 0 to 9999, drawn again while a saved file already
		// has it.
		do {
			String filename = "Birthday Frames-" + generator.nextInt(n) + ".png";
			savedFile = new File(directoryname, filename);
		} while (savedFile.exists());
		// try-with-resources closes the stream on both paths. PNG is lossless, so the quality
		// value of 90 has no effect.
		try (FileOutputStream out = new FileOutputStream(savedFile)) {
			capturedImage.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Could not save the image", Toast.LENGTH_SHORT).show();
			loadingLayout.setVisibility(View.GONE);
			return false;
		}
		// The media scan makes the new PNG visible to gallery apps; the callback only logs the
		// path and URI.
		MediaScannerConnection.scanFile(this,
				new String[] { savedFile.toString() }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
			@Override
			public void onScanCompleted(String path, Uri uri) {
				Log.i("ExternalStorage", "Scanned " + path + ":");
				Log.i("ExternalStorage", "-> uri=" + uri);
			}
		});
		return true;
	}
	/**
	 * Request code passed with both storage permissions in checkStoragePermission.
	 */
	private static final int READ_EXTERNAL_PERMISSION_REQUEST_CODE=0;
	/**
	 * Chooses the wording in the permission dialog and toast: 0 for picking a photo (set in
	 * onAnimationEnd case 2), 1 for saving (set in case 5).
	 */
	private int pendingAction;
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void checkStoragePermission() {
		if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			final Dialog permissionDialog = new Dialog(this);
			permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			permissionDialog.setContentView(R.layout.permissions_dialog);
			final TextView notNowButton = permissionDialog.findViewById(R.id.notnow);
			TextView dialogText= permissionDialog.findViewById(R.id.dialogtext);
			dialogText.setText(pendingAction==0?"To Get Photos from your device, allow Birthday Photo Frames to Access photos":
					"To Save Image on to your device, allow Birthday Photo Frames to Save images");
			final TextView continueButton = permissionDialog.findViewById(R.id.continue1);

			notNowButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(), pendingAction==0?
							"Cannot access photos from your device, To use this option allow the storage permission in app settings":
								"Cannot Save photos on to your device, To use this option allow the storage permission in app settings", Toast.LENGTH_LONG).show();
					permissionDialog.dismiss();

				}
			});
			continueButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ActivityCompat.requestPermissions(SquareFrames2.this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, READ_EXTERNAL_PERMISSION_REQUEST_CODE);
					permissionDialog.dismiss();

				}
			});
			permissionDialog.show();
		}

		else {
			ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, READ_EXTERNAL_PERMISSION_REQUEST_CODE);
		}
	}
	
	/**
	 * Scales the longer side down to requestedSize and rounds. Example: 4000x3000 with 1000 gives
	 * 4000/1000 = 4; 1500x2500 gives 2500/1000 = 2.5, which rounds to 3. Images smaller than half
	 * the target round to 0, and BitmapFactory treats values of 1 or less as no downsampling.
	 */
	private int calculateSampleSize(BitmapFactory.Options options,
			int requestedSize) {
		int height = options.outHeight;
		int width = options.outWidth;
		float inSampleSize = 1;
		if (width >= height)
			inSampleSize = (float) width / requestedSize;
		else
			inSampleSize = (float) height / requestedSize;
		return Math.round(inSampleSize);
	}
	/**
	 * Shows the shared interstitial when the ad rules allow it and lets its close callback
	 * continue the flow; otherwise it calls openSelectedActivity straight away.
	 */
	private void showAdThenProceed() {
		if (SplashScreen.interstitialAdHolder != null) {
			// The listener is replaced on each call. On close it counts the showing, starts the ad
			// timer, loads the next ad, and only then opens the selected screen.
			SplashScreen.interstitialAdHolder.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					SplashScreen.adShownCount++;
					SplashScreen.adTimer.start();
					AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build();
					SplashScreen.interstitialAdHolder.loadAd(adRequest);
					openSelectedActivity();
				}
			});
		}
		// && binds tighter than ||, so the ad shows either when the timer has not expired and none
		// has been shown yet, or when it has expired and at least one has been shown.
		if (SplashScreen.adTimerExpired == false && SplashScreen.adShownCount == 0 || SplashScreen.adTimerExpired == true && SplashScreen.adShownCount > 0) {
			if (SplashScreen.interstitialAdHolder != null && SplashScreen.interstitialAdHolder.isLoaded()) {
				SplashScreen.interstitialAdHolder.show();
				// Returning here leaves the next step to onAdClosed, so openSelectedActivity runs
				// once per action.
				return;
			}
		}

		openSelectedActivity();
	}

	/**
	 * Acts on selectedOption: 3 opens the sticker picker for result 333, 4 opens the text editor
	 * for result 304, and 5 hands the saved file to ShareActivity. Other values only run the
	 * transition at the end.
	 */
	private void openSelectedActivity()
	{
		switch (selectedOption) {
		case 3:
			Intent stickerIntent = new Intent(getApplication(), StickerActivity.class);
			startActivityForResult(stickerIntent, 333);
			break;
		case 4:
			Intent textIntent=new Intent(getApplicationContext(),TextActivity.class);
			startActivityForResult(textIntent,304);
			break;
		case 5:
			Intent shareIntent = new Intent(getApplicationContext(), ShareActivity.class);
			Uri savedURI = null;
			// Above API 22 the file is shared through the FileProvider content URI, and below that
			// as a file URI. Every activity that resolves shareIntent gets read and write grants on it.
			if (Build.VERSION.SDK_INT > 22) {
				savedURI = FileProvider.getUriForFile(getApplicationContext(),"best.birthdayphotoframe.Greetings.fileprovider", savedFile);
			} else {
				savedURI = Uri.fromFile(savedFile);
			}
			// Grants go to every activity that matches the explicit ShareActivity intent; savedURI
			// is used only for these grants.
			List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);

			for (ResolveInfo resolveInfo : resInfoList) {
				String packageName = resolveInfo.activityInfo.packageName;
				grantUriPermission(packageName, savedURI, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			}

			// ShareActivity gets the plain file path as the "uripath" extra, not the URI.
			shareIntent.putExtra("uripath", savedFile.toString());
			startActivity(shareIntent);
			loadingLayout.setVisibility(View.GONE);
			// The editor closes once the share screen starts, after the loading overlay is hidden.
			finish();
			break;

		default:
			break;
		}
		// The zoom transition runs for every case, including values that start nothing.
		overridePendingTransition(R.anim.zoom_enter,
				R.anim.zoom_exit);
	}
	/**
	 * Opens the system image picker on external media and falls back to internal media if no
	 * activity handles it. Without both storage permissions it asks for them instead, with
	 * pendingAction left as it was.
	 */
	void pickImageFromGallery() {
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			try {
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// Request code 123 is handled in onActivityResult, which turns the picked URI into
				// a file path.
				startActivityForResult(intent, 123);
			} catch (ActivityNotFoundException exception) {
				try {
					Intent intent = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.INTERNAL_CONTENT_URI);
					startActivityForResult(intent, 123);
				} catch (ActivityNotFoundException exception2) {

					Toast.makeText(getApplicationContext(),
							"Gallery Activity Not Found", Toast.LENGTH_LONG).show();
				}
			}

		} else {
			checkStoragePermission();
		}

	}
	/**
	 * Unlocks the sticker layer and hides its controls. Every toolbar tap calls this, so on a save
	 * the controls are hidden before the drawing-cache capture.
	 */
	public void deselectSticker(){
		if (stickerView != null) {
			stickerView.setLocked(false);
			stickerView.setControlsVisible(false);
		}
	}


	/**
	 * 123 replaces the photo, 333 adds the chosen picture sticker, and 304 adds a text sticker.
	 * The photo and text branches run whenever data is non-null, whatever the result code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 123 && data != null) {
			Uri photoUri = data.getData();
			
			// The MediaStore DATA column gives the file path that the path-based decode and
			// ExifInterface below need.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			
			Cursor cursor = getContentResolver().query(photoUri,
					filePathColumn, null, null, null);
			cursor.moveToFirst();

			
			// The new path replaces imagePath, then the same decode, downsample and EXIF rotation
			// as onCreate runs.
			imagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
			cursor.close();
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imagePath, options);

				// Calculate inSampleSize
				if (screenWidth == 320 && screenHeight == 480) {
					options.inSampleSize = calculateSampleSize(options, 400);
				} else
					options.inSampleSize = calculateSampleSize(options, 1000);

				// Decode bitmap with inSampleSize set
				options.inJustDecodeBounds = false;

				photoBitmap = BitmapFactory.decodeFile(imagePath, options);
				try {
					ExifInterface exifReader = new ExifInterface(imagePath);
					int orientation = exifReader.getAttributeInt(
							ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_NORMAL);
					Matrix m = new Matrix();

					switch (orientation) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						m.postRotate(90);
						photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0,
								photoBitmap.getWidth(),
								photoBitmap.getHeight(), m, true);
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						m.postRotate(180);
						photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0,
								photoBitmap.getWidth(),
								photoBitmap.getHeight(), m, true);
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						m.postRotate(270);
						photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0,
								photoBitmap.getWidth(),
								photoBitmap.getHeight(), m, true);
						break;
					default:
						photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0,
								photoBitmap.getWidth(),
								photoBitmap.getHeight(), m, true);
						break;
					}
				} catch (Throwable t) {
					t.printStackTrace();
				}
				if (photoBitmap != null) {
					resultBitmap=photoBitmap;
				} else {
					Toast.makeText(getApplicationContext(), "Error in image",
							Toast.LENGTH_SHORT).show();
					finish();
					System.gc();
					Runtime.getRuntime().gc();
				}
			} catch (Exception e) {
				
			}
			imgView.setImageBitmap(resultBitmap);
		}else if (requestCode == 333 && data != null) {
			if (resultCode == RESULT_OK) {
				// The returned position indexes stickerResIds; a missing extra falls back to the
				// first sticker.
				int position = data.getIntExtra("position", 0);
				Bitmap sticker=BitmapFactory.decodeResource(getResources(),stickerResIds[position]);
				BitmapSticker	bitmapSticker = new BitmapSticker(sticker);
				stickerView.addSticker(bitmapSticker);
			}
		} else if (requestCode == 304 && data != null) {
			if (data != null) {
				// Text stickers copy text, shader, shadow and typeface from the static
				// TextActivity.mainText, so that view must still hold the edited text here.
				boolean addText = data.getExtras().getBoolean("text", false);
				if (addText) {
					TextSticker mCurrentTextSticker = new TextSticker(this);
					mCurrentTextSticker.setText(TextActivity.mainText.getText());
					if (TextActivity.mainText.getPaint().getShader() != null) {
						mCurrentTextSticker.setShader(TextActivity.mainText.getPaint()
								.getShader());
					}
					int Shadowcolor = TextActivity.mainText.getShadowColor();
					float dx = TextActivity.mainText.getShadowDx();
					float dy = TextActivity.mainText.getShadowDy();
					float radius = TextActivity.mainText.getShadowRadius();
					mCurrentTextSticker.setShadowLayer(radius, dx, dy, Shadowcolor);
					

					mCurrentTextSticker.setTypeface(
							TextActivity.mainText.getTypeface());
					
					// setAlpha acts on the whole sticker view, so after this it holds for every
					// sticker on the layer, not only the new text.
					stickerView.setConstrained(true);
					stickerView.setAlpha(TextActivity.mainText.getAlpha());
					mCurrentTextSticker.resizeText();
					stickerView.addSticker(mCurrentTextSticker);
					stickerView.setLocked(false);
					
				}
			}
		}
	}
	/**
	 * Runs the toolbar action once buttonAnimation ends; it is the only animation this activity is
	 * registered on, so the slide animations never reach here.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		switch (selectedOption) {
		case 1://FRAME

			System.out.println("ssseedde.........1111111");
			// The frame strip toggles: slide right and hide when it is shown, slide left and show
			// when it is gone.
			if (scrollLayout.getVisibility() != View.GONE) 
			{
				System.out.println("ssseedde.........2222");
				scrollLayout.startAnimation(slideRightAnimation);
				scrollLayout.setVisibility(View.GONE);
			} else {
				System.out.println("ssseedde.........3333");
				scrollLayout.startAnimation(slideLeftAnimation);
				scrollLayout.setVisibility(View.VISIBLE);

			}
			break;
		case 2://IMAGE
			if (scrollLayout.getVisibility()==View.VISIBLE) {
				scrollLayout.startAnimation(slideRightAnimation);
				scrollLayout.setVisibility(View.GONE);
			}
			// With both permissions granted the picker opens; otherwise pendingAction 0 makes the
			// permission dialog talk about photo access.
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
			{
				pickImageFromGallery();
			}
			else
			{
				pendingAction=0;
				checkStoragePermission();
			}
			break;
		case 3://STICKER
			if (scrollLayout.getVisibility()==View.VISIBLE) {
				scrollLayout.startAnimation(slideRightAnimation);
				scrollLayout.setVisibility(View.GONE);
			}
			deselectSticker();
			showAdThenProceed();
			break;
		case 4:
			showAdThenProceed();
			break;
		case 5:
			if (scrollLayout.getVisibility()==View.VISIBLE) {
				scrollLayout.startAnimation(slideRightAnimation);
				scrollLayout.setVisibility(View.GONE);
			}
			// The drawing cache of captureLayout renders the photo, frame and stickers together
			// into one bitmap; the cache is turned off again after createBitmap.
			captureLayout.setDrawingCacheEnabled(true);

			Bitmap capturedImage = Bitmap.createBitmap(captureLayout
					.getDrawingCache());

			captureLayout.setDrawingCacheEnabled(false);
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
			{
				// The ad and share step runs only after the PNG has been written; on failure
				// saveBitmap has already hidden the overlay and shown a toast.
				if (saveBitmap(capturedImage)) {
					showAdThenProceed();
				}
			}
			else
			{
				// The overlay comes down while the permission is asked for.
				loadingLayout.setVisibility(View.GONE);
				pendingAction=1;	
				checkStoragePermission();
			}


			break;
		
		default:
			break;
		}

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
	@Override
	public void onAnimationStart(Animation animation) {

	}

	/**
	 * A first back press only slides the frame strip away; the activity closes only when the strip
	 * is already gone.
	 */
	@Override
	public void onBackPressed() {
		if (scrollLayout.getVisibility()==View.VISIBLE) {
			scrollLayout.startAnimation(slideRightAnimation);
			scrollLayout.setVisibility(View.GONE);
		} else{
			super.onBackPressed();
		}

	}

	/**
	 * Each case stops the animation on the other four buttons, starts the shared buttonAnimation
	 * on the tapped one and sets selectedOption. The action waits until onAnimationEnd, so a tap
	 * during a running animation restarts it with the new option.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_select:
			imageSelect.clearAnimation();
			stickerSelect.clearAnimation();
			saveSelect.clearAnimation();
			textSelect.clearAnimation();
			frameSelect.startAnimation(buttonAnimation);
			selectedOption=1;
			deselectSticker();
			break;
		case R.id.image_select:
			deselectSticker();

			frameSelect.clearAnimation();
			stickerSelect.clearAnimation();
			saveSelect.clearAnimation();
			textSelect.clearAnimation();
			imageSelect.startAnimation(buttonAnimation);
			selectedOption=2;
			break;
		case R.id.text_select:
			deselectSticker();

			imageSelect.clearAnimation();
			stickerSelect.clearAnimation();
			saveSelect.clearAnimation();
			frameSelect.clearAnimation();
			textSelect.startAnimation(buttonAnimation);
			selectedOption=4;
			break;

		case R.id.sticker_select:
			deselectSticker();														
			imageSelect.clearAnimation();
			frameSelect.clearAnimation();
			saveSelect.clearAnimation();
			textSelect.clearAnimation();
			stickerSelect.startAnimation(buttonAnimation);
			selectedOption=3;
			break;
		case R.id.save_select:
			// The loading overlay covers the screen at once, while the capture and file write wait
			// for the animation to end; saveBitmap or the share step hides it again.
			loadingLayout.setVisibility(View.VISIBLE);
			deselectSticker();
			imageSelect.clearAnimation();
			stickerSelect.clearAnimation();
			frameSelect.clearAnimation();
			textSelect.clearAnimation();
			saveSelect.startAnimation(buttonAnimation);
			selectedOption=5;
			break;
		default:
			break;
		}
	}
}
