/*
 * Shows one saved birthday whose details arrive as Intent extras, and reloads its record from
 * BirthdayDatabase to get the photo. It offers eight actions, and every button routes its touches
 * into handleTouch with a numeric choice. On release, choice 1 places a call and 5 opens an SMS
 * composer. Choices 6 and 8 open the greetings screen. Choices 2, 3, 4 and 7 first decode the
 * person's photo into the static photoBitmap and only then start a frame screen. Delete goes
 * through dialog 1, whose buttons are captured in onCreateDialog. Edit opens NewBirthday for a
 * result and closes this screen when it succeeds.
 */
package best.birthdayphotoframe.Greetings.BirthdayRemindersss;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import best.birthdayphotoframe.Greetings.BirthdayOverlays.PoloroidFrames;
import best.birthdayphotoframe.Greetings.Grettings1;
import best.birthdayphotoframe.Greetings.R;
import best.birthdayphotoframe.Greetings.SplFrames2;
import best.birthdayphotoframe.Greetings.SquareFrames2;

public class ViewBirthday extends Activity
{
    TextView nameText, turnText, numberText, dateText;
    ImageView photoView;
    /**
     * idBirthday is kept as the raw String extra and parsed with Integer.parseInt whenever the
     * record is fetched. number is read by the call action through number.length().
     */
    String idBirthday, number;
    BirthdayDatabase database;
    private String message;
    private String frameType;
    private String personName;
    private BirthdayRecord birthday;
    private TextView wishText;
    Button yesButton;
    Button noButton;

    /**
     * Static, so it outlives this activity and is visible to other classes. It holds whichever
     * photo was decoded last by a frame or cake action.
     */
    public static Bitmap photoBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_view_birthday);
        this.setTitle("Reminder");

        database = new BirthdayDatabase(ViewBirthday.this);

        Intent intent = getIntent();
        // Every extra is read as a String. If idBirthday is not numeric, parseInt below throws
        // NumberFormatException. If "number" is absent, the call action fails on number.length().
        idBirthday = intent.getStringExtra("idBirthday");
        personName = intent.getStringExtra("nameBirthday");
        String dateBirth = intent.getStringExtra("dateBirthday");
        String turn = intent.getStringExtra("turn");
        number = intent.getStringExtra("number");

        nameText = findViewById(R.id.textViewName);
        numberText = findViewById(R.id.textViewnumber);
        turnText = findViewById(R.id.textViewTurn);
        dateText = findViewById(R.id.textViewDate);
        wishText = findViewById(R.id.wishmessage);
        photoView = findViewById(R.id.imageView1);

        Button sendsplframes = findViewById(R.id.sendsplframes);
        Button sendsms = findViewById(R.id.sendsms);
        Button sendoverlays = findViewById(R.id.sendoverlays);
        Button sendsqureframes = findViewById(R.id.sendsqureframes);
        Button sendgreetings = findViewById(R.id.sendgreetings);
        Button sendphotocakes = findViewById(R.id.sendphotocakes);
        Button sendnamecakes = findViewById(R.id.sendnamecakes);
        Button sendcall = findViewById(R.id.sendcall);

        nameText.setText(personName);
        numberText.setText(number);
        dateText.setText(dateBirth);
        turnText.setText(turn);
        wishText.setText("How do you wish to Congratulate " + personName + " for his/her Birthday");
        message = "Happy Birthday " + personName + " :)";

        // This lookup supplies the image path, which is used for the preview here and again by the
        // frame actions in handleTouch.
        birthday = database.getBirthday(Integer.parseInt(idBirthday));

        Bitmap photo;
        // An image path equal to "1" selects a bundled drawable instead of a file on storage. A
        // null path would throw at equals.
        if (birthday.getImagePath().equals("1"))
        {
            photo = BitmapFactory.decodeResource(getResources(), R.drawable.pic_background2);
        }
        else
        {
            photo = BitmapFactory.decodeFile(birthday.getImagePath());
        }

        // Only the result of BitmapScaler.scaleBitmap with 500 is shown, and the full-size decode
        // is not stored. The frame actions decode the file again when needed.
        photoView.setImageBitmap(BitmapScaler.scaleBitmap(photo, 500));
        // The database is closed as soon as the single record has been read.
        database.close();

        // Each listener returns true, so it consumes the touch stream itself and ignores
        // handleTouch's return value. Choices: 4 square frames, 1 call, 5 SMS, 2 special frames, 3
        // overlays, 6 greetings, 7 photo cakes, 8 name cakes.
        sendsqureframes.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                handleTouch(view, motionEvent, 4);
                return true;
            }
        });
        sendcall.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                handleTouch(view, motionEvent, 1);
                return true;
            }
        });
        sendsms.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                handleTouch(view, motionEvent, 5);
                return true;
            }
        });
        sendsplframes.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                handleTouch(view, motionEvent, 2);
                return true;
            }
        });
        sendoverlays.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                handleTouch(view, motionEvent, 3);
                return true;
            }
        });
        sendgreetings.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                handleTouch(view, motionEvent, 6);
                return true;
            }
        });
        sendphotocakes.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                handleTouch(view, motionEvent, 7);
                return true;
            }
        });
        sendnamecakes.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                handleTouch(view, motionEvent, 8);
                return true;
            }
        });
    }

    // Darkens the button while pressed; on release runs the action selected by Choice
    private boolean handleTouch(View v, MotionEvent event, int Choice)
    {
        // DOWN only tints the button. UP clears the tint and dispatches the action. CANCEL clears
        // the tint without acting, so an interrupted gesture runs nothing.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                v.getBackground().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                v.invalidate();
                break;

            case MotionEvent.ACTION_UP:
                v.getBackground().clearColorFilter();
                v.invalidate();
                switch (Choice)

                {

                    case 1:
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        // An empty number shows a toast instead of dialing. A null number would
                        // throw here.
                        if (number.length() != 0)
                        {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + number));
                            // The intent is started from the application context rather than the
                            // activity, which Android only allows with FLAG_ACTIVITY_NEW_TASK.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The call is only started when CALL_PHONE is already granted.
                            // Otherwise the tap does nothing, because no permission request is
                            // made here.
                            int permissionCheck = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE);
                            if (permissionCheck == PackageManager.PERMISSION_GRANTED)
                            {
                                getApplicationContext().startActivity(intent);
                            }
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(), "Not Added Contact Number", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case 2:
                        // Every screen receives its mode under the key "square", whatever the
                        // value. The receiving screen tells modes apart by the string value, for
                        // example "spl" here.
                        frameType = "spl";
                        // The fallback drawable for the "1" path is new_image here. The onCreate
                        // preview uses pic_background2 instead.
                        if (birthday.getImagePath().equals("1"))
                        {
                            photoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.new_image);
                        }
                        else
                        {
                            photoBitmap = BitmapFactory.decodeFile(birthday.getImagePath());
                        }
                        // photoBitmap is assigned above before startActivity, so the static field
                        // already holds this person's photo when the frame screen is launched.
                        Intent intent1 = new Intent(getApplicationContext(), SplFrames2.class);
                        intent1.putExtra("square", frameType);
                        // "nopic" is passed as the imagePath extra rather than a file path. The
                        // photo travels only through photoBitmap.
                        intent1.putExtra("imagePath", "nopic");
                        startActivity(intent1);
                        overridePendingTransition(R.anim.fade_rm,R.anim.fade1_rm1);
                        break;
                    case 3:
                        frameType = "overlay";
                        if (birthday.getImagePath().equals("1"))
                        {
                            photoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.new_image);
                        }
                        else
                        {
                            photoBitmap = BitmapFactory.decodeFile(birthday.getImagePath());
                        }
                        Intent intent2 = new Intent(getApplicationContext(), PoloroidFrames.class);
                        // Unlike the special and square frames, the overlay screen gets the
                        // person's name and no imagePath extra.
                        intent2.putExtra("name", personName);
                        intent2.putExtra("square", frameType);
                        startActivity(intent2);
                        overridePendingTransition(R.anim.fade_rm,R.anim.fade1_rm1);
                        break;

                    case 4:
                        frameType = "square";
                        if (birthday.getImagePath().equals("1"))
                        {
                            photoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.new_image);
                        }
                        else
                        {
                            photoBitmap = BitmapFactory.decodeFile(birthday.getImagePath());
                        }
                        Intent intent3 = new Intent(getApplicationContext(), SquareFrames2.class);
                        intent3.putExtra("square", frameType);
                        intent3.putExtra("imagePath", "nopic");
                        startActivity(intent3);
                        overridePendingTransition(R.anim.fade_rm,R.anim.fade1_rm1);
                        break;
                    case 5:
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                        // The "sms:" URI carries no recipient, so the stored number is not used.
                        // Only the body is prefilled, for example "Happy Birthday Sam :)" when
                        // personName is "Sam".
                        sendIntent.setData(Uri.parse("sms:"));
                        sendIntent.putExtra("sms_body", message);
                        // If no installed app handles ACTION_VIEW for sms:, startActivity throws
                        // ActivityNotFoundException.
                        startActivity(sendIntent);
                        break;
                    case 6:
                        frameType = "greet";
                        // Greetings needs no photo, so photoBitmap is left as it was.
                        Intent intent4 = new Intent(getApplicationContext(), Grettings1.class);
                        intent4.putExtra("square", frameType);
                        startActivity(intent4);
                        overridePendingTransition(R.anim.fade_rm,R.anim.fade1_rm1);
                        break;
                    case 7:
                        frameType = "photocake";
                        if (birthday.getImagePath().equals("1"))
                        {
                            photoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.new_image);
                        }
                        else
                        {
                            photoBitmap = BitmapFactory.decodeFile(birthday.getImagePath());
                        }
                        // Photo cakes reuse the special-frame screen and are distinguished only by
                        // the value "photocake".
                        Intent intent5 = new Intent(getApplicationContext(), SplFrames2.class);
                        intent5.putExtra("square", frameType);
                        intent5.putExtra("imagePath", "nopic");
                        startActivity(intent5);
                        overridePendingTransition(R.anim.fade_rm,R.anim.fade1_rm1);
                        break;
                    case 8:
                        frameType = "namecake";
                        // Name cakes reuse the greetings screen with "namecake" and also pass the
                        // name.
                        Intent intent6 = new Intent(getApplicationContext(), Grettings1.class);
                        intent6.putExtra("name", personName);
                        intent6.putExtra("square", frameType);
                        startActivity(intent6);
                        overridePendingTransition(R.anim.fade_rm,R.anim.fade1_rm1);
                        break;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                v.getBackground().clearColorFilter();
                v.invalidate();
                break;
        }
        // The listeners return true themselves, so this false is ignored.
        return false;
    }

    public void backk(View v)
    {
        // Behaves exactly like pressing the system back key.
        onBackPressed();
    }

    public void delettt(View v)
    {
        // showDialog(1) builds the dialog through onCreateDialog on first use, and that call
        // assigns yesButton and noButton. It must run before the listeners are set, or those
        // fields would still be null. Later calls reuse the same dialog, and the listeners are
        // simply replaced.
        showDialog(1);
        yesButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The record is fetched again by id so that deleteBirthday receives a full
                // BirthdayRecord rather than just the id.
                BirthdayRecord birthday = database.getBirthday(Integer.parseInt(idBirthday));
                database.deleteBirthday(birthday);
                finish();
                // The toast uses the application context, so it still appears after this activity
                // has finished.
                Toast.makeText(getApplicationContext(), personName + " has been deleted.", Toast.LENGTH_SHORT).show();
                dismissDialog(1);
            }
        });
        noButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismissDialog(1);
            }
        });
    }

    public void edittt(View v)
    {
        Intent intent = new Intent(getApplicationContext(), NewBirthday.class);
        // NewBirthday gets the id plus page "edit". Request code 100 is the value onActivityResult
        // checks for.
        intent.putExtra("idBirthday", idBirthday);
        intent.putExtra("page", "edit");
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the edit screen closes this one, so stale details are not left on
        // display. A cancelled edit keeps the screen open.
        if (requestCode == 100)
        {
            if (resultCode == RESULT_OK)
            {
                System.out.println("ssss.....");
                finish();
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        // Any id other than 1 returns null, and no dialog is shown.
        switch (id)
        {
            case 1:
                dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The window background is made transparent so that only the dialog_save_pnr
                // layout's own drawing is visible.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_save_pnr);
                yesButton = dialog.findViewById(R.id.yes);
                noButton = dialog.findViewById(R.id.no);
                break;
            default:
                break;
        }
        return dialog;
    }
}
