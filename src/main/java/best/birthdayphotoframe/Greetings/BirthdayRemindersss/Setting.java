package best.birthdayphotoframe.Greetings.BirthdayRemindersss;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import best.birthdayphotoframe.Greetings.R;

/**
 * Settings of the birthday list: the order of the entries ("preforder" in the "BirthdayApp"
 * preferences, 0 days left, 1 name). Finishes with RESULT_OK once the order was changed.
 */
public class Setting extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        final SharedPreferences prefs = getSharedPreferences("BirthdayApp", MODE_PRIVATE);
        RadioGroup orderGroup = findViewById(R.id.orderGroup);
        ((RadioButton) findViewById(prefs.getInt("preforder", 0) == 1 ? R.id.orderName : R.id.orderDaysLeft)).setChecked(true);
        orderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                prefs.edit().putInt("preforder", checkedId == R.id.orderName ? 1 : 0).commit();
                setResult(RESULT_OK);
            }
        });
    }

    public void backk(View v)
    {
        onBackPressed();
    }
}
