/*
 * Activity screen that creates a new birthday record or edits an existing one, holding a name, a
 * birth date with an optional year, a phone number and an optional photo. onCreate wires the
 * views, loads the record when the "page" extra is "edit", and installs the click handlers. The
 * date comes from a reusable date-picker dialog whose OK writes into the shared calendar and the
 * date text. Photos arrive through startActivityForResult: a gallery pick is copied to a temp
 * file, a camera shot goes to the file from createImageUri, and each passes through CropImage
 * before onActivityResult shows it in photoView. On save, the photo is written as a PNG in app
 * storage, the date text is parsed back into millis, and the record is added to or updated in
 * BirthdayDatabase before the activity finishes with RESULT_OK.
 */
package best.birthdayphotoframe.Greetings.BirthdayRemindersss;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import best.birthdayphotoframe.Greetings.R;
import best.birthdayphotoframe.Greetings.View.ButtonRectangle;
import best.birthdayphotoframe.Greetings.View.ButtonRectangle2;
import best.birthdayphotoframe.Greetings.AdConsentHelper;
import best.birthdayphotoframe.Greetings.cropp.CropImage;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NewBirthday extends AppCompatActivity {

    private File externalDir;
    /**
     * File of the PNG written by an add-mode save; its absolute path goes into the new record.
     */
    File savedPhotoFile;
    /**
     * Record id read from the "idBirthday" extra in edit mode. It is kept as text and parsed with
     * Integer.parseInt on each load and save, so it must be a decimal integer.
     */
    String birthdayId;
    /**
     * Fixed-name copy target for gallery picks, temp_photo.jpg on external storage or in the app
     * files dir. Every pick overwrites it, and it is both the crop input and the file reloaded for
     * request 4.
     */
    private File tempPhotoFile;
    private AlertDialog imageSourceDialog;

    private TextView toolbarText;
    CheckBox yearCheckBox;

    /**
     * Absolute path of the last camera target from createImageUri; getPhotoPath and getCapturePath
     * both return it, so it must be set before a camera result arrives.
     */
    private String imagePath;
    private Uri imageUri;

    private Uri tempCropUri;

    EditText nameField;
    TextView dateView,contactNumberView;
    AlertDialog.Builder dateDialogBuilder;
    DatePickerDialog.OnDateSetListener dateSetListener;
    DatePicker datePicker;
    /**
     * Holds the chosen birth date and starts at the current time; DateOkListener and
     * DateSetListener write into it and updateDateText formats it.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Date dialog content, inflated once and reused for every show, which is why the date click
     * handlers detach it from its old parent first.
     */
    View dialogView;
    LayoutInflater inflater;
    BirthdayDatabase birthdayDb;
    /**
     * Record loaded in edit mode; only its fields are copied into the views, and saves build a new
     * BirthdayRecord instead of changing this one.
     */
    BirthdayRecord birthday;
    /**
     * Value of the "page" extra: "edit" loads and updates an existing record, any other value adds
     * a new one.
     */
    String pageType;
    ImageView photoView;
    Button saveButton;
    LinearLayout nameLayout, dateLayout;


    /**
     * Result of loadPhoto: the camera shot, downsampled, turned upright, then re-read from the
     * JPEG it was saved to.
     */
    private Bitmap photoBitmap;


    /**
     * Copies all bytes from in to out through a 1 KB buffer until read returns -1. Neither stream
     * is closed here, so the caller closes both, as the gallery branch of onActivityResult does.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        int bytesRead;
        byte[] buffer = new byte[1024];
        while (true) {
            bytesRead = in.read(buffer);
            if (bytesRead != -1) {
                out.write(buffer, 0, bytesRead);
            } else {
                return;
            }
        }
    }

    /**
     * Decodes the camera file at path, rotates it upright by its EXIF tag and saves it as a new
     * timestamped JPEG. It is called from onActivityResult on the main thread, where runOnUiThread
     * runs the body at once, so it completes before startCropCapture starts. The crop then reads
     * imagePath, the camera's own file, not the JPEG written here.
     */
    private void loadPhoto(final String path) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Downsampled so the longer side lands near 1024 px. This may be null if the file
                // can't be opened; the rotation and save below then throw, and their catch blocks
                // absorb it.
                photoBitmap = decodeSampledBitmap(path);

                try{
                    ExifInterface ei = new ExifInterface(path);
                    // A missing or unreadable tag falls back to ORIENTATION_NORMAL, which takes
                    // the default branch.
                    int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);

                    Matrix matrix = new Matrix();

                    switch (orientation) {

                        case ExifInterface.ORIENTATION_ROTATE_90:

                            // A 4000x3000 bitmap tagged ROTATE_90 becomes 3000x4000 after this
                            // rotation; the last argument turns on filtering for a smoother
                            // result.
                            matrix.postRotate(90);
                            photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
                            break;

                        case ExifInterface.ORIENTATION_ROTATE_180:

                            matrix.postRotate(180);
                            photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
                            break;

                        case ExifInterface.ORIENTATION_ROTATE_270:

                            matrix.postRotate(270);
                            photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
                            break;

                        case ExifInterface.ORIENTATION_NORMAL:
                        default:
                            // The matrix is still identity, so this yields an unrotated copy of
                            // the same size. Flipped and transposed orientations also land here
                            // and are left as they are.
                            photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
                            break;
                    }
                }catch (Throwable th){
                    th.printStackTrace();
                }


                FileOutputStream fos = null;
                try{
                    File photoFile = null;
                    // Same location rule as createImageUri: DCIM on mounted external storage, else
                    // the app files dir, with a name of image plus the current millis.
                    if ( Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState() ) ) {
                        photoFile = new File( Environment.getExternalStorageDirectory() + "/DCIM/", "image" + new Date().getTime() + ".jpg" );
                    } else {
                        photoFile = new File( getFilesDir(), "image" + new Date().getTime() + ".jpg" );
                    }

                    fos = new FileOutputStream(photoFile);
                    // JPEG at quality 90. The bitmap is then replaced by a decode of the written
                    // file, so photoBitmap holds exactly what was saved.
                    photoBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    photoBitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());

                }catch (Exception e){
                    e.printStackTrace();
                }finally{
                    // fos is still null if the file couldn't be opened; the NullPointerException
                    // from close is absorbed by the Throwable catch.
                    try{
                        fos.close();
                    }catch (Throwable th){

                    }
                }


            }
        });
    }

    /**
     * Two-pass decode through the content resolver. The first pass reads only the bounds; the
     * second decodes with a power-of-two inSampleSize chosen so the longer side ends near 1024 px.
     * Returns null when the file can't be opened or read.
     */
    private Bitmap decodeSampledBitmap(final String filePath) {
        int sampleSize = 1;

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Uri uri = toFileUri(filePath);

        try {
            // The path is turned into a file URI so the same content resolver call serves both
            // passes.
            InputStream inputStream = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(inputStream, null, options);

            inputStream.close();

            if (options.outHeight > 1024 || options.outWidth > 1024) {
                double maxSide = 1024d;
                double longerSide = Math.max(options.outHeight, options.outWidth);
                double ratio = maxSide / longerSide;
                // Picks the power of two nearest, on a log scale, to longerSide/1024. For
                // 4000x3000: ratio 0.256, log(0.256)/log(0.5) ≈ 1.97, rounded to 2, so
                // inSampleSize is 4 and the bitmap is 1000x750. For a 1500 px side the exponent ≈
                // 0.55 rounds to 1, giving 2 and 750 px. Sides of 1024 or less keep 1.
                sampleSize = (int)Math.pow(2, Math.round(Math.log(ratio) / Math.log(0.5)));
            }

            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            // The bounds pass consumed the first stream, so a fresh one is opened for the real
            // decode.
            inputStream = getContentResolver().openInputStream(uri);
            final Bitmap unrotated = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();

            return unrotated;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return (null);
    }

    private Uri toFileUri(final String path) {
        return (Uri.fromFile(new File(path)));
    }

    /**
     * Reads the first row of the picked phone entry and copies its NUMBER column into
     * contactNumberView. Any failure, such as a null cursor or a missing column, is caught and
     * logged, and the field keeps its old text.
     */
    private void readContact(Intent data){
        try {
            Uri contactData = data.getData();
            Cursor c = getContentResolver().query(contactData, null, null, null, null);
            c.moveToFirst();
            int phoneColumn = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

            int nameColumn = c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            String number = c.getString(phoneColumn);
            String name = c.getString(nameColumn);
            c.close();

            contactNumberView.setText(number);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Formats calendar as dd/MM when the year box is ticked and dd/MM/yyyy otherwise, for example
     * 07/03 or 07/03/1990. The save code parses this text back and appends NO_YEAR as the year
     * when the box is ticked, so both rely on the same box state.
     */
    private void updateDateText() {
        if (yearCheckBox.isChecked()) {
            dateView.setText(new SimpleDateFormat("dd/MM", Locale.getDefault()).format(calendar.getTime()));
        } else {
            dateView.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(calendar.getTime()));
        }
    }

    // dialog to choose the photo source: gallery or camera
    private void showImageSourceDialog() {
        // The dialog is only built and stored in imageSourceDialog here. Each button launches its
        // picker and then dismisses the dialog through that field.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_layout, null);

        // obtain xml views ref's
        ButtonRectangle2
                galleryButton = view.findViewById(R.id.gallery);
        ButtonRectangle
                cameraButton = view.findViewById(R.id.camera);

        // set click handler on gallery button
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK with an image type asks any gallery app for a content URI; the
                // result comes back as request 3 and is copied to tempPhotoFile.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // start activity with expected return code "3"
                startActivityForResult(intent, 3);
                // hide the dialog
                imageSourceDialog.dismiss();
            }
        });
        // set click handler on camera button
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // createImageUri also records imagePath, which request 1 reads later to find the
                // shot; the camera is asked to write its full-size photo to this file URI.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, createImageUri());
                // start activity with expected return code "1"
                startActivityForResult(intent, 1);
                // hide dialog
                imageSourceDialog.dismiss();
            }
        });

        builder.setView(view);
        // finally create the dialog
        imageSourceDialog = builder.create();

        // The animation style is set on the created dialog's window attributes, so it applies
        // whenever this same dialog instance is shown.
        imageSourceDialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
    }

    /**
     * Sends the camera file at imagePath to CropImage with equal aspect values and a 320x320
     * output size; the result arrives as request 5.
     */
    private void startCropCapture() {
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", getCapturePath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 2);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        startActivityForResult(intent, 5);
    }


    /**
     * Same crop request for the gallery copy in tempPhotoFile. Its result arrives as request 4,
     * and the different code tells onActivityResult which file to reload.
     */
    private void startCropTempFile() {
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", tempPhotoFile.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 2);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        startActivityForResult(intent, 4);
    }



    public String getPhotoPath() {
        return imagePath;
    }
    /**
     * Builds a timestamped JPEG target for the camera, image plus current millis, in DCIM when
     * external storage is mounted or in the app files dir otherwise. Both branches set imagePath;
     * only the external branch also stores the URI in imageUri.
     */
    public Uri createImageUri() {

        File photoFile = null;
        if ( Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState() ) ) {
            photoFile = new File( Environment.getExternalStorageDirectory() + "/DCIM/", "image" + new Date().getTime() + ".jpg" );
            imageUri = Uri.fromFile(photoFile);
            imagePath = photoFile.getAbsolutePath();
            return imageUri;
        } else {
            photoFile = new File( getFilesDir(), "image" + new Date().getTime() + ".jpg" );
        }


        Uri contentUri = Uri.fromFile(photoFile);
        imagePath = photoFile.getAbsolutePath();
        return contentUri;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code, leaving the photo,
        // number and other fields unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request codes: 1000 contact pick, 1 camera shot, 3 gallery pick, 5 and 4 the crop
        // results for camera and gallery, and 2 a bitmap delivered in the "data" extra.
        switch(requestCode) {
            case 1000:
                readContact(data);
                break;

            case 1: /* photo taken with the camera */
                // Order matters: loadPhoto runs to completion first, and only then is the crop of
                // imagePath started.
                loadPhoto(getPhotoPath());
                startCropCapture();
                break;
            case 3: /* invoked when user pick image from gallery */

                try {
                    // The picked content URI may only be readable for a short time, so its bytes
                    // are copied into tempPhotoFile before cropping. Any failure skips the crop
                    // without a message.
                    InputStream in = getContentResolver().openInputStream(data.getData());
                    OutputStream out = new FileOutputStream(tempPhotoFile);
                    copyStream(in, out);
                    out.close();

                    in.close();
                    startCropTempFile();
                } catch (Exception e) {
                }
                break;
            case 5: /* cropped camera photo */
                String filePath = data.getStringExtra("image-path");
                if (filePath == null) {
                    return;
                }

                // The returned extra only has to be present. The image shown is the capture path
                // that was sent into the crop.
                filePath = getCapturePath();

                if (filePath != null) {
                    try {
                        // A missing file decodes to null, which clears photoView; running out of
                        // memory is caught and leaves the previous photo shown.
                        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                        photoView.setImageBitmap(bitmap);
                    } catch (OutOfMemoryError e) {
                    }
                }
                break;
            case 2:
                Bundle extras = data.getExtras();
                if (extras != null) {
                    photoView.setImageBitmap(extras.getParcelable("data"));
                }
                // The crop file is deleted once its bitmap has been taken from the extras.
                File file = new File(tempCropUri.getPath());
                if (file.exists()) {
                    file.delete();
                }
                break;
            case 4: /* cropped gallery photo */
                String tempFilePath = data.getStringExtra("image-path");
                if (tempFilePath == null) {
                    return;
                }

                // As with request 5, only the presence of the extra counts; tempPhotoFile is the
                // file that gets shown.
                tempFilePath = tempPhotoFile.getPath();

                if (tempFilePath != null) {
                    try {
                        Bitmap bitmap = BitmapFactory.decodeFile(tempFilePath);
                        photoView.setImageBitmap(bitmap);
                    } catch (OutOfMemoryError e) {
                    }
                }
                break;
        }
    }

    class DateSetListener
            implements
            DatePickerDialog.OnDateSetListener {

        @Override
        public void onDateSet(
                DatePicker view,
                int year,
                int monthOfYear,
                int dayOfMonth) {
            // monthOfYear is zero based, the same as Calendar.MONTH, so it is stored without
            // adjustment.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateDateText();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fullscreen flags are set and the title feature is requested before setContentView,
        // because window features can no longer be requested after it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_birthday_new);
        AdView adView = findViewById(R.id.adView);
        // Without consent the banner is hidden and no request is sent.
        if (!AdConsentHelper.canShowAds(getApplicationContext())){
            adView.setVisibility(View.GONE);
        } else {
            // The request registers the device id string resource as a test device.
            adView.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build());
        }



        toolbarText = findViewById(R.id.toolbarText1);



        final Intent intent=getIntent();

        // This extra must be present, since it is compared with equals below without a null check.
        pageType = intent.getStringExtra("page");

        showImageSourceDialog();

        // Only the builder is kept. Each tap on the date field creates and shows a new dialog from
        // it, reusing dialogView and dateOkListener.
        dateDialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

        dateDialogBuilder.setTitle("Choose Date of Birth");

        inflater = getLayoutInflater();
        dialogView = inflater.inflate(R.layout.dialog_date, null);


        // These formats are used only to show the stored date in edit mode; new dates are
        // formatted by updateDateText.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        final SimpleDateFormat dayMonthFormat = new SimpleDateFormat("dd/MM", Locale.getDefault());
        DateOkListener dateOkListener = new DateOkListener();
        dateDialogBuilder.setView(dialogView)
                .setPositiveButton("ok", dateOkListener)
                .setNegativeButton("cancel", null);

        datePicker = dialogView.findViewById(R.id.datePickerBirth);
        // Spinner mode is forced so the year spinner exists and can be hidden when the year box is
        // ticked.
        datePicker.setCalendarViewShown(false);
        datePicker.setSpinnersShown(true);
        // Create birthday database
        birthdayDb = new BirthdayDatabase(this);

        saveButton = findViewById(R.id.buttonSave);
        nameField = findViewById(R.id.editTextName);
        dateView = findViewById(R.id.editTextDate);
        contactNumberView = findViewById(R.id.editTextnumber);
        nameLayout = findViewById(R.id.name_lay);
        dateLayout = findViewById(R.id.cal_lay);


        photoView = findViewById(R.id.imageViewProfil);


        // tick the box dialogDate
        yearCheckBox=dialogView.findViewById(R.id.checkBoxYear);

        // Chosen once per launch with the same mounted-storage rule as createImageUri.
        tempPhotoFile = Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState() ) ? new File( Environment.getExternalStorageDirectory(), "temp_photo.jpg" ) : new File( getFilesDir(), "temp_photo.jpg" );


        // get intent pageType
        if(pageType.equals("edit")){
            // get the id of the birthday
            birthdayId=intent.getStringExtra("idBirthday");
            // gather birthday record
            birthday=birthdayDb.getBirthday(Integer.parseInt(birthdayId));
            // get and set the date


            Calendar birthDate = Calendar.getInstance();
            // The year of the stored millis tells whether the year is known: a year equal to
            // BirthdayDatabase.NO_YEAR marks a birthday without a year.
            birthDate.setTimeInMillis(birthday.getDate());

            // Set Image
            if(!birthday.getImagePath().equals("1")){
                // The image path "1" marks a record without a photo, as written by the save
                // handler when photoView is empty; any other path is decoded straight into the
                // view.
                photoView.setImageBitmap(BitmapFactory.decodeFile(birthday.getImagePath()));
            }

            // Set name
            nameField.setText(birthday.getName());
            // Set number
            contactNumberView.setText(birthday.getPhoneNumber());

            // Get the year of the date of birthday
            int birthYear = birthDate.get(Calendar.YEAR);


            if (birthYear == BirthdayDatabase.NO_YEAR){
                yearCheckBox.setChecked(true);
                // As a tap on the box does, the picker moves one year back, so the save check
                // never takes a day later in this year for a future date.
                Calendar now = Calendar.getInstance();
                datePicker.updateDate(now.get(Calendar.YEAR) - 1, now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                // The stored millis are formatted without the year, matching what updateDateText
                // shows when the box is ticked.
                dateView.setText(dayMonthFormat.format(birthday.getDate()));
            }
            else {
                // In this case the picker is not moved to the stored date, so the future-date
                // check on save sees the picker's own starting date unless the dialog is used.
                dateView.setText(dateFormat.format(birthday.getDate()));
            }

            // change name of save button
            saveButton.setText("       EDIT BIRTHDAY       ");
        }

        // Edit mode also changes the toolbar text; add mode only sets the window title.
        if(pageType.equals("edit")){
            setTitle("Edit Birthday");
            toolbarText.setText("Edit Birthday");
        }
        else{            setTitle("Add new Birthday");
        }



        // Ticking the box hides the year spinner and moves the picker to one year before today;
        // unticking shows the spinner again without changing the date. The dialog's OK still
        // copies the picker's year into calendar, but updateDateText leaves it out while the box
        // is ticked.
        yearCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Is the view now checked?
                boolean checked = ((CheckBox) v).isChecked();


                if (checked) {


                    // Hide the year picker
                    datePicker=dialogView.findViewById(R.id.datePickerBirth);

                    datePicker.setSpinnersShown(true);
                    datePicker.setCalendarViewShown(false);

                    // Get current date
                    Calendar currentDate = Calendar.getInstance();
                    // Change year to last year

                    datePicker.updateDate(currentDate.get(Calendar.YEAR) - 1,
                            currentDate.get(Calendar.MONTH),
                            currentDate.get(Calendar.DAY_OF_MONTH));

                    try {
                        // Assumes the spinner DatePicker layout, where the first child holds the
                        // group of spinners. The year spinner is found by its id, since the
                        // locale decides the spinners' order.
                        ViewGroup spinners = (ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0);
                        // Remove year picker
                        View yearSpinner = spinners.findViewById(Resources.getSystem().getIdentifier("year", "id", "android"));
                        yearSpinner.setVisibility(View.GONE);
                        // Second way of hiding the year: the picker's declared fields are scanned
                        // for either year field name, made accessible, and the value is hidden as
                        // a View. A name that isn't declared is never matched, so the loop then
                        // does nothing.
                        Field[] f = datePicker.getClass().getDeclaredFields();
                        for (Field field : f) {

                            if (field.getName().equals("mYearPicker")
                                    || field.getName().equals("mYearSpinner") ) {

                                field.setAccessible(true);
                                // Get current date
                                Calendar now = Calendar.getInstance();
                                // Change year to last year

                                datePicker.updateDate(now.get(Calendar.YEAR) - 1,
                                        now.get(Calendar.MONTH),
                                        now.get(Calendar.DAY_OF_MONTH));

                                Object yearPicker = field.get(datePicker);
                                ((View) yearPicker).setVisibility(View.GONE);

                            }
                        }
                    } catch(SecurityException | IllegalArgumentException | IllegalAccessException e){
                    }



                }
                else{

                    // Show Year Picker
                    datePicker=dialogView.findViewById(R.id.datePickerBirth);

                    // Spinner mode is set again before the spinner group is looked up by the same
                    // layout path as in the ticked branch.
                    datePicker.setSpinnersShown(true);
                    datePicker.setCalendarViewShown(false);


                    ViewGroup spinners = (ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0);
                    // Show year picker
                    View yearSpinner = spinners.findViewById(Resources.getSystem().getIdentifier("year", "id", "android"));
                    yearSpinner.setVisibility(View.VISIBLE);


                    try {
                        Field[] f = datePicker.getClass().getDeclaredFields();
                        for (Field field : f) {

                            if (field.getName().equals("mYearPicker")
                                    || field.getName().equals("mYearSpinner") ) {
                                // Reverses the ticked branch, making the reflected year picker
                                // visible again.
                                field.setAccessible(true);
                                Object yearPicker = field.get(datePicker);
                                ((View) yearPicker).setVisibility(View.VISIBLE);
                            }
                        }
                    } catch(SecurityException | IllegalArgumentException | IllegalAccessException e){
                    }




                }
            }
        });

        saveButton.setOnClickListener(new SaveClickListener());

        // Tapping the photo goes straight to the gallery picker with the same request 3 as the
        // dialog's gallery button, so it also ends in the request 4 crop.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // start activity with expected return code "3"
                startActivityForResult(intent, 3);

            }
        });


        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialogView is shared by every dialog the builder creates. Detaching it from the
                // previous dialog's container avoids the exception a view throws when it is added
                // to a second parent.
                if (dialogView.getParent() != null) {
                    ((ViewGroup) dialogView.getParent()).removeView(dialogView);
                }

                dateDialogBuilder.show();


            }
        });

        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogView.getParent() != null) {
                    ((ViewGroup) dialogView.getParent()).removeView(dialogView);
                }

                // Same steps as the layout tap, for taps that land on the date text itself.
                dateDialogBuilder.show();

            }
        });


        dateSetListener =
                new DateSetListener();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        // The home button acts as back, and the item is still passed on to the superclass
        // afterwards.
        if (itemId == android.R.id.home) {
            onBackPressed();

        }

        return super.onOptionsItemSelected(
                item
        );
    }

    /**
     * OK handler of the date dialog: copies the picker's year, month and day into calendar and
     * refreshes the date text. Cancel has no listener, so calendar and the text keep their
     * previous values.
     */
    class DateOkListener
            implements
            DialogInterface.OnClickListener {

        @Override
        public void onClick(
                DialogInterface dialog,
                int which) {

            // The picker is looked up again in dialogView, which keeps the datePicker field
            // pointing at the view the user just changed.
            datePicker=dialogView.findViewById(R.id.datePickerBirth);
            datePicker.setSpinnersShown(true);
            datePicker.setCalendarViewShown(false);

            calendar.set(Calendar.YEAR,datePicker.getYear());
            calendar.set(Calendar.MONTH,datePicker.getMonth());
            calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());

            updateDateText();
        }
    }

    /**
     * Validates the form, then adds or updates the record. Checks run in order: empty name or date
     * text first, then a future date read from the picker, not from the text. In add mode a name
     * already in the database needs confirmation before saving; edit mode does not check for
     * duplicates.
     */
    class SaveClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v) {

            // Queried on every click, even when validation rejects the form afterwards.
            boolean nameFound = birthdayDb.nameExists(nameField.getText().toString());

            Calendar calendarToday = Calendar.getInstance();

                if(nameField.getText().toString().equals("") || dateView.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "please fill in all the required fields", Toast.LENGTH_SHORT).show();

                }else if (datePicker.getYear() > calendarToday.get(Calendar.YEAR) || (datePicker.getYear() == calendarToday.get(Calendar.YEAR) && datePicker.getMonth() == calendarToday.get(Calendar.MONTH) && datePicker.getDayOfMonth() > calendarToday.get(Calendar.DAY_OF_MONTH) ) ||  (datePicker.getYear() == calendarToday.get(Calendar.YEAR) && datePicker.getMonth() > calendarToday.get(Calendar.MONTH) && datePicker.getDayOfMonth() == calendarToday.get(Calendar.DAY_OF_MONTH))
                        || (datePicker.getYear() > calendarToday.get(Calendar.YEAR) && datePicker.getMonth() > calendarToday.get(Calendar.MONTH) && datePicker.getDayOfMonth() == calendarToday.get(Calendar.DAY_OF_MONTH))
                        || (datePicker.getYear() > calendarToday.get(Calendar.YEAR) && datePicker.getMonth() == calendarToday.get(Calendar.MONTH) && datePicker.getDayOfMonth() > calendarToday.get(Calendar.DAY_OF_MONTH))
                        || (datePicker.getYear() == calendarToday.get(Calendar.YEAR) && datePicker.getMonth() > calendarToday.get(Calendar.MONTH) && datePicker.getDayOfMonth() > calendarToday.get(Calendar.DAY_OF_MONTH) )
                        || (datePicker.getYear() == calendarToday.get(Calendar.YEAR) && datePicker.getMonth() > calendarToday.get(Calendar.MONTH))){
                    // Together the clauses reject a picker date after today: a later year, the
                    // same year with a later month, or the same year and month with a later day.
                    // With today as 10 June, 11 June or 1 July of this year fail, while any date
                    // of last year passes, which is why the year box moves the picker back a year.
                    Toast.makeText(getApplicationContext(), "Future date selected, please choose correct date of birth", Toast.LENGTH_SHORT).show();



                }
                else {

                    // Edit mode updates the record with birthdayId on both branches. With a photo,
                    // a new PNG is written on every save, even when the image came unchanged from
                    // the stored path.
                    if(pageType.equals("edit")){

                        // Any drawable counts as a photo, and it must be a BitmapDrawable for the
                        // cast below to work.
                        if (photoView.getDrawable() != null)
                        {
                            externalDir = Environment.getExternalStorageDirectory();

                            // Photos are stored in the app-private folder files/birthdayProfilPic,
                            // named _ plus the current millis with a .png suffix; mkdirs does
                            // nothing when the folder already exists.
                            File imgPath = new File(getFilesDir().getAbsolutePath() + "/birthdayProfilPic/");

                            imgPath.mkdirs();

                            Bitmap bmp = ((BitmapDrawable)photoView.getDrawable()).getBitmap();

                            long timestamp = System.currentTimeMillis();
                            File img = new File(imgPath, "_" + timestamp + ".png");
                            FileOutputStream fos = null;

                            try {
                                fos = new FileOutputStream(img);
                                // PNG compression ignores the quality value, so 100 only fills the
                                // parameter. A write error is logged, and the record still
                                // receives this path.
                                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                fos.flush();
                                fos.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // use the SimpleDateFormat
                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());



                            // d starts as the current time, so date text that fails to parse is
                            // saved as the moment of saving instead of stopping the save.
                            Date d = new Date();
                            try {
                                if (yearCheckBox.isChecked()) {
                                    // With the box ticked the text is dd/MM, so NO_YEAR is
                                    // appended as the year to fit the dd/MM/yyyy pattern; 07/03
                                    // becomes 07/03/ followed by that constant.
                                    d = sdf.parse(dateView.getText().toString() + "/" + BirthdayDatabase.NO_YEAR);
                                } else {
                                    d = sdf.parse(dateView.getText().toString());
                                }
                            }
                            catch (ParseException e){
                                e.printStackTrace();
                            }

                            birthdayDb.updateBirthday(new BirthdayRecord(
                                    Integer.parseInt(birthdayId),
                                    nameField.getText().toString(),
                                    d.getTime(),
                                    img.getAbsolutePath(),
                                    contactNumberView.getText().toString()
                            ));

                            // The database is closed only on paths that finish the activity. A
                            // rejected form, or NO on the duplicate dialog, leaves it open for the
                            // next attempt.
                            birthdayDb.close();
                            // RESULT_OK goes back to whoever started this screen for a result,
                            // just before it finishes.
                            setResult(RESULT_OK);
                            finish();

                        }
                        else{

                            // use the SimpleDateFormat
                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());



                            Date d = new Date();
                            try {
                                if (yearCheckBox.isChecked()) {
                                    d = sdf.parse(dateView.getText().toString() + "/" + BirthdayDatabase.NO_YEAR);
                                } else {
                                    d = sdf.parse(dateView.getText().toString());
                                }
                            }
                            catch (ParseException e){
                                e.printStackTrace();
                            }


                            // An empty photo view is stored as the path "1", the marker onCreate
                            // checks before decoding.
                            birthdayDb.updateBirthday(new BirthdayRecord(
                                    Integer.parseInt(birthdayId),
                                    nameField.getText().toString(),
                                    d.getTime(),
                                    "1",
                                    contactNumberView.getText().toString()
                            ));

                            birthdayDb.close();
                            setResult(RESULT_OK);
                            finish();

                        }
                    }
                    else
                    {
                        // Add mode with a photo. When the name exists, the PNG is written only
                        // inside YES, so declining leaves no file behind.
                        if (photoView.getDrawable() != null) {

                            if (nameFound) {

                                // The confirmation only delays the save: YES runs the full save
                                // with the values the form holds at that moment.
                                AlertDialog.Builder builder = new AlertDialog.Builder(NewBirthday.this, AlertDialog.THEME_HOLO_LIGHT);
                                builder.setTitle("Name Duplication");
                                builder.setMessage("The name you entered is already exist, Do you want to continue still?");
                                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                        Log.i("drawable", "is not null");

                                        externalDir = Environment.getExternalStorageDirectory();

                                        File imgPath = new File(getFilesDir().getAbsolutePath() + "/birthdayProfilPic/");

                                        imgPath.mkdirs();

                                        Bitmap bmp = ((BitmapDrawable) photoView.getDrawable()).getBitmap();

                                        long timestamp = System.currentTimeMillis();
                                        savedPhotoFile = new File(imgPath, "_" + timestamp + ".png");
                                        FileOutputStream fos = null;

                                        try {
                                            fos = new FileOutputStream(savedPhotoFile);
                                            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                            fos.flush();
                                            fos.close();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // use the SimpleDateFormat
                                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

                                        Date d = new Date();
                                        try {
                                            if (yearCheckBox.isChecked()) {
                                                d = sdf.parse(dateView.getText().toString() + "/" + BirthdayDatabase.NO_YEAR);
                                            } else {
                                                d = sdf.parse(dateView.getText().toString());
                                            }
                                        }
                                        catch (ParseException e){
                                            e.printStackTrace();
                                        }

                                        birthdayDb.addBirthday(new BirthdayRecord(
                                                nameField.getText().toString(),
                                                d.getTime(),
                                                savedPhotoFile.getAbsolutePath(),
                                                contactNumberView.getText().toString()
                                        ));

                                        birthdayDb.close();
                                        setResult(RESULT_OK);
                                        finish();


                                    }
                                });

                                // NO only closes the dialog, and the form stays open for changes.
                                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                    }
                                });

                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();

                            } else {

                                // Same save as the YES handler above, run at once because the name
                                // is new.
                                externalDir = Environment.getExternalStorageDirectory();

                                File imgPath = new File(getFilesDir().getAbsolutePath() + "/birthdayProfilPic/");

                                imgPath.mkdirs();

                                Bitmap bmp = ((BitmapDrawable) photoView.getDrawable()).getBitmap();

                                long timestamp = System.currentTimeMillis();
                                savedPhotoFile = new File(imgPath, "_" + timestamp + ".png");
                                FileOutputStream fos = null;

                                try {
                                    fos = new FileOutputStream(savedPhotoFile);
                                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                    fos.flush();
                                    fos.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // use the SimpleDateFormat
                                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());



                                Date d = new Date();
                                try {
                                    if (yearCheckBox.isChecked()) {
                                        d = sdf.parse(dateView.getText().toString() + "/" + BirthdayDatabase.NO_YEAR);
                                    } else {
                                        d = sdf.parse(dateView.getText().toString());
                                    }
                                }
                                catch (ParseException e){
                                    e.printStackTrace();
                                }

                                birthdayDb.addBirthday(new BirthdayRecord(
                                        nameField.getText().toString(),
                                        d.getTime(),
                                        savedPhotoFile.getAbsolutePath(),
                                        contactNumberView.getText().toString()
                                ));

                                birthdayDb.close();
                                setResult(RESULT_OK);
                                finish();
                            }

                        } else {

                            // Add mode without a photo follows the same duplicate handling but
                            // saves the marker path "1".
                            if (nameFound) {

                                AlertDialog.Builder builder = new AlertDialog.Builder(NewBirthday.this);
                                builder.setTitle("Name Duplication");
                                builder.setMessage("The name you entered is already exist, Do you want to continue still?");

                                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                        Log.i("drawable", "is  null");
                                        // use the SimpleDateFormat
                                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

                                        Date d = new Date();
                                        try {
                                            if (yearCheckBox.isChecked()) {
                                                d = sdf.parse(dateView.getText().toString() + "/" + BirthdayDatabase.NO_YEAR);
                                            } else {
                                                d = sdf.parse(dateView.getText().toString());
                                            }
                                        }
                                        catch (ParseException e){
                                            e.printStackTrace();
                                        }

                                        birthdayDb.addBirthday(new BirthdayRecord(
                                                nameField.getText().toString(),
                                                d.getTime(),
                                                "1",
                                                contactNumberView.getText().toString()
                                        ));

                                        birthdayDb.close();
                                        setResult(RESULT_OK);
                                        finish();


                                    }
                                });

                                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                    }
                                });

                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();

                            } else {

                                // use the SimpleDateFormat
                                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());



                                Date d = new Date();
                                try {
                                    if (yearCheckBox.isChecked()) {
                                        d = sdf.parse(dateView.getText().toString() + "/" + BirthdayDatabase.NO_YEAR);
                                    } else {
                                        d = sdf.parse(dateView.getText().toString());
                                    }
                                }
                                catch (ParseException e){
                                    e.printStackTrace();
                                }

                                // A new name without a photo is added directly with the marker
                                // path "1".
                                birthdayDb.addBirthday(new BirthdayRecord(
                                        nameField.getText().toString(),
                                        d.getTime(),
                                        "1",
                                        contactNumberView.getText().toString()
                                ));

                                birthdayDb.close();
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    }
                }
        }
    }

    /**
     * Returns the same imagePath as getPhotoPath; both the crop start and the request 5 reload
     * read it.
     */
    public String getCapturePath() {
        return imagePath;
    }

    /**
     * Opens a picker over phone-number rows. A picked row comes back as request 1000, and
     * readContact puts its number into contactNumberView.
     */
    public void pickAContactNumber(View view){
        try {
            Intent launchPickContactIntent = new Intent(
                    Intent.ACTION_PICK,
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            startActivityForResult(launchPickContactIntent, 1000);
        }catch(Exception e){
            // Reached when starting the picker throws, for example when no activity can handle the
            // intent.
            Toast.makeText(NewBirthday.this, "No Found", Toast.LENGTH_SHORT).show();
        }
    }
}
