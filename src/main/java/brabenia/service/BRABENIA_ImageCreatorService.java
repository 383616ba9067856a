/*
 * Turns the photos in the app's imagesfolder into numbered JPEG transition frames for video
 * making. onHandleIntent records the requested theme, collects the photo paths sorted by name,
 * resets the application's image array and clears isImageComplete, then starts ProcessImages,
 * which calls createImages on an AsyncTask thread. createImages takes photos in consecutive pairs,
 * scales each to VIDEO_WIDTH by VIDEO_HEIGHT, draws ANIMATED_FRAME frames of a theme effect
 * between them and appends each written path to application.videoImages. Work stops early when the
 * application's current theme no longer matches selectedTheme or isBreak is set, and
 * isImageComplete is then set before stopSelf.
 */
package brabenia.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.IBinder;

import com.brabenia.videomakervideoeditor.BRABENIA_MyApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import brabenia.mask.BRABENIA_FinalMaskBitmap3D;
import brabenia.util.BRABENIA_FileUtils;
import brabenia.util.BRABENIA_ScalingUtilities;
import brabenia.util.BRABENIA_Utils;

public class BRABENIA_ImageCreatorService extends IntentService {

	public static final String	ACTION_CREATE_NEW_THEME_IMAGES	= "ACTION_CREATE_NEW_THEME_IMAGES";
	public static final String	ACTION_UPDATE_THEME_IMAGES		= "ACTION_UPDATE_THEME_IMAGES";
	/**
	 * Intent extra holding the theme name; onHandleIntent copies it into selectedTheme, which
	 * isSameTheme compares with the application's current theme.
	 */
	public static final String	EXTRA_SELECTED_THEME			= "selected_theme";

	public static String				selectedTheme;
	public static final Object	mLock							= new Object();
	/**
	 * Public and static, so other code can poll it: false while frames are being made, true once
	 * createImages ends, exits on isBreak, or the task finishes.
	 */
	public static boolean		isImageComplete;
	public static ArrayList<Bitmap>	arrayList;
	public static File[]					arr_files;
	/**
	 * Shared static list, cleared at the start of each request and refilled by getImageFromSd.
	 */
	public static ArrayList<String>		imagePaths						= new ArrayList<String>();
	boolean	check = false;

	int								totalImages;


	public BRABENIA_ImageCreatorService() {
		super(BRABENIA_ImageCreatorService.class.getName());
	}

	public BRABENIA_ImageCreatorService(String name) {
		super(name);
	}
	BRABENIA_MyApplication application;

	@Override
	public void onCreate() {
		super.onCreate();
		application = BRABENIA_MyApplication.getInstance();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is driven only through started intents.
		return null;
	}

	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		selectedTheme = intent.getStringExtra(EXTRA_SELECTED_THEME);
		imagePaths.clear();
		// Plain assignment, so arrayList refers to the same list object as BRABENIA_Utils.savebmp.
		arrayList = BRABENIA_Utils.savebmp;
		getImageFromSd();
		
		application.initArray();
		// Cleared before the task starts, so the flag reads false until createImages or
		// onPostExecute sets it again.
		isImageComplete = false;
        // onHandleIntent returns right after queueing the task, so frames are made on the
        // AsyncTask thread, not on the IntentService worker.
        new ProcessImages().execute();
	}


	private void createImages() {
		totalImages = imagePaths.size();
		int i = 0;
		Bitmap bitmap1 = null;
		int imageCounter = 0;
		// Each pass needs photo i and photo i + 1, so with fewer than two photos no frame is
		// written and the method goes straight to marking completion.
		while ((i < imagePaths.size() - 1)
				&& isSameTheme() && !BRABENIA_MyApplication.isBreak) {
			File dir;
			// current image to fall back on when the next one cannot be loaded
			Bitmap previousBitmap;
			try {
				dir = BRABENIA_FileUtils.getImageDirectory(application.selectedTheme.toString());
					Bitmap bitmap = null;
					// Only the first photo is loaded here; later passes reuse bitmap1, which the
					// end of the previous pass set to that pass's second bitmap.
					if (i == 0) {
						Bitmap source = BRABENIA_ScalingUtilities.checkBitmap(imagePaths.get(i));
						bitmap = BRABENIA_ScalingUtilities.scaleCenterCrop(
						
								source, BRABENIA_MyApplication.VIDEO_WIDTH,
								BRABENIA_MyApplication.VIDEO_HEIGHT);
						Bitmap first = BRABENIA_ScalingUtilities.convertSameSize(source, bitmap,
								BRABENIA_MyApplication.VIDEO_WIDTH, BRABENIA_MyApplication.VIDEO_HEIGHT,
								BRABENIA_Utils.DEFAULT_FONT_SCALE, 0f);
						// Both inputs are recycled right after convertSameSize, so this relies on
						// it returning a separate bitmap.
						bitmap.recycle();
						source.recycle();
						System.gc();
						previousBitmap = first;
						bitmap1 = first;
					} else {
						// bitmap1 is still null here when photo 0 failed to load, so photo i is
						// then loaded the same way as the first one.
						if (bitmap1 == null || bitmap1.isRecycled()) {
							Bitmap source = BRABENIA_ScalingUtilities.checkBitmap(
									imagePaths.get(i));
							bitmap = BRABENIA_ScalingUtilities.scaleCenterCrop(

									source, BRABENIA_MyApplication.VIDEO_WIDTH,
									BRABENIA_MyApplication.VIDEO_HEIGHT);
							bitmap1 = BRABENIA_ScalingUtilities.convertSameSize(source, bitmap,
									BRABENIA_MyApplication.VIDEO_WIDTH, BRABENIA_MyApplication.VIDEO_HEIGHT,
									BRABENIA_Utils.DEFAULT_FONT_SCALE, 0f);
							bitmap.recycle();
							source.recycle();
						}
						previousBitmap = bitmap1;
					}
			} catch (Exception e) {
				// an image that cannot be loaded is skipped: the next one becomes the current one
				i++;
				continue;
			}

			Bitmap nextSource;
			Bitmap bitmapRaw;
			Bitmap bitmap2;
			try {
				nextSource = BRABENIA_ScalingUtilities.checkBitmap(imagePaths.get(
									i + 1));
				bitmapRaw = BRABENIA_ScalingUtilities.scaleCenterCrop(nextSource,
						BRABENIA_MyApplication.VIDEO_WIDTH, BRABENIA_MyApplication.VIDEO_HEIGHT);
				
				bitmap2 = BRABENIA_ScalingUtilities.convertSameSize(nextSource, bitmapRaw,
						BRABENIA_MyApplication.VIDEO_WIDTH, BRABENIA_MyApplication.VIDEO_HEIGHT,
						BRABENIA_Utils.DEFAULT_FONT_SCALE, 0f);
			} catch (Exception e) {
				// the next image is skipped: the current one is paired with the one after it
				bitmap1 = previousBitmap;
				i++;
				continue;
			}

			try {
					// The raw and scaled copies of the next photo are freed once bitmap2 holds its
					// converted frame.
					bitmapRaw.recycle();
					nextSource.recycle();
					System.gc();

					BRABENIA_FinalMaskBitmap3D.reintRect();
				BRABENIA_FinalMaskBitmap3D.EFFECT effect = application.selectedTheme.getTheme().get(
						i % application.selectedTheme.getTheme().size());
				effect.initBitmaps(bitmap1, bitmap2);

				Bitmap mask = null;
				
				for (int j = 0; j < BRABENIA_FinalMaskBitmap3D.ANIMATED_FRAME
						&& isSameTheme() && !BRABENIA_MyApplication.isBreak; j++) {

					// For these six theme names the frame is composed: the mask is punched out of
					// bitmap1 with DST_OUT, and the result is drawn over bitmap2, so bitmap2 shows
					// wherever the mask is opaque. Other themes use the effect's mask as the frame
					// directly.
					if (application.selectedTheme.toString().equalsIgnoreCase("CIRCLE_IN")
							|| application.selectedTheme.toString()
									.equalsIgnoreCase("DIAMOND_IN")
							|| application.selectedTheme.toString()
									.equalsIgnoreCase("ECLIPSE_IN")
							|| application.selectedTheme.toString().equalsIgnoreCase("LEAF")
							|| application.selectedTheme.toString()
									.equalsIgnoreCase("DIAMOND_OUT")
							|| application.selectedTheme.toString()
									.equalsIgnoreCase("SQUARE_OUT")) {
						Bitmap mask_im = Bitmap.createBitmap(
								BRABENIA_MyApplication.VIDEO_WIDTH, BRABENIA_MyApplication.VIDEO_HEIGHT,
								Bitmap.Config.ARGB_8888);
						final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
						paint.setXfermode(new PorterDuffXfermode(
								PorterDuff.Mode.DST_OUT));

						Canvas mCanvas = new Canvas(mask_im);
						mCanvas.drawBitmap(bitmap1, 0, 0, null);
						// When getMask returns null, mask keeps the previous frame's bitmap; if
						// that is still null, compress throws and the outer catch skips the pair.
						if (effect.getMask(bitmap1, bitmap2, j) != null) {
							mCanvas.drawBitmap(effect.getMask(bitmap1,
									bitmap2, j), 0, 0, paint);
							Bitmap result1 = Bitmap.createBitmap(
									BRABENIA_MyApplication.VIDEO_WIDTH, BRABENIA_MyApplication.VIDEO_HEIGHT,
									Bitmap.Config.ARGB_8888);
							Canvas mCanvas1 = new Canvas(result1);
							mCanvas1.drawBitmap(bitmap2, 0, 0, null);
							mCanvas1.drawBitmap(mask_im, 0, 0, new Paint());
							mask = result1;
						}

					} else {
						mask = effect.getMask(bitmap1, bitmap2, j);
					}

					// A changed theme also fails the loop condition, so this ends the frame loop
					// without writing.
					if (!isSameTheme()) {
						continue;
					}
						
					// imageCounter runs across all pairs, so names never repeat within one run;
					// frame 12 becomes img00012.jpg, and the zero padding keeps names sorting in
					// counter order.
					File file = new File(dir, String.format("img%05d.jpg", imageCounter));
					imageCounter++;
					try {
						if (file.exists()) {
							file.delete();
						}
						OutputStream fOut = new FileOutputStream(file);
						
						// Only file errors are caught here; anything else thrown while saving
						// reaches the outer catch and skips the rest of this pair.
						mask.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
						fOut.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					boolean updateImagePosition = false;

					// wait while the user edits; the position to resume from may change meanwhile
					while (application.isEditModeEnable) {
						// Integer.MAX_VALUE means no position has been requested; otherwise i
						// jumps to min_pos, and the increment after the frame loop makes the next
						// pair start at min_pos + 1.
						if (application.min_pos != Integer.MAX_VALUE) {
							updateImagePosition = true;
							i = application.min_pos;
						}
						// A break during editing marks the work complete and stops the service
						// without writing further frames.
						if (BRABENIA_MyApplication.isBreak) {
							isImageComplete = true;
							stopSelf();
							return;
						}
					}
					
					//Add Selected bitmap images to final arrayList
					if (updateImagePosition) {
						ArrayList<String> results = new ArrayList<String>();
						results.addAll(application.videoImages);
						application.videoImages.clear();
						int count = Math.max(0, i - i) * 30;
						count = Math.min(results.size(), count);
						int k = 0;
						
						while (k < count) {
							application.videoImages
									.add(results.get(k));
							k++;
						}
						// Resetting min_pos to Integer.MAX_VALUE marks the request as handled, so
						// the next wait does not reposition again.
						application.min_pos = Integer.MAX_VALUE;
					} 
					if (isSameTheme() && !BRABENIA_MyApplication.isBreak) {
						
						application.videoImages
						.add(file.getAbsolutePath());
						// The frame at this index is listed eight more times, so it fills nine
						// entries of videoImages instead of one.
						if (j == BRABENIA_FinalMaskBitmap3D.ANIMATED_FRAME
								- BRABENIA_Utils.DEFAULT_FONT_SCALE) {
							for (int k = 0; k < 8
									&& isSameTheme() && !BRABENIA_MyApplication.isBreak; k++) {
								application.videoImages
								.add(file.getAbsolutePath());
							}
						}
						// Because imageCounter counts across pairs, this can match only once, when
						// the ANIMATED_FRAME-th file overall has been written.
						if (imageCounter == BRABENIA_FinalMaskBitmap3D.ANIMATED_FRAME) {
							break;
						}

					} else {
						break;
					}
				

				}
				i++;
				check = true;
			} catch (Exception e) {
				// a transition that fails is skipped, and the next image becomes the current one
				i++;
			}
			// The second photo of this pair becomes the first of the next, so each photo is
			// converted only once; this also runs after the outer catch.
			bitmap1 = bitmap2;
		}
		// Reached both when all pairs are done and when the theme changes or isBreak is set.
		isImageComplete = true;
		stopSelf();
	}


	private void getImageFromSd() {
		// listFiles gives no set order, so the files are sorted by name: the screens number them so
		// that the names sort in frame order.
		File f = new File(BRABENIA_FileUtils.APP_DIRECTORY + "/imagesfolder");
		imagePaths.clear();
		// When the folder is missing, imagePaths stays empty and createImages writes nothing.
		if (f.isDirectory()) {
			arr_files = f.listFiles();
			Arrays.sort(arr_files);
			for (int i = 0; i < arr_files.length; i++) {
				imagePaths.add(arr_files[i].getAbsolutePath());

			}
		}
	}

	private boolean isSameTheme() {
		// selectedTheme comes from the intent extra, so a request without it makes this call throw
		// a NullPointerException.
		return selectedTheme.equals(application.getCurrentTheme());
	}

  /**
   * Runs createImages on a background thread; onPostExecute then sets the completion flag and
   * stops the service again on the main thread.
   */
  class ProcessImages extends AsyncTask<Void,Void,Boolean> {
    protected void onPreExecute() {
    	
    }
    @Override
    protected Boolean doInBackground(Void... params) {
		createImages();
        // The result is always null, and onPostExecute does not read it.
        return null;
    }
    protected void onPostExecute(Boolean success) {
		isImageComplete = true;
		stopSelf();
    }

}
}
