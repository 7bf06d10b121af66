/*
 * One activity serves all levels of the dining menu. Opened without extras, it downloads the
 * dining feed with DiningFeedParser and lists the places, or that place's folders if there is only
 * one. Opened with a "place" or "folder" extra, it lists what that object already holds and
 * downloads nothing. Tapping a place or a folder without a link starts this same class one level
 * deeper, and a folder with a link opens the web view. Only the top-level screen shows the balance
 * button, which collects credentials in a dialog, runs LoginTask with BalanceParser and reports
 * the result in onLoginReterived.
 */
package com.talredex.Mirivex.Dining.Activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.Dining.LoginListener;
import com.talredex.Mirivex.Dining.Model.Balance;
import com.talredex.Mirivex.Dining.Model.Dining;
import com.talredex.Mirivex.Dining.Tasks.LoginTask;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebViewAPI;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Dining (and the custom module): the dining places of the dining feed, a place's menu folders,
 * and a folder's sub-folders and items (name, cost, description). A folder with a link opens it
 * in the web view. A place or folder is shown by this same screen, passed as "place"/"folder".
 * The places screen's "Balance" logs in (HTTP Basic, through LoginTask) to the balance feed and
 * shows the meals and money left.
 */
public class DiningLanding extends BaseRetrieveListActivity implements LoginListener {

    /**
     * One parser per activity, reused by retreiveFeed; its startDocument resets the parsed Dining
     * on each parse.
     */
    private final DiningFeedParser parser = new DiningFeedParser();
    /**
     * Passed down in every Intent this screen starts, so deeper screens keep the same module.
     */
    private int moduleID;
    /**
     * The rows shown: DiningPlace, Folder or RecipeItem objects.
     */
    private final List<Object> rows = new ArrayList<Object>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to ActivityPicker.DINING when the extra is missing.
        moduleID = getIntent().getIntExtra("ModuleID", ActivityPicker.DINING);
        String title = getIntent().getStringExtra("Title");
        setActivityTitle(title != null ? title : getString(R.string.dining));

        Dining.DiningPlace place = getIntent().getParcelableExtra("place");
        Dining.Folder folder = getIntent().getParcelableExtra("folder");
        // A place that was passed in lists its folders straight away, with no network call.
        if (place != null) {
            rows.addAll(place.getFolders());
            setList();
        } else if (folder != null) {
            rows.addAll(folder.getSubfolders());
            rows.addAll(folder.getItems());
            setList();
        } else {
            // Only the top level, the screen with neither extra, shows the balance entry.
            forwardTextView.setText(R.string.dining_balance);
            forwardTextView.setVisibility(View.VISIBLE);
            forwardButton.setVisibility(View.VISIBLE);
            retreiveFeed();
        }
    }

    @Override
    protected void onForwardButtonPressed(View v) {
        // Inflated fresh for each tap, so the fields start empty every time.
        final View form = getLayoutInflater().inflate(R.layout.dining_login_dialog, null);
        new AlertDialog.Builder(this).setTitle(R.string.dining_balance).setView(form)
                .setPositiveButton(R.string.dining_login, (dialog, which) -> {
                    progressBar.setVisibility(View.VISIBLE);
                    // The username is trimmed but the password is sent exactly as typed. The task
                    // reports back through onLoginReterived, since this activity is its listener.
                    new LoginTask(new BalanceParser(), this).execute(
                            getString(R.string.diningBalanceUrl),
                            ((EditText) form.findViewById(R.id.dining_login_username)).getText().toString().trim(),
                            ((EditText) form.findViewById(R.id.dining_login_password)).getText().toString());
                }).show();
    }

    @Override
    public void onLoginReterived(ContentHandler parser, int status) {
        progressBar.setVisibility(View.GONE);
        // Any status other than HTTP 200 is treated as a failure. A 200 reply whose XML held no
        // balance element also gives null, and both cases show the same error message.
        Balance balance = status == HttpURLConnection.HTTP_OK ? ((BalanceParser) parser).getBalance() : null;
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.dining_balance)
                .setPositiveButton(android.R.string.ok, null);
        if (balance == null) {
            builder.setMessage(R.string.dining_balance_error);
        } else {
            // Three lines, each a string resource filled with one balance value.
            builder.setMessage(getString(R.string.dining_meals, balance.getMeals()) + "\n"
                    + getString(R.string.dining_eaglebucks, balance.getEagleBucks()) + "\n"
                    + getString(R.string.dining_sodexobucks, balance.getSodexoBucks()));
        }
        builder.show();
    }

    @Override
    protected void retreiveFeed() {
        progressBar.setVisibility(View.VISIBLE);
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // The module id goes out as the "mid" parameter and into the cache key. For example,
        // moduleID 7 gives the key "Dining_7" and mid=7, so each module keeps its own copy of the
        // feed.
        params.add(new BasicNameValuePair("mid", "" + moduleID));
        downloadTask = new DownloadOrRetreiveTask(this, "Dining_" + moduleID, null,
                Utils.buildFeedUrl(this, R.string.diningFeed, params), parser, false, this);
        downloadTask.execute();
    }

    @Override
    public void onFeedRetrevied(int status) {
        progressBar.setVisibility(View.GONE);
        // Any status other than 200 shows the no-network dialog and leaves the list unchanged.
        if (status != HttpURLConnection.HTTP_OK) {
            showDialog(DIALOG_NO_NET);
            return;
        }
        List<Dining.DiningPlace> places = parser.getDining().getPlaces();
        if (places.isEmpty()) {
            showDialog(DIALOG_NO_DATA);
            return;
        }
        // Cleared first so that a repeated fetch replaces the rows instead of adding to them.
        rows.clear();
        // a single place goes straight to its menus
        if (places.size() == 1)
            rows.addAll(places.get(0).getFolders());
        else
            rows.addAll(places);
        setList();
    }

    @Override
    protected void setList() {
        // super.getView fills the title view with toString() of the item, and the branches below
        // then overwrite it with the real text.
        listView.setAdapter(new ArrayAdapter<Object>(this, R.layout.moda_list_row, R.id.moda_row_title, rows) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                Object item = getItem(position);
                TextView title = (TextView) row.findViewById(R.id.moda_row_title);
                TextView subtitle = (TextView) row.findViewById(R.id.moda_row_subtitle);
                if (item instanceof Dining.DiningPlace) {
                    title.setText(((Dining.DiningPlace) item).getName());
                    subtitle.setText("");
                } else if (item instanceof Dining.Folder) {
                    title.setText(((Dining.Folder) item).getFolderName());
                    subtitle.setText("");
                } else {
                    // Anything that is neither a place nor a folder is taken to be a RecipeItem,
                    // since onCreate and onFeedRetrevied add only these three types.
                    Dining.RecipeItem recipe = (Dining.RecipeItem) item;
                    // The cost is appended after two spaces when present. For example, "Soup" with
                    // cost "3.50" shows "Soup  3.50", while an empty cost shows just "Soup".
                    title.setText(TextUtils.isEmpty(recipe.getCost()) ? recipe.getName()
                            : recipe.getName() + "  " + recipe.getCost());
                    subtitle.setText(recipe.getDescription());
                }
                return row;
            }
        });
        listView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Recipe items fall through both branches, so tapping one does nothing.
        Object item = rows.get(position);
        if (item instanceof Dining.DiningPlace) {
            Intent intent = new Intent(this, DiningLanding.class);
            intent.putExtra("ModuleID", moduleID);
            intent.putExtra("Title", ((Dining.DiningPlace) item).getName());
            intent.putExtra("place", (Dining.DiningPlace) item);
            startActivity(intent);
        } else if (item instanceof Dining.Folder) {
            Dining.Folder folder = (Dining.Folder) item;
            Intent intent;
            // A non-empty link takes priority, and its folder's sub-folders and items are not
            // shown.
            if (!TextUtils.isEmpty(folder.getFolderLink())) {
                intent = new Intent(this, URLWebViewAPI.class);
                intent.putExtra("Link", folder.getFolderLink());
            } else {
                intent = new Intent(this, DiningLanding.class);
                intent.putExtra("ModuleID", moduleID);
                intent.putExtra("folder", folder);
            }
            // Both targets get the folder name as their title.
            intent.putExtra("Title", folder.getFolderName());
            startActivity(intent);
        }
    }

    /**
     * Reads the balance feed: a balance element with meals, eaglebucks and sodexobucks (tags
     * matched ignoring case); no balance element gives null.
     */
    public static class BalanceParser extends DefaultHandler {

        /**
         * Stays null until a balance start tag is seen, which is how getBalance signals "no
         * balance in the reply".
         */
        private Balance balance;
        private final StringBuilder nodeData = new StringBuilder();

        @Override
        public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
            // Matched on qName. A second balance element replaces the first, dropping values
            // already read.
            if (qName.equalsIgnoreCase("balance")) {
                balance = new Balance();
            }
            nodeData.setLength(0);
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            String value = nodeData.toString().trim();
            // Child values count only after a balance element has started; the same tags before it
            // are ignored.
            if (balance != null) {
                if (qName.equalsIgnoreCase("meals")) {
                    balance.setMeals(value);
                } else if (qName.equalsIgnoreCase("eaglebucks")) {
                    balance.setEagleBucks(value);
                } else if (qName.equalsIgnoreCase("sodexobucks")) {
                    balance.setSodexoBucks(value);
                }
            }
            // Cleared at each start and end tag, so the buffer holds only the text of the
            // innermost element.
            nodeData.setLength(0);
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            nodeData.append(ch, start, length);
        }

        public Balance getBalance() {
            return balance;
        }
    }

    /**
     * Reads the dining feed (tags matched ignoring case): place elements (name, iservguid) with
     * folder elements (foldername, folderlink, iservguid, foldersort), which hold item elements
     * (name, cost, description, category, iservguid) and further folders.
     */
    public static class DiningFeedParser extends DefaultHandler {

        /**
         * Replaced with a fresh object at each startDocument, so getDining returns only the last
         * parse.
         */
        private Dining dining = new Dining();
        private Dining.DiningPlace place;
        /**
         * Open folders, innermost on top. An empty stack at a folder's end means the folder
         * belongs directly to the place.
         */
        private final Deque<Dining.Folder> folders = new ArrayDeque<Dining.Folder>();
        private Dining.RecipeItem item;
        private final StringBuilder nodeData = new StringBuilder();

        @Override
        public void startDocument() throws SAXException {
            dining = new Dining();
            folders.clear();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
            // Tags are matched on localName here, unlike BalanceParser, which uses qName.
            if (localName.equalsIgnoreCase("place")) {
                place = new Dining.DiningPlace();
            } else if (localName.equalsIgnoreCase("folder") && place != null) {
                folders.push(new Dining.Folder());
            } else if (localName.equalsIgnoreCase("item") && !folders.isEmpty()) {
                item = new Dining.RecipeItem();
            }
            nodeData.setLength(0);
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            // Lower-cased once so the string switches below match any casing.
            String name = localName.toLowerCase();
            String value = nodeData.toString().trim();
            // Cleared before dispatch, so the next element starts with an empty buffer.
            nodeData.setLength(0);
            // The innermost open object takes each tag. While an item is open, a name or iservguid
            // tag fills the item and not its folder or place.
            if (item != null) {
                switch (name) {
                    case "name": item.setName(value); break;
                    case "cost": item.setCost(value); break;
                    case "description": item.setDescription(value); break;
                    case "category": item.setCategory(value); break;
                    case "iservguid": item.setiServGuid(value); break;
                    case "item":
                        // The item goes into the innermost open folder, which is also marked as
                        // having items.
                        folders.peek().addItem(item);
                        folders.peek().setHasItems(true);
                        item = null;
                        break;
                }
            } else if (!folders.isEmpty()) {
                Dining.Folder folder = folders.peek();
                switch (name) {
                    case "foldername": folder.setFolderName(value); break;
                    case "folderlink": folder.setFolderLink(value); break;
                    case "iservguid": folder.setiServGuid(value); break;
                    // An empty value gives 0, and "12" gives 12. Text that is not a number throws
                    // NumberFormatException out of the parse.
                    case "foldersort": folder.setFolderSort(value.isEmpty() ? 0 : Integer.parseInt(value)); break;
                    case "folder":
                        // The finished folder is popped first, so a peek that follows finds its
                        // parent, if any.
                        folders.pop();
                        if (folders.isEmpty()) {
                            // A top-level folder is attached to the place; a nested one goes to
                            // its parent, which is marked as having sub-folders.
                            place.addFolder(folder);
                        } else {
                            folders.peek().addFolder(folder);
                            folders.peek().setHasSubFolder(true);
                        }
                        break;
                }
            } else if (place != null) {
                // Place fields are read only when no folder or item is open, so a folder's name
                // tags never overwrite the place's.
                switch (name) {
                    case "name": place.setName(value); break;
                    case "iservguid": place.setiServGuid(value); break;
                    case "place":
                        // The place is added at its closing tag and then cleared, so folders and
                        // items after it are not created until the next place starts.
                        dining.addPlace(place);
                        place = null;
                        break;
                }
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            nodeData.append(ch, start, length);
        }

        public Dining getDining() {
            return dining;
        }
    }
}
