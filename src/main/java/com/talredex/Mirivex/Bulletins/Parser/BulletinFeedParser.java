/*
 * Streams a bulletins JSON response with Gson's JsonReader, finds the "Items" array and builds one
 * NewsItem per element, including its nested attachments. While it does so, it collects each
 * distinct category string it sees. Each item's decoded description and guid are also inserted as
 * a row into the news_item table through DatabaseHelper. The result object and the category set
 * are instance fields, so results are read back with getData after readJsonStream, and a second
 * parse on the same instance adds to the same category set.
 */
package com.talredex.Mirivex.Bulletins.Parser;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.talredex.Mirivex.Bulletins.Model.BulletinsData;
import com.talredex.Mirivex.Common.Parser.BaseJSONReader;
import com.talredex.Mirivex.NewsFeedParser.Model.NewsItem;
import com.talredex.Mirivex.Utils.DatabaseHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

/**
 * This class is used to parse Bulletins JSON response
 */
public class BulletinFeedParser extends BaseJSONReader<BulletinsData> {

    private static final String TAG = "BulletinFeedParser";
    /**
     * Filled in place by readJsonStream and handed out by getData.
     */
    private BulletinsData data = new BulletinsData();
    private DatabaseHelper dbHelper;
    /**
     * A HashSet drops repeated categories across items but keeps no order, so the list built from
     * it has no guaranteed order.
     */
    private Set<String> categories = new HashSet<String>();


    public BulletinFeedParser(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    @Override
    public void readJsonStream(InputStream in) throws Exception {
        JsonReader jsonReader = new JsonReader(new InputStreamReader(in));
        // Lenient mode lets the reader accept input that is not strictly valid JSON instead of
        // throwing.
        jsonReader.setLenient(true);
        // When no "Items" array is found, news items are never set, but the category list below is
        // still set, as an empty list.
        if (findArray(jsonReader, "Items")){
            data.getItem().setNewsItems(readNewsItemArray(jsonReader));
        }
        // Built only after every item is parsed, so it holds the categories of all items.
        data.getItem().setCategories(new ArrayList<>(categories));
        jsonReader.close();
    }

    private List<NewsItem> readNewsItemArray(JsonReader jsonReader) throws IOException {
        List<NewsItem> items = new ArrayList<NewsItem>();
        jsonReader.beginArray();
        JsonToken jsonToken = jsonReader.peek();
        // Each readNewsItem call consumes one whole object, so peeking again moves the loop to the
        // next element or to the array's end.
        while (jsonToken != JsonToken.END_ARRAY) {
            items.add(readNewsItem(jsonReader));
            jsonToken = jsonReader.peek();
        }
        return items;
    }

    private List<NewsItem.Attachment> readAttachmentArray(JsonReader jsonReader) throws IOException {
        List<NewsItem.Attachment> items = new ArrayList<NewsItem.Attachment>();
        jsonReader.beginArray();
        // An array whose first element is JSON null is treated as having no attachments.
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.skipValue();
        } else {
            while (jsonReader.hasNext()) {
                items.add(readAttachmentItem(jsonReader));
            }
        }
        jsonReader.endArray();
        return items;
    }

    private NewsItem.Attachment readAttachmentItem(JsonReader jsonReader) throws IOException {
        NewsItem.Attachment item = new NewsItem.Attachment();
        String name;
        jsonReader.beginObject();
        JsonToken jsonToken = jsonReader.peek();
        while (jsonToken != JsonToken.END_OBJECT) {
            name = jsonReader.nextName();
            // Null values are skipped because nextString would throw on a NULL token.
            if (jsonReader.peek() != JsonToken.NULL) {
                if (name.equals("name")) {
                    item.setName(jsonReader.nextString());
                } else if (name.equals("url")) {
                    item.setUrl(jsonReader.nextString());
                } else {
                    jsonReader.skipValue();
                }
            } else {
                jsonReader.skipValue();
            }
            jsonToken = jsonReader.peek();
        }
        jsonReader.endObject();
        return item;
    }

    private NewsItem readNewsItem(JsonReader jsonReader) throws IOException {
        NewsItem item = new NewsItem();
        String name;
        jsonReader.beginObject();
        // Kept outside the loop so they can be written once the whole object is read; either stays
        // null when its key is missing or null.
        String description = null, iservguid = null;

        // One writable database is opened per item, and the finally block closes it even when
        // parsing the item throws.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
        JsonToken jsonToken = jsonReader.peek();
        while (jsonToken != JsonToken.END_OBJECT) {
            name = jsonReader.nextName();
            if (jsonReader.peek() != JsonToken.NULL) {
                if (name.equals("title")) {
                    item.setTitle(jsonReader.nextString());
                } else if (name.equals("pubdate")) {
                    item.setPubDate(jsonReader.nextString());
                } else if (name.equals("description")) {
                    // The description is Base64 text decoded as UTF-8, and then square brackets
                    // become angle brackets; for example "[b]Hi[/b]" becomes "<b>Hi</b>".
                    byte [] decoded = Base64.decode(jsonReader.nextString(), Base64.DEFAULT);
                    description = new String(decoded, "UTF-8");
                    description = description.replace("[", "<").replace("]", ">").trim();
                    item.setDescription(description);
                } else if (name.equals("attachment")){
                    item.setAttachment(readAttachmentArray(jsonReader));
                }else if (name.equalsIgnoreCase("descriptionisempty")){
                    // The key is matched in any letter case, and only the exact value "1" marks
                    // the description as empty.
                    item.setDescriptionEmpty(jsonReader.nextString().equals("1"));
                }else if (name.equals("shortdescription")){
                    item.setShortdescription(jsonReader.nextString());
                }else if (name.equals("category")){
                    String category = jsonReader.nextString();
                    // Recorded in the shared set so readJsonStream can publish every category.
                    categories.add(category);
                    item.setCategory(category);
                }else if (name.equals("iservguid")){
                    iservguid = jsonReader.nextString();
                    item.setiservGUID(iservguid);
                }else {
                    jsonReader.skipValue();
                }
            } else {
                jsonReader.skipValue();
            }
            jsonToken = jsonReader.peek();
        }
        // Written after all keys are read, so the order of the keys in the JSON does not matter.
        writeToDB(db, description, iservguid);
        } finally {
            db.close();
        }
        jsonReader.endObject();
        return item;
    }

    /**
     * Any exception during the insert is caught here, so parsing continues with the next item.
     */
    private void writeToDB(SQLiteDatabase db, String description, String iservguid) {
        Timber.d("Writing");
        try{
                ContentValues values = new ContentValues();
                values.put("description", description);
                values.put("guid", iservguid);
                db.insert("news_item", null, values);
        }catch (Exception e){}
    }

    /**
     * Deletes every row of the event_category table.
     */
    private void clearDB(){
        try{
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete("event_category", null, null);
            db.close();
        }catch (Exception e){
            Timber.d("Exception at clearDB");
        }
    }


    @Override
    public BulletinsData getData() {
        return data;
    }
}
