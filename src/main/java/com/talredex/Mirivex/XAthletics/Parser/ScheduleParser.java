/*
 * Builds one Schedule from a SAX XML stream. The schedule element's attributes set the home team
 * and image. Each game element opens a new Game, child closing tags fill it from the buffered
 * text, and the game's closing tag adds it to the schedule and clears it. A category or campus
 * child has an attribute read on open and text stored on close. The eventtime text is split into a
 * date, parsed with a fixed US-locale pattern, and a time string.
 */
package com.talredex.Mirivex.XAthletics.Parser;

import android.util.Log;

import com.talredex.Mirivex.XAthletics.Model.Category;
import com.talredex.Mirivex.XAthletics.Model.Game;
import com.talredex.Mirivex.XAthletics.Model.Schedule;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import timber.log.Timber;

public class ScheduleParser extends DefaultHandler
{	
    private static final String TAG = "AthleticsScheduleParser";
    /**
     * Uses Locale.US so month abbreviations are matched as English names whatever the device
     * locale. SimpleDateFormat is not thread-safe, so one parser instance should handle only one
     * parse at a time.
     */
    SimpleDateFormat sdf;
    private StringBuffer nodeData = new StringBuffer();
    /**
     * Created in the constructor and filled during the whole parse; getSchedule returns it even if
     * the stream had no schedule element.
     */
    private Schedule schedule;
    private Game game;
    
    private Category category;
    /**
     * True between a game's opening and closing tags; child values are applied only while it is
     * set.
     */
    private boolean inGame;

    public Schedule getSchedule()
    {
        return schedule;
    }

    public ScheduleParser()
    {
        sdf = new SimpleDateFormat("dd MMM yyyy", Locale.US);        
        schedule = new Schedule();
        game = null;
        category = null;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException
    {
        try
        {
            if ( localName.equalsIgnoreCase("SCHEDULE") )
            {
                // Missing attributes are stored as null.
                schedule.setHomeTeam(attributes.getValue("HOMETEAM"));
                schedule.setHomeImage( attributes.getValue("HOMEIMAGE"));
            }
            else if (localName.equalsIgnoreCase("game"))
            {
                inGame = true;
                // The game is not added to the schedule until its closing tag, unlike the category
                // and news parsers, which add entries when they open.
                game = new Game();
            }
            else if (localName.equalsIgnoreCase("category"))
            {
                category = new Category();
                // Kept until the matching closing tag, which names it and attaches it to the
                // current game.
                category.setSportID(attributes.getValue("sportid"));
            }
            else if (localName.equalsIgnoreCase("campus"))
            {
                // Outside a game, game is null, so this throws and the exception is only logged.
                game.setCampusID(attributes.getValue("campusid"));
            }
            else if (localName.equalsIgnoreCase("eventtime"))
            {
                game.setTimeOverride(attributes.getValue("timeoverride"));
            }
            
        } 
        catch (Exception e)
        {
            Log.e(getClass().getSimpleName(), " :rasied in startElement()..."+e.toString());
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException
    {
        try
        {
            String data = nodeData.toString().trim();
            // The schedule and game closings are checked before inGame, so closing a game always
            // finishes it.
            if (localName.equalsIgnoreCase("schedule"))
            {             
                Timber.d("Full Schedule: " +  schedule.toString());
            }
            else if (localName.equalsIgnoreCase("game"))
            {
                Timber.d(game.toString());
                schedule.addGame(game);
                // With game set to null, stray child tags after this point throw and are logged
                // instead of changing a game already stored in the schedule.
                game = null;
                inGame = false;
            }
            else if (inGame)
            {
                if (localName.equalsIgnoreCase("category"))
                {
                    category.setName(data);
                    game.setCategory(category);
                }
                else if (localName.equalsIgnoreCase("campus"))
                {
                    game.setCampus(data);
                }
                else if (localName.equalsIgnoreCase("opponent"))
                {
                    game.setOpponent(data);
                }
                else if (localName.equalsIgnoreCase("opponentimage"))
                {
                    game.setOpponentImage(data);
                }
                else if (localName.equalsIgnoreCase("title"))
                {
                    game.setTitle(data);
                }
                else if (localName.equalsIgnoreCase("location"))
                {
                    game.setLocation(data);
                }
                else if (localName.equalsIgnoreCase("eventtime"))
                {
                    game.setEventTime(data);
                    // Expects a five-character prefix, then a date, a space, a two-digit hour and
                    // a colon. For a value whose colon is at index 19, datepart is characters 0 to
                    // 15 and timepart starts at 17 with spaces removed, so a trailing 07:30 PM
                    // becomes 07:30PM. If there is no colon, the end index is negative and this
                    // throws, leaving eventTime set but date and time unset.
                    String datepart = data.substring(0, (data.indexOf(':')-3));                    
                    String timepart = data.substring((data.indexOf(':')-2)).replaceAll(" ", "");
                    // The ParsePosition of 5 skips the first five characters of datepart before
                    // matching dd MMM yyyy. With a ParsePosition, parse returns null instead of
                    // throwing when the text does not match, so the date can be null.
                    game.setDate(sdf.parse(datepart, new ParsePosition(5)));
                    game.setTime(timepart);
                }
                else if (localName.equalsIgnoreCase("homescore"))
                {
                    game.setHomeScore(data);
                }
                else if (localName.equalsIgnoreCase("opponentscore"))
                {
                    game.setOpponentScore(data);
                }
                else if (localName.equalsIgnoreCase("result"))
                {
                    game.setResult(data);
                }
                else if (localName.equalsIgnoreCase("iservguid"))
                {
                    game.setIservGuid(data);
                }
            }
            nodeData.setLength(0);
        } 
        catch (Exception e)
        {
            Log.e(getClass().getSimpleName(), " :rasied in endElement()..."+e.toString());
            // Repeated here because an exception skips the reset at the end of the try block, and
            // leftover text would otherwise be added in front of the next element's value.
            nodeData.setLength(0);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException
    {
        try
        {
            nodeData.append(ch, start, length);
        } 
        catch (Exception e)
        {
            Log.e(getClass().getSimpleName(), " :raised in characters()..."+e.toString());
        }
    }
}
