/*
 * Lists the games of one sport, or of every sport, optionally filtered by campus, through the base
 * class's download and list flow. onResume fetches when the current parser has no games and
 * otherwise rebuilds the list. retreiveFeed swaps in a new parser before starting the task, and
 * onFeedRetrevied reads whichever parser is current. Each row shows a game's title or opponent,
 * its time and place, and a score line only when both scores exist.
 */
package com.talredex.Mirivex.XAthletics.Nuo.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.XAthletics.Model.Game;
import com.talredex.Mirivex.XAthletics.Parser.ScheduleParser;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The games of one sport ("SportID"), or of all sports (combined schedule, no sport id): each row
 * shows the game, its time and place, and the score once played.
 */
public class SportsSchedule extends BaseRetrieveListActivity {

    /**
     * Not final because retreiveFeed replaces it before each download.
     */
    private ScheduleParser parser = new ScheduleParser();
    protected String sportId;
    protected String campusId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sportId = getIntent().getStringExtra("SportID");
        campusId = getIntent().getStringExtra("athleticsCampusID");
        String title = getIntent().getStringExtra("GameName");
        // The title comes from GameName, then Title, then the generic schedule string, so the
        // single-sport and combined entry points both get a heading.
        if (title == null) {
            title = getIntent().getStringExtra("Title");
        }
        setActivityTitle(title != null ? title : getString(R.string.schedule));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty game list triggers a fetch, whether nothing has been fetched yet or the last
        // feed had no games.
        if (parser.getSchedule().getGames().isEmpty()) {
            retreiveFeed();
        } else {
            setList();
        }
    }

    @Override
    protected void retreiveFeed() {
        progressBar.setVisibility(View.VISIBLE);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (!TextUtils.isEmpty(sportId)) {
            params.add(new BasicNameValuePair("sportid", sportId));
        }
        // "none", an empty id and null all leave the CampusId parameter off.
        if (campusId != null && !campusId.isEmpty() && !campusId.equals("none")) {
            params.add(new BasicNameValuePair("CampusId", campusId));
        }
        // An adapter from an earlier fetch keeps its reference to the old parser's list, while the
        // new task fills a separate parser.
        parser = new ScheduleParser();
        // With no sport id and no campus the key reads "Athletics_Schedule_null_null".
        downloadTask = new DownloadOrRetreiveTask(this, "Athletics_Schedule_" + sportId + "_" + campusId, null,
                Utils.buildFeedUrl(this, R.string.athleticsScheduleFeed, params), parser, false, this);
        downloadTask.execute();
    }

    @Override
    public void onFeedRetrevied(int status) {
        progressBar.setVisibility(View.GONE);
        if (status != HttpURLConnection.HTTP_OK) {
            showDialog(DIALOG_NO_NET);
        } else if (parser.getSchedule().getGames().isEmpty()) {
            showDialog(DIALOG_NO_DATA);
        } else {
            setList();
        }
    }

    @Override
    protected void setList() {
        listView.setAdapter(new ArrayAdapter<Game>(this, R.layout.xathletics_schedule_row, parser.getSchedule().getGames()) {
            @Override
            public View getView(int position, View row, ViewGroup parent) {
                if (row == null) {
                    row = LayoutInflater.from(getContext()).inflate(R.layout.xathletics_schedule_row, parent, false);
                }
                // The title falls back to the opponent when it is empty. The time line appends the
                // location, so eventTime "7:00 PM" with location "Main Gym" gives "7:00 PM - Main
                // Gym", and an empty location leaves "7:00 PM".
                Game game = getItem(position);
                ((TextView) row.findViewById(R.id.xathletics_schedulerow_title)).setText(
                        !TextUtils.isEmpty(game.getTitle()) ? game.getTitle() : game.getOpponent());
                ((TextView) row.findViewById(R.id.xathletics_schedulerow_time)).setText(
                        game.getEventTime() + (TextUtils.isEmpty(game.getLocation()) ? "" : " - " + game.getLocation()));
                TextView score = (TextView) row.findViewById(R.id.xathletics_schedulerow_score);
                // Both scores must be non-empty; a game with only one score shows no score line.
                if (!TextUtils.isEmpty(game.getHomeScore()) && !TextUtils.isEmpty(game.getOpponentScore())) {
                    score.setVisibility(View.VISIBLE);
                    // Scores "3" and "1" with result "W" read "3 - 1 W"; without a result the text
                    // is "3 - 1".
                    score.setText(game.getHomeScore() + " - " + game.getOpponentScore()
                            + (TextUtils.isEmpty(game.getResult()) ? "" : " " + game.getResult()));
                } else {
                    // The row must be hidden explicitly because a recycled row may still show an
                    // earlier game's score.
                    score.setVisibility(View.GONE);
                }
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
        retreiveFeed();
    }
}
