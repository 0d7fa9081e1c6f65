/*
 * Lets the user pick one frame from a two-column grid of ten drawables chosen by the "square"
 * extra, then sends that pick to an editor screen, a camera or gallery request, or a crop step.
 * onCreate fills frameIds, decides whether ad items are mixed into the list, and installs a tap
 * handler that turns a grid position into a frame index held in selectedPosition.
 * proceedWithSelection branches on frameType, and onActivityResult handles camera (90), gallery
 * (222) and crop (345) results using selectedPosition and tempPhotoFile set earlier. A permission
 * request under code 0 resumes at proceedWithSelection once all three permissions are granted.
 */
package best.birthdayphotoframe.Greetings;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import best.birthdayphotoframe.Greetings.BirthdayOverlays.PoloroidFrames;
import best.birthdayphotoframe.Greetings.cropp.CropImage;
import best.birthdayphotoframe.Greetings.ads.AdManager;
import best.birthdayphotoframe.Greetings.ads.FrameAdapter;
import best.birthdayphotoframe.Greetings.ads.SectionedFrameAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SplFramesSelection2 extends AppCompatActivity {
    private RecyclerView recyclerView;
    /**
     * Drawable ids of the ten frames for the current frameType; set in onCreate and read by the
     * adapters and by populateItems, which sizes the list from its length.
     */
    public int[] frameIds;
    private Dialog permissionDialog;
    /**
     * Frame index of the last tapped tile, with ad slots already subtracted; passed on as
     * "imagepos" or "postion" to the next screen.
     */
    private int selectedPosition;
    /**
     * Value of the "square" extra (spl, square, greet, photocake, namecake or overlay); every
     * routing branch in this class keys off it.
     */
    private String frameType;
    private Dialog imageDialog;
    /**
     * Scratch file for the overlay flow: the picked gallery image is copied here, handed to the
     * crop screen by path, then decoded again after cropping.
     */
    File tempPhotoFile;
    /**
     * Result of the crop step, published through a public static field rather than the Intent that
     * opens PoloroidFrames.
     */
    public static Bitmap croppedBitmap;
    /**
     * True only for the "square" type; makes setupSectionedGrid use SectionedFrameAdapter instead
     * of FrameAdapter.
     */
    private boolean squareMode;
    FrameAdapter frameAdapter;
    private SectionedFrameAdapter squareAdapter;
    /**
     * True when the grid list has ad slots mixed in, so the tap handler must subtract them; false
     * for the plain StickerAdapter grid.
     */
    private boolean adapterMode;
    private StickerAdapter gridAdapter;
    /**
     * Copies in 1024-byte chunks until read returns -1; neither stream is flushed or closed here,
     * so the caller must close both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024]; // Adjust if you want
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    // Generic list holding elements to be filled in RecyclerView
    private List<Object> itemsList = new ArrayList<>();

    // List holding view types based on the item type
    private List<Object> viewTypes = new ArrayList<>();
    /**
     * Size of AdManager.adItems captured in onCreate; it bounds the random pick in populateItems,
     * which is only reached on that path when it is positive, since nextInt(0) would throw.
     */
    int cachedCount = 0;
    /**
     * Spacing between ad slots; populateItems inserts with this step and the tap handler uses the
     * same value to undo the shift, so the two must agree.
     */
    int rowPeriod = 7;

    // Data population Method that populates ad and content items in the RecyclerView
    private void populateItems(boolean shuffled) {

        // Content entries are the frame indices 0..n-1; viewTypes.add(i, i) appends because i
        // always equals the list's current size at this point.
        for (int i = 0; i < frameIds.length; i++) {
            itemsList.add(i);
            viewTypes.add(i, i);
        }

        int offset = 6;
        // With ten frames this is 10 / 6 - 2 = -1, so an ad may go only at an index up to 10 +
        // (-1) = 9.
        int extraRows = frameIds.length / offset - 2;
        Random random = new Random();
        // itemsList.size() is re-read each pass, so inserted ads widen the bound. Trace for ten
        // frames: i = 6 passes both checks, one ad goes in at 6 and the size becomes 11; the next
        // step, i = 13, exceeds 11 and ends the loop.
        for (int i = offset; i <= itemsList.size(); i += rowPeriod) {


            // A list of exactly six frames gets no ad slot at all.
            if (i <= frameIds.length + extraRows && frameIds.length != offset) {
                if (shuffled) {
                    // Shuffled mode takes the next item from the shared ShuffledFrameSource; the
                    // other mode picks a random cached ad item.
                    itemsList.add(i, AdManager.ShuffledFrameSource.next());
                } else {
                    itemsList.add(i, AdManager.adItems.get(random.nextInt(cachedCount)));
                }
                // The ad's entry in viewTypes is 0, inserted at the same index as its item so both
                // lists stay aligned.
                viewTypes.add(i, 0);
            }

        }

    }

    /**
     * Ad-free layout, used offline or when no ad source has items: grid positions equal frame
     * indices directly.
     */
    private void setupFrameGrid() {
        adapterMode = false;
        gridAdapter = new StickerAdapter(getApplicationContext(), false, frameIds);
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(gridAdapter);
    }

    /**
     * Grid over itemsList with ad slots; only the adapter class depends on squareMode, and both
     * branches apply the same span rules.
     */
    private void setupSectionedGrid() {

        adapterMode = true;
        if (squareMode) {
            squareAdapter = new SectionedFrameAdapter(getApplicationContext(), itemsList, viewTypes, frameIds, true);
            GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The lookup reads squareAdapter at layout time, after the assignment above; a
                    // view type other than 0 or 1 yields -1.
                    switch (squareAdapter.getViewType(position)) {
                        case 0:
                            return 1; // occupies one of the two columns
                        case 1:
                            return 2; // spans both columns
                        default:
                            return -1;
                    }
                }
            });
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(squareAdapter);
        } else {
            frameAdapter = new FrameAdapter(getApplicationContext(), itemsList, viewTypes, frameIds, true);
            GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Same span rule as the square branch, applied to frameAdapter's view types.
                    switch (frameAdapter.getViewType(position)) {
                        case 0:
                            return 1; // occupies one of the two columns
                        case 1:
                            return 2; // spans both columns
                        default:
                            return -1;
                    }
                }
            });

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(frameAdapter);
        }
    }

    /**
     * Requests read and write storage plus camera under code 0. When Android reports a rationale
     * is due for either storage permission, a custom dialog asks first, and only its continue
     * button sends the request.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void checkPermissions() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Show an explanation to the user *asynchronously* -- don't block
            // this thread waiting for the user's response! After the user
            // sees the explanation, try again to request the permission.
            permissionDialog = new Dialog(SplFramesSelection2.this);
            permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            permissionDialog.setContentView(R.layout.permissions_dialog);
            TextView not_nowView = permissionDialog.findViewById(R.id.notnow);
            TextView dialogText = permissionDialog.findViewById(R.id.dialogtext);
            dialogText.setText("To Get Photos from your device or to Access Camera, allow this app to Access photos and Camera");
            TextView continue1View = permissionDialog.findViewById(R.id.continue1);
            not_nowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining just dismisses the dialog; no request is made, so
                    // onRequestPermissionsResult is not reached.
                    Toast.makeText(getApplicationContext(), "Sorry.. Images cannot be retrieved and captured, please allow storage and Camera permission in app settings, to see images and take photos", Toast.LENGTH_LONG).show();
                    permissionDialog.dismiss();
                }
            });

            continue1View.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onClick(View v) {
                    // Same three permissions and code 0 as the direct branch, so the answer lands
                    // in the same case of onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(SplFramesSelection2.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 0);
                    permissionDialog.dismiss();
                }
            });
            permissionDialog.show();

        } else {

            // No explanation needed, we can request the permission.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 0);
        }
    }

    /**
     * greet and namecake open Grettings1 directly without a photo, overlay goes straight to the
     * gallery, and spl, square and photocake ask for camera or gallery. Called from taps and again
     * after permissions are granted.
     */
    private void proceedWithSelection() {
        if (frameType.equals("greet") || frameType.equals("namecake")) {
            Intent intent = new Intent(SplFramesSelection2.this, Grettings1.class);
            intent.putExtra("square", frameType);
            intent.putExtra("imagepos", selectedPosition);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_rm, R.anim.fade1_rm1);
        } else if (frameType.equals("overlay")) {
            // Without both storage permissions the request goes through checkPermissions, and this
            // method runs again once all three are granted.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                try {
                    // Tries the external image store first, then the internal one if no activity
                    // handles the first; both use request 222.
                    startActivityForResult(new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 222);

                } catch (ActivityNotFoundException e) {
                    try {
                        startActivityForResult(new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.INTERNAL_CONTENT_URI), 222);
                    } catch (ActivityNotFoundException e1) {
                        Toast.makeText(getApplicationContext(), "Gallery Activity Not Found", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                checkPermissions();
            }

        } else {
            showImageSourceDialog();
        }
    }

    /**
     * Sends tempPhotoFile's path to CropImage with a 3:5 aspect ratio; the answer returns under
     * request 345.
     */
    private void startCrop() {
        final Intent i;
        i = new Intent(getApplicationContext(), CropImage.class);
        i.putExtra("image-path", tempPhotoFile.getPath());
        i.putExtra("scale", true);
        i.putExtra("aspectX", 3);
        i.putExtra("aspectY", 5);
        this.startActivityForResult(i, 345);
    }

    /**
     * Full-width dialog with camera and gallery choices; each choice starts an activity whose
     * result comes back to onActivityResult, 90 for the camera and 222 for the gallery.
     */
    void showImageSourceDialog() {
        imageDialog = new Dialog(SplFramesSelection2.this);
        imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageDialog.setContentView(R.layout.image_dialouge);
        imageDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation1;

        imageDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout cameraOption = imageDialog.findViewById(R.id.frame_icon);
        LinearLayout galleryOption = imageDialog.findViewById(R.id.greeting_icon);
        cameraOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageDialog.dismiss();
                Uri capturedImageUri;

                // Without a camera feature the tap only requests permissions; granting them reruns
                // proceedWithSelection, which shows this dialog again.
                if (getPackageManager().hasSystemFeature(
                        PackageManager.FEATURE_CAMERA)) {


                    Intent captureIntent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    try {
                        // place where to store camera taken picture
                        String path = Environment.getExternalStorageDirectory().toString() + "/BirthdayFrames/Savedimages/";
                        File photo;
                        File folder = new File(path);
                        folder.mkdirs();
                        photo = new File(folder, "temp_photo.jpg");
                        // From API 23 on the file is shared through the FileProvider authority;
                        // older versions use a plain file Uri.
                        if (Build.VERSION.SDK_INT > 22) {
                            capturedImageUri = FileProvider.getUriForFile(getApplicationContext(),
                                    "best.birthdayphotoframe.Greetings.fileprovider",
                                    photo);
                        } else {
                            capturedImageUri = Uri.fromFile(photo);
                        }


                        // Read and write access to the Uri is granted to every activity that can
                        // handle the capture intent, since the chosen camera app has to write into
                        // it.
                        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(captureIntent, PackageManager.MATCH_DEFAULT_ONLY);

                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            SplFramesSelection2.this.grantUriPermission(packageName, capturedImageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }

                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                capturedImageUri);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs even when the try block failed, in which case the intent may go out
                    // without EXTRA_OUTPUT.
                    startActivityForResult(captureIntent, 90);

                    overridePendingTransition(R.anim.layout_left, R.anim.layout_right);


                } else {
                    ActivityCompat.requestPermissions(SplFramesSelection2.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 0);
                }

            }
        });
        galleryOption.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same external-then-internal fallback as the overlay branch of
                // proceedWithSelection; the dialog is dismissed afterwards in every case.
                if (ActivityCompat.checkSelfPermission(SplFramesSelection2.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(SplFramesSelection2.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                    try {

                        Intent intent = new Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                        SplFramesSelection2.this.startActivityForResult(
                                intent, 222);
                    } catch (ActivityNotFoundException e) {
                        try {

                            Intent intent = new Intent(
                                    Intent.ACTION_PICK,
                                    MediaStore.Images.Media.INTERNAL_CONTENT_URI);
                            SplFramesSelection2.this.startActivityForResult(
                                    intent, 222);
                        } catch (ActivityNotFoundException f) {
                            Toast.makeText(getApplicationContext(), "Gallery Activity Not Found", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    checkPermissions();
                }
                imageDialog.dismiss();
            }
        });

        // Cancelling by back or an outside tap just closes the dialog and starts nothing.
        imageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface v) {
                imageDialog.dismiss();

            }
        });

        imageDialog.show();
    }

    /**
     * Handles request 90 (camera), 345 (crop) and 222 (gallery); anything else returns. In the
     * camera and gallery branches frameType chooses the editor screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        String selectedImagePath;
        // A camera result counts only when a picture was taken. temp_photo.jpg is looked up in
        // the capture folder; if it is absent, the folder path itself is passed on as imagePath.
        if (requestCode == 90 && resultCode == RESULT_OK) {

            File file = new File(Environment.getExternalStorageDirectory().toString() + "/BirthdayFrames/Savedimages/");
            File[] files = file.listFiles();
            if (files != null) {
                for (File temp : files) {
                    if (temp.getName().equals("temp_photo.jpg")) {
                        file = temp;
                        break;
                    }
                }
            }

            // Only spl, square and photocake lead anywhere; any other type leaves intent null and
            // nothing opens. square omits the "square" extra that the other two pass.
            Intent intent = null;
            try {
                if (frameType.equals("spl")) {
                    intent = new Intent(SplFramesSelection2.this, SplFrames2.class);
                    intent.putExtra("square", frameType);
                    intent.putExtra("imagePath", file.toString());
                    intent.putExtra("imagepos", selectedPosition);
                } else if (frameType.equals("square")) {
                    intent = new Intent(SplFramesSelection2.this, SquareFrames2.class);
                    intent.putExtra("imagePath", file.toString());
                    intent.putExtra("imagepos", selectedPosition);
                } else if (frameType.equals("photocake")) {
                    intent = new Intent(SplFramesSelection2.this, SplFrames2.class);
                    intent.putExtra("square", frameType);
                    intent.putExtra("imagePath", file.toString());
                    intent.putExtra("imagepos", selectedPosition);
                }
            } catch (Exception e) {
                return;
            }
            // A failure starting the editor returns quietly, skipping the transition animation.
            if (intent != null) {
                try {
                    SplFramesSelection2.this.startActivity(intent);
                } catch (Exception e) {
                    return;
                }
            }
            try {
                SplFramesSelection2.this.overridePendingTransition(R.anim.fade_rm, R.anim.fade1_rm1);
            } catch (Exception e) {
            }
        } else if (resultCode == RESULT_OK && requestCode == 345) {
            // filePath serves only as a presence check and a null path abandons the flow; the
            // bitmap itself is decoded from tempPhotoFile.
            String filePath = result.getStringExtra("image-path");
            if (filePath == null) {
                return;
            }
            croppedBitmap = BitmapFactory.decodeFile(tempPhotoFile.getPath());
            Intent polaroidIntent = new Intent(getApplicationContext(), PoloroidFrames.class);
            polaroidIntent.putExtra("datatype", 2);
            // PoloroidFrames receives the position under "postion" together with datatype 2,
            // unlike the "imagepos" key used for the other editors.
            polaroidIntent.putExtra("postion", selectedPosition);
            startActivity(polaroidIntent);
        } else if (requestCode == 222) {
            // resultCode is not checked in this branch; only a null result Intent stops it here.
            if (result == null) {
                return;
            }

            try {
                Uri selectedImageUri = result.getData();
                String[] projection = {MediaStore.Images.Media.DATA};
                // Resolves the picked Uri to a file path through the DATA column; a null cursor or
                // missing row throws, the outer catch swallows it, and nothing opens.
                Cursor cursor = getContentResolver().query(
                        selectedImageUri, projection, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(projection[0]);
                String selectedPath = cursor.getString(columnIndex);
                cursor.close();
                selectedImagePath = selectedPath;
                Intent intent;
                if (frameType.equals("spl")) {
                    intent = new Intent(SplFramesSelection2.this, SplFrames2.class);
                    intent.putExtra("square", frameType);
                    intent.putExtra("imagePath", selectedImagePath);
                    intent.putExtra("imagepos", selectedPosition);
                } else if (frameType.equals("square")) {
                    intent = new Intent(SplFramesSelection2.this, SquareFrames2.class);
                    intent.putExtra("imagePath", selectedImagePath);
                    intent.putExtra("imagepos", selectedPosition);
                } else if (frameType.equals("photocake")) {
                    intent = new Intent(SplFramesSelection2.this, SplFrames2.class);
                    intent.putExtra("square", frameType);
                    intent.putExtra("imagePath", selectedImagePath);
                    intent.putExtra("imagepos", selectedPosition);
                } else if (frameType.equals("overlay")) {
                    // Overlay copies the picked image into tempPhotoFile and starts the crop
                    // instead of an editor; copy failures are ignored and no crop starts.
                    try {
                        InputStream inputStream = getContentResolver().openInputStream(result.getData());
                        FileOutputStream fileOutputStream = new FileOutputStream(tempPhotoFile);
                        copyStream(inputStream, fileOutputStream);
                        fileOutputStream.close();
                        if (inputStream != null)
                            inputStream.close();
                        startCrop();
                    } catch (Exception e) {
                    }

                    intent = null;
                } else
                    intent = null;

                if (intent != null)
                    SplFramesSelection2.this.startActivity(intent);
                // The transition animation runs even when no activity was started.
                SplFramesSelection2.this.overridePendingTransition(R.anim.fade_rm, R.anim.fade1_rm1);

            } catch (Exception e) {

            }

        } else {
            return;
        }
    }

    /**
     * Leaves as usual, then plays the slide animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
    }

    /**
     * Picks the frame set, then chooses the list layout by network and ad availability before
     * wiring taps.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_spl_frames_selection2);
        TextView head = findViewById(R.id.toolbarText1);
        recyclerView = findViewById(R.id.recyclerView);
        // A missing "square" extra makes the switch throw NullPointerException, and an unlisted
        // value leaves frameIds null; "spl" keeps the layout's default heading.
        frameType = getIntent().getStringExtra("square");
        assert frameType != null;
        switch (frameType) {
            case "spl":
                frameIds = new int[]{R.drawable.spl_greeting10, R.drawable.spl_greeting9, R.drawable.spl_greeting8, R.drawable.spl_greeting7, R.drawable.spl_greeting1, R.drawable.spl_greeting2, R.drawable.spl_greeting3, R.drawable.spl_greeting4, R.drawable.spl_greeting5, R.drawable.spl_greeting6};
                break;
            case "square":
                squareMode = true;
                head.setText("Square Frames");
                frameIds = new int[]{R.drawable.squreframe_ic10, R.drawable.squreframe_ic9, R.drawable.squreframe_ic8, R.drawable.squreframe_ic7, R.drawable.squreframe_ic1, R.drawable.squreframe_ic2, R.drawable.squreframe_ic3, R.drawable.squreframe_ic4, R.drawable.squreframe_ic5, R.drawable.squreframe_ic6};
                break;
            case "greet":
                head.setText("Greetings");
                frameIds = new int[]{R.drawable.greetings_2, R.drawable.greetings_4, R.drawable.greetings_5, R.drawable.greetings_7, R.drawable.greetings_1, R.drawable.greetings_3, R.drawable.greetings_6, R.drawable.greetings_11, R.drawable.greetings_13, R.drawable.greetings_15};
                break;
            case "photocake":
                head.setText("Photo Cakes");
                frameIds = new int[]{R.drawable.photocake10, R.drawable.photocake9, R.drawable.photocake8, R.drawable.photocake7, R.drawable.photocake1, R.drawable.photocake2, R.drawable.photocake3, R.drawable.photocake4, R.drawable.photocake5, R.drawable.photocake6};
                break;
            case "namecake":
                head.setText("Name Cakes");
                frameIds = new int[]{R.drawable.name_on_cake10, R.drawable.name_on_cake9, R.drawable.name_on_cake8, R.drawable.name_on_cake7, R.drawable.name_on_cake1, R.drawable.name_on_cake2, R.drawable.name_on_cake3, R.drawable.name_on_cake4, R.drawable.name_on_cake5, R.drawable.name_on_cake6};
                break;
            case "overlay":
                head.setText("Overlays");
                frameIds = new int[]{R.drawable.overlay_ic1, R.drawable.overlay_ic2, R.drawable.overlay_ic3, R.drawable.overlay_ic4, R.drawable.overlay_ic10, R.drawable.overlay_ic11, R.drawable.overlay_ic12, R.drawable.overlay_ic13, R.drawable.overlay_ic14, R.drawable.overlay_ic15};
                break;
        }
        // External storage root when it is mounted, otherwise the app's private files directory.
        tempPhotoFile = Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState()) ? new File(Environment
                .getExternalStorageDirectory(), "temp_photo.jpg") : new File(
                getFilesDir(), "temp_photo.jpg");
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network means the plain grid. Online, cached ads take precedence over the
        // shuffled source, and with neither source available the plain grid is used too.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {
            cachedCount = AdManager.adItems.size();
            if (cachedCount > 0) {

                populateItems(false);
                setupSectionedGrid();
            } else {
                if (!AdManager.ShuffledFrameSource.hasItems()) {
                    setupFrameGrid();
                } else {
                    populateItems(true);
                    setupSectionedGrid();
                }
            }
        } else
            setupFrameGrid();

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                if (adapterMode) {
                    // Ad slots sit at 6, 13, 20 and so on, where (position + 1) % 7 is 0; taps
                    // there do nothing. Other positions drop one index per earlier slot: position
                    // 10 gives 10 - 11 / 7 = 9, position 5 stays 5.
                    int offset = 6;
                    if (postion != offset) {
                        if (((postion + 1) % (rowPeriod) == 0)) {
                            return;
                        } else {
                            // We are sending is the proper frame number selected
                            // by removing the offset caused by the Ads banner occupying the place.
                            postion = postion - ((postion + 1) / (rowPeriod));
                            selectedPosition = postion;

                            // With both storage permissions granted the selection proceeds;
                            // otherwise control falls through to checkPermissions below, with
                            // selectedPosition already stored for the retry.
                            if (ActivityCompat.checkSelfPermission(SplFramesSelection2.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(SplFramesSelection2.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                proceedWithSelection();

                                return;
                            }
                        }
                    } else {
                        return; // do nothing, banner is located here
                    }
                } else {
                    // The plain grid has no ad slots, so the position is already the frame index.
                    selectedPosition = postion;

                    if (ActivityCompat.checkSelfPermission(SplFramesSelection2.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(SplFramesSelection2.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        proceedWithSelection();
                        return;
                    }
                }
                checkPermissions();
            }
        }));

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0: {
                // Only a result with all three permissions granted proceeds, using the
                // selectedPosition saved before the request; any denial shows the toast instead.
                if (grantResults.length == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    proceedWithSelection();

                } else {
                    Toast.makeText(getApplicationContext(), "Sorry.. Images cannot be retrieved, please allow storage permission in app settings, to see images", Toast.LENGTH_LONG).show();
                }

                return;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            }
        }
    }
}
