/*
 * Shows a day-by-day forecast list for one module. onCreate reads the module id and title from the
 * intent, and every onResume calls retreiveFeed, which starts a download task that is handed the
 * shared parser. The task reports back through onFeedRetrevied, which picks a no-network dialog, a
 * no-data dialog or setList. setList binds the parser's day list to the ListView and formats each
 * day's °F high and low for display.
 */
package com.talredex.Mirivex.Weather.Activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.Weather.Model.WeatherDay;
import com.talredex.Mirivex.Weather.Parser.WeatherFeedParser;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Weather module (14): the campus forecast of the weather feed, one row per day, in °C when the
 * instance is configured for Celsius (ApplicationController.isCelsius), else °F.
 */
public class Weather extends BaseRetrieveListActivity {

    private final WeatherFeedParser parser = new WeatherFeedParser();
    private int moduleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a ModuleID extra the module id falls back to 14, and that id is also what
        // retreiveFeed sends to the feed as the mid parameter.
        moduleId = getIntent().getIntExtra("ModuleID", 14);
        String title = getIntent().getStringExtra("Title");
        setActivityTitle(title != null ? title : getString(R.string.weather));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume rather than onCreate starts a new download every time the screen
        // comes back to the foreground, not only on first launch.
        retreiveFeed();
    }

    @Override
    protected void retreiveFeed() {
        progressBar.setVisibility(View.VISIBLE);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("mid", String.valueOf(moduleId)));
        // The request carries the module id as mid, and the name passed first joins Weather_ with
        // the same id, so different module ids never share that name.
        downloadTask = new DownloadOrRetreiveTask(this, "Weather_" + moduleId, null,
                Utils.buildFeedUrl(this, R.string.weatherFeed, params), parser, false, this);
        downloadTask.execute();
    }

    @Override
    public void onFeedRetrevied(int status) {
        progressBar.setVisibility(View.GONE);
        // Any status other than 200 is treated as a network failure even if the parser still holds
        // days from an earlier parse; only a 200 with zero parsed days gets the no-data dialog.
        if (status != HttpURLConnection.HTTP_OK) {
            showDialog(DIALOG_NO_NET);
        } else if (parser.getDays().isEmpty()) {
            showDialog(DIALOG_NO_DATA);
        } else {
            setList();
        }
    }

    /**
     * A °F temperature as shown to the user: rounded °C when the instance uses Celsius.
     */
    static String formatTemperature(int fahrenheit, boolean celsius) {
        if (celsius) {
            // (fahrenheit - 32) * 5 is integer arithmetic, then dividing by 9.0 turns it into a
            // double before rounding: 50 gives 90 / 9.0 = 10.0, shown as 10°C, and 33 gives 5 /
            // 9.0 ≈ 0.56, shown as 1°C.
            return Math.round((fahrenheit - 32) * 5 / 9.0) + "°C";
        }
        return fahrenheit + "°F";
    }

    @Override
    protected void setList() {
        // The feed's location replaces the title only when the caller passed no Title extra, so an
        // explicit title from the intent is kept.
        if (parser.getLocation() != null && getIntent().getStringExtra("Title") == null) {
            setActivityTitle(parser.getLocation());
        }
        listView.setAdapter(new ArrayAdapter<WeatherDay>(this, R.layout.weather_row, parser.getDays()) {
            @Override
            public View getView(int position, View row, ViewGroup parent) {
                // Rows handed back by the ListView are reused and only a null row is inflated;
                // attaching is left to the ListView, hence false.
                if (row == null) {
                    row = LayoutInflater.from(getContext()).inflate(R.layout.weather_row, parent, false);
                }
                WeatherDay day = getItem(position);
                ((TextView) row.findViewById(R.id.weather_row_date)).setText(day.getDate());
                ((TextView) row.findViewById(R.id.weather_row_condition)).setText(day.getCondition());
                ((TextView) row.findViewById(R.id.weather_row_temperature)).setText(
                        formatTemperature(day.getHigh(), ApplicationController.isCelsius) + " / "
                                + formatTemperature(day.getLow(), ApplicationController.isCelsius));
                return row;
            }
        });
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    }

    @Override
    protected void onNoDataDialogOKClicked() {
        // Acknowledging the no-data dialog starts another download through the same path as
        // onResume.
        retreiveFeed();
    }
}
