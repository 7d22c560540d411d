/*
 * Full-screen screen that, once laid out, scrolls its content to the bottom. It shows a date read
 * from the first stored Realm User and swaps an icon when that date is 14 days or less away in the
 * Asia/Bangkok zone. Tapping the reminder layout stores the current version name under the same
 * preference keys VersionHelper uses, sets RESULT_OK and finishes. The back button is ignored, so
 * that tap is the only way to leave the screen.
 */
package com.meltarex.mobiledev.employeeapp.whatnew;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltarex.mobiledev.employeeapp.BuildConfig;
import com.meltarex.mobiledev.employeeapp.R;
import com.meltarex.mobiledev.employeeapp.model.realm.User;
import com.meltarex.mobiledev.employeeapp.utils.VersionHelper;

import io.realm.Realm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TutorialActivity extends AppCompatActivity {
    NestedScrollView scrollView;
    AppCompatImageView ninety_icon;
    TextView ninety_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_what_new_tutorial);

        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        ninety_icon = (AppCompatImageView) findViewById(R.id.ninety_icon);
        ninety_date = (TextView) findViewById(R.id.ninety_date);

        // The ScrollView reports a height of 0 until the first layout, so the listener waits for a
        // real height and then removes itself so that later layouts do not scroll again.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // Get scrollview height
                int scrollViewHeight = scrollView.getHeight();

                // If the scrollview has processed, scrollview height is not 0.
                if (scrollViewHeight > 0) {

                    // Remove the listener immediately to make sure onGlobalLayout will only be called once.
                    scrollView.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);
                    // Now get the scroll child.
                    View scrollChild = scrollView.getChildAt(scrollView.getChildCount() - 1);
                    // The bottom of the last child plus the bottom padding is the full content
                    // height. For example, with content 2000, viewport 800 and scrollY 0, the
                    // offset is 1200, which lands exactly at the end.
                    int scrollChildHeight = scrollChild.getBottom()
                            + scrollView.getPaddingBottom();
                    int offset = scrollChildHeight - scrollViewHeight - scrollView.getScrollY();
                    scrollView.scrollBy(0, offset);
                }
            }
        });

        // Runs synchronously in onCreate, before the layout listener fires.
        checkNinetyData();

        LinearLayout ninety_reminder_layout = (LinearLayout) findViewById(R.id.ninety_reminder_layout);
        ninety_reminder_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writing the current version name here means a later VersionHelper comparison
                // finds equal versions and reports no update.
                SharedPreferences.Editor editor = getSharedPreferences(VersionHelper.APP_VERSION, MODE_PRIVATE).edit();
                editor.putString(VersionHelper.VERSION_NAME, BuildConfig.VERSION_NAME);
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                // apply still commits the pending change after finish, because the editor holds
                // the edits and apply writes them asynchronously.
                editor.apply();
            }
        });


    }

    public void checkNinetyData() {
        Realm realm = Realm.getDefaultInstance();
        // Only the first User is examined. With no User, the date and icon keep their layout
        // defaults.
        User results = realm.where(User.class).findFirst();
        if (results != null) {
            if (results.getDate90showup_c() != null) {
                String stringDate = results.getDate90showup_c();
                // Converts the stored yyyy-MM-dd text into dd MMM yyyy, with month names from the
                // default locale.
                SimpleDateFormat resultDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat newDateFormat = new SimpleDateFormat("dd MMM yyyy");
                try {
                    Date date = resultDateFormat.parse(stringDate);
                    String newDate = newDateFormat.format(date);
                    ninety_date.setText(newDate);
                    ninety_date.setVisibility(View.VISIBLE);
                    checkNinetyTimeDiffer(stringDate);
                } catch (ParseException | IllegalArgumentException e) {
                    ninety_date.setText("-");
                    ninety_date.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }
            } else {
                ninety_date.setVisibility(View.INVISIBLE);
            }
        }
        // Closed only after the User fields have been read, because the Realm object is not used
        // later.
        realm.close();

    }

    private void checkNinetyTimeDiffer(String date) {
        // Today's midnight and the parsed date use the same zone, so their difference counts whole
        // calendar days.
        final DateTimeZone TIMEZONE = DateTimeZone.forID("Asia/Bangkok");
        final DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("yyyy-MM-dd").withZone(TIMEZONE);
        DateTime today = DateTime.now().withZone(TIMEZONE).withTimeAtStartOfDay();

        DateTime end = DateTime.parse(date, dateFormatter);


        // Integer division truncates. If the end date is 15 days after today the result is 15 and
        // the normal icon is shown; at 14 or fewer, or for past dates (negative values), the
        // warning icon is shown.
        long diffInDays = (end.getMillis() - today.getMillis()) / (1000 * 60 * 60 * 24);

        Log.d("LOCALDATE", "END " + end.toString());
        Log.d("LOCALDATE", "TODAY " + today.toString());
        Log.d("LOCALDATE", "Diff " + diffInDays);
        if (diffInDays > 14) {
            ninety_icon.setImageResource(R.drawable.ninety_icon);
        } else {
            ninety_icon.setImageResource(R.drawable.ninety_icon_warning);
        }
    }

    @Override
    public void onBackPressed() {
        // Swallowing back presses keeps the user on this screen until the reminder layout is
        // tapped.
        return;
    }
}
