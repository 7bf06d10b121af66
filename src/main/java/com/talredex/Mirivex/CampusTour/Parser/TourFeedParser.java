/*
 * Builds the campus tour model from SAX events: startElement creates each Tour, Place, Address and
 * WayPoint and links it into its parent list at once, characters collects text into one shared
 * buffer, and endElement hands that text to the parse method chosen by the context flags. The
 * flags are checked in a fixed order (welcome, tour, place, address, waypoint), so the first one
 * set decides where a shared tag such as LATITUDE goes. Results land in the object returned by
 * TourFeed.getInstance(), and the buffer is emptied after every end tag.
 */
package com.talredex.Mirivex.CampusTour.Parser;

import android.util.Log;

import com.talredex.Mirivex.CampusTour.Model.Place;
import com.talredex.Mirivex.CampusTour.Model.Tour;
import com.talredex.Mirivex.CampusTour.Model.TourFeed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 
 * @Description	:   This class is purely responsible for CampusTour feed parsing.
 * 					The parsed data is stored in the shared TourFeed instance.
 * 
 */
public class TourFeedParser extends DefaultHandler{
	
	private static final String TAG = "TourFeedParser";
	
	/**
	 * Holds the text gathered since the previous end tag, which can include whitespace between
	 * tags; that is why every value is trimmed before use.
	 */
	private StringBuilder nodeData = new StringBuilder();
	private TourFeed campusTourFeed;
	private TourFeed.WelcomeDescription welcomeDescription;
	private ArrayList<Tour> tours;
	private Tour tour;
	private ArrayList<Place> places;
	private Place place;
	private Place.Address address;
	private ArrayList<Tour.WayPoint> wayPoints;
	private Tour.WayPoint wayPoint;
	// track which element is currently
	// being parsed
	private boolean inWelcome = false;
	/**
	 * inTour covers only the tour fields before PLACES: it is set on TOUR and cleared when PLACES
	 * starts, and it is not set again until the next TOUR.
	 */
	private boolean inTour = false;
	/**
	 * inPlace is cleared while an ADDRESS is open and set again when it closes, so address fields
	 * go to parseAddress instead of parsePlace.
	 */
	private boolean inPlace = false;
	private boolean inAddress = false;
	/**
	 * inWayPoint turns on at the first WAYPOINT and stays on until WAYPOINTS closes, but
	 * endElement consults it only when no earlier flag is set.
	 */
	private boolean inWayPoint = false;
	
	
	public TourFeedParser(){
		super();
		// Starting from the shared feed keeps campusTourFeed non-null even if the document has no
		// CAMPUSTOUR element.
		campusTourFeed = TourFeed.getInstance();
	}
	

	@Override
	public void endDocument() throws SAXException {	
	}

	@Override
	public void startDocument() throws SAXException {
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attribute) throws SAXException {
		if(localName.equals("CAMPUSTOUR")){
			campusTourFeed = TourFeed.getInstance();
		}else if(localName.equals("WELCOME")){
			welcomeDescription = new TourFeed.WelcomeDescription();
			inWelcome = true;
		}else if(localName.equals("TOURS")){
			// The tour list is attached to the feed while still empty, so each tour appears in the
			// feed as soon as it is added below.
			tours = new ArrayList<Tour>();
			this.campusTourFeed.setTours(tours);
		}else if(localName.equals("TOUR")){
			tour = new Tour();
			// Requires an earlier TOURS element to have created the list; the tour is listed first
			// and its fields are filled in as their end tags arrive.
			tours.add(tour);
			inTour = true;
		}else if(localName.equals("PLACES")){
			// After this point, LATITUDE, NAME and similar tags within this tour are routed to
			// places or waypoints, not to the tour itself.
			inTour = false;
			places = new ArrayList<Place>();
			//set the place list
			tour.setPlaceList(places);
		}else if(localName.equals("PLACE")){
			inPlace = true;
			place = new Place();
			// add the place to the list
			places.add(place);
		}else if(localName.equals("ADDRESS")){
			inPlace = false;
			address = new Place.Address();
			inAddress = true;
		}else if(localName.equals("WAYPOINTS")){
			wayPoints = new ArrayList<Tour.WayPoint>();
			//set the waypoint
			tour.setWaypoints(wayPoints);			
		}else if(localName.equals("WAYPOINT")){
			inWayPoint = true;
			wayPoint = new Tour.WayPoint();
			//add the waypoint
			wayPoints.add(wayPoint);			
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		try{
			// STARTIMAGE is handled before any flag check, so it is stored wherever it appears in
			// the document.
			if(localName.equals("STARTIMAGE")){
				this.campusTourFeed.setStartImage(this.nodeData.toString().trim());
			}else{
				// Only the first true flag is used; for example, a LATITUDE end tag while both
				// inTour and inWayPoint are true sets the tour centre, not the waypoint.
				if(inWelcome){
					parseWelcomeDescription(welcomeDescription, 
										this.nodeData, 
										localName);
										
				}else if(inTour){
					parseTour(tour,this.nodeData,localName);
					
				}else if(inPlace){
					parsePlace(place, this.nodeData, localName);
					
				}else if(inAddress){
					parseAddress(address, this.nodeData, localName);
					
				}else if(inWayPoint){
					parseWayPoint(wayPoint, this.nodeData, localName);
				}
			}
			// These state changes run after the dispatch above, so the closing ADDRESS tag first
			// reaches parseAddress, which ignores it, and only then is the address attached to its
			// place and place parsing resumed.
			if(localName.equals("ADDRESS")){
				inAddress = false;
				place.setAddress(address);
				inPlace = true;
			}
			if(localName.equals("PLACE")){
				inPlace = false;
			}
			if(localName.equals("WAYPOINTS")){
				inWayPoint = false;
			}
		}catch(Exception e){
			// A bad number or a missing parent object loses only this one value; the error is
			// logged and parsing continues with the next event.
			Log.e(TAG, " :rasied in endElement()..." + e.toString());
		}finally{
			// Runs even after a failure, so the next element never starts with this element's
			// text.
			this.nodeData.setLength(0);
		}
	}

	/**
	 * Parse the waypoint data 
	 * @param wayPoint
	 * @param nodeData
	 * @param localName
	 */
	private void parseWayPoint(Tour.WayPoint wayPoint,
			StringBuilder nodeData,
			String localName) {
		if(localName.equals("LATITUDE")){
			// Double.parseDouble throws NumberFormatException on empty or non-numeric text;
			// endElement catches it, so the coordinate stays as it was.
			wayPoint.latitude =
					Double.parseDouble(nodeData.toString().trim());
		}else if(localName.equals("LONGITUDE")){
			wayPoint.longitude =
					Double.parseDouble(nodeData.
					toString().trim());
		}
	}


	/**
	 * Parses the ADDRESS data 
	 * @param address
	 * @param nodeData
	 * @param localName
	 */
	private void parseAddress(Place.Address address, StringBuilder nodeData,
			String localName) {
		if(localName.equals("ADDRESS1")){
			// Reads the field this.nodeData, which is the same builder that endElement passes in
			// as the parameter.
			address.setAddress1(this.nodeData.toString().trim());
		}else if(localName.equals("ADDRESS2")){
			address.setAddress2(this.nodeData.toString().trim());
		}else if(localName.equals("CITY")){
			address.setCity(this.nodeData.toString().trim());
		}else if(localName.equals("STATE")){
			address.setState(this.nodeData.toString().trim());
		}else if(localName.equals("ZIPCODE")){
			address.setZipcode(this.nodeData.toString().trim());
		}
	}

	/**
	 * Parse the place data 
	 * @param place
	 * @param nodeData
	 * @param localName
	 */
	private void parsePlace(Place place,StringBuilder nodeData,String localName) {
		if(localName.equals("NAME")){
			place.setName(nodeData.toString().trim());
		}else if(localName.equals("DESCRIPTION")){
			place.setDescription(nodeData.toString().trim());
		}else if(localName.equals("LATITUDE")){
			place.setLatitude(Double.parseDouble(nodeData.toString().trim()));
		}else if(localName.equals("LONGITUDE")){
			place.setLongitude(Double.parseDouble(nodeData.toString().trim()));
		}else if(localName.equals("ISERVGUID")){
			place.setGuid(nodeData.toString().trim());
		}else if(localName.equals("VIDEOLINK")){
			place.setVideoLink(nodeData.toString().trim());
		}else if(localName.equals("AUDIOLINK")){
			place.setAudioLink(nodeData.toString().trim());
		}else if(localName.equals("IMAGELINK")){
			place.setImageLink(nodeData.toString().trim());
		}else if(localName.equals("PHONE")){
			place.setPhone(nodeData.toString().trim());
		}
	}

	/**
	 * Parse the tour data
	 * @param tour
	 * @param nodeData
	 * @param localName
	 */
	private void parseTour(Tour tour,StringBuilder nodeData,String localName) {
		if(localName.equals("TITLE")){
			tour.setTitle(nodeData.toString().trim());
		}else if(localName.equals("SUBTITLE")){
			tour.setSubtitle(nodeData.toString().trim());
		}else if(localName.equals("LATITUDE")){
			tour.setCentreLatitude(
					Double.parseDouble(nodeData.toString().trim()));
		}else if(localName.equals("LONGITUDE")){
			tour.setCentreLongitude(
					Double.parseDouble(nodeData.toString().trim()));
		}else if(localName.equals("ISERVGUID")){
			tour.setGuid(nodeData.toString().trim());
		}else if(localName.equals("ZOOMLEVEL")){
			// ZOOMLEVEL must be whole-number text; a value such as "12.5" throws, is logged, and
			// leaves the zoom level unset.
			tour.setZoomLevel(Integer.parseInt(nodeData.toString().trim()));
		}else if(localName.equals("MAPTYPE")){
			tour.setMapType(nodeData.toString().trim());
		}else if(localName.equals("IMAGENAME")){
			tour.setImageName(nodeData.toString().trim());
		}else if(localName.equals("IMAGENAMEURL")){
			tour.setImageNameUrl(nodeData.toString().trim());
		}
	}

	/**
	 * @param welcomeDescription
	 * @param nodeData
	 * @param localName
	 */
	private void parseWelcomeDescription(
							TourFeed.WelcomeDescription welcomeDescription, 
							StringBuilder nodeData, 
							String localName) {

		if(localName.equals("TITLE")){
			welcomeDescription.setTitle(nodeData.toString().trim());
		}else if(localName.equals("SUBTITLE")){
			welcomeDescription.setSubTitle(nodeData.toString().trim());
		}else if(localName.equals("TEXT")){
			welcomeDescription.setText(nodeData.toString().trim());
		}else if(localName.equals("IMAGELINK")){
			welcomeDescription.setImageLink(nodeData.toString().trim());
		}else if(localName.equals("IMAGENAME")){
			welcomeDescription.setImageName(nodeData.toString().trim());
		}else if(localName.equals("IMAGENAMEURL")){
			welcomeDescription.setImageNameUrl(
					nodeData.toString().trim());
		}
		else if(localName.equals("WELCOME")){
			// The WELCOME end tag still arrives with inWelcome set, so it is handled here: the
			// finished description is stored in the feed and the flag is cleared, letting later
			// tags reach the other branches.
			this.campusTourFeed.setWelcomeDescription(welcomeDescription);
			inWelcome = false;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length){
		try{
			// SAX may deliver one text node in several chunks, so each chunk is appended rather
			// than assigned.
			this.nodeData.append(ch, start, length);
		}catch(Exception e){
			Log.e(TAG, " :raised in characters()..." + e.toString());
		}
	}
}
