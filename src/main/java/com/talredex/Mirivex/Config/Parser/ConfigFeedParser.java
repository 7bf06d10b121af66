/*
 * ConfigFeedParser is a SAX handler that builds a Config from an XML feed and exposes it for
 * caching as a Parcelable. startElement creates the model objects on opening tags and sets flags
 * that mark the current section. characters collects text into nodeData. endElement trims that
 * text, sends it by the active flag to the module, security, button or top-level setters, attaches
 * each finished object to config when its closing tag arrives, and empties the buffer. Any
 * exception in endElement sets parseError, and endDocument then discards config so getParsedData
 * returns null. Config must exist, meaning a CONFIG element has already started, before most other
 * tags are handled.
 */
package com.talredex.Mirivex.Config.Parser;

import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Parser.BaseParser;
import com.talredex.Mirivex.Config.Model.Buttons;
import com.talredex.Mirivex.Config.Model.Config;
import com.talredex.Mirivex.Config.Model.Module;
import com.talredex.Mirivex.Config.Model.Security;
import com.talredex.Mirivex.Config.Model.Segment;

import java.util.Arrays;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ConfigFeedParser extends BaseParser {
	private static final String TAG = "ConfigFeedParser";
	private Config config;
	private Module module;
	private Security security;
	private Buttons button;
	private Segment segment;
	/**
	 * Text since the last closing tag; it is reset after every endElement, so a parent element
	 * sees only text that follows its last child.
	 */
	private StringBuffer nodeData = new StringBuffer();
	/**
	 * Section flags. endElement tests them in order (modules, then security, then buttons, then
	 * the rest), so module tags win over any others.
	 */
	private boolean isInModules = false;
	private boolean isInButtons = false;
	private boolean isInSecurity;
	private boolean isInSegment = false;
	private boolean isInPush;
	private boolean isInD2L;
	private boolean isInReminder;
	private boolean isChantAvailable;
	/**
	 * Set only by failures in endElement; checked once in endDocument.
	 */
	private boolean parseError;

	public ConfigFeedParser(boolean isChantMediaAvailable) {
		this.isChantAvailable = isChantMediaAvailable;
	}
	public ConfigFeedParser() {
	}

	/**
	 * Exceptions here are logged only and do not set parseError, so a bad attribute leaves the
	 * current object partly filled while parsing goes on.
	 */
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		try {
			if (localName.equalsIgnoreCase("CONFIG")) {

				config = new Config();

			} else if (localName.equalsIgnoreCase("MODULE")) {
				isInModules = true;
				module = new Module();
				module.setId(Integer.parseInt(atts.getValue("id")));
		        // A module is enabled only when the attribute is "1" and ActivityPicker also
		        // reports its id as accessible; a module flagged disabled never triggers that
		        // check.
		        module.setEnabled(atts.getValue("enabled").equals("1"));
		        if (module.isEnabled()) {
					module.setEnabled(ActivityPicker.isModuleAccessible(module
							.getId()));
		        }

	        } else if (!isInModules && !isInButtons
					&& localName.equalsIgnoreCase("SECURITY")) {

				isInSecurity = true;
				security = new Security();

			} else if (isInSecurity) {

				if (localName.equalsIgnoreCase("GROUPSUBMIT")) {

					// The comma-separated attribute becomes a list, e.g. "user,pin" becomes
					// ["user", "pin"]; a missing attribute throws and is only logged.
					security.setGroupsubmitParams(Arrays.asList(atts
							.getValue("parameters").split(",")));
				} else if (localName.equalsIgnoreCase("PRIVATESUBMIT")) {

					security.setPrivateParams(Arrays.asList(atts.getValue(
							"parameters").split(",")));
				} else if (localName.equalsIgnoreCase("PROTECTEDREQUEST")) {

					security.setProtectedReqParams(Arrays.asList(atts.getValue(
							"parameters").split(",")));
				} else if (localName.equalsIgnoreCase("PROTECTEDSUBMIT")) {

					security.setProtectedSubParams(Arrays.asList(atts.getValue(
							"parameters").split(",")));

				} else if (localName.equalsIgnoreCase("DIRECTORY")) {
					config.setDirectoryVisible(atts.getValue("visible").equals(
							"true"));
					// The directory filter is on only when hasfilters is present and exactly
					// "true".
					String filterOn = atts.getValue("hasfilters");
					config.setDirectoryFilterOn(!TextUtils.isEmpty(filterOn)
							&& filterOn.equals("true"));

				}
			} else if (localName.equalsIgnoreCase("BUTTON")) {

				isInButtons = true;
				button = new Buttons();
				button.setId(atts.getValue("id"));

			} else if (localName.equalsIgnoreCase("PUSH")) {
				isInPush = true;
			} else if (localName.equalsIgnoreCase("SEGMENT")) {
				segment = new Segment();
				isInSegment = true;
			} else if (isInModules && localName.equalsIgnoreCase("FLOWSORT")) {
				// The default flag comes from the attribute; the numeric sort value is set later
				// from the element's text in endElement.
				if (atts.getValue("default") != null) {
					module.setDefaultInFlow(atts.getValue("default").equals("1"));
				}
			} else if (localName.equalsIgnoreCase("DESIRE2LEARN")) {
				// HasD2L is set on the opening tag, so the block's presence alone turns it on,
				// even if it is empty.
				config.setHasD2L(true);
				isInD2L = true;
			}  else if (localName.equalsIgnoreCase("REMINDER")) {
				config.setHasReminder(true);
				isInReminder = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception at Start Element", e);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		try {
			// SAX has already decoded entities. The replace handles doubly escaped text: "A
			// &amp;amp; B" reaches here as "A &amp; B" and becomes "A & B".
			String val = nodeData.toString().trim().replaceAll("&amp;", "&");
			// Inside a module, SECURITY text is stored as the module's security string and does
			// not close the top-level security block.
			if (isInModules == true) {
				if (localName.equalsIgnoreCase("MODNAME")) {
					module.setModuleName(val);
				} else if (localName.equalsIgnoreCase("ISINITIALCATEGORY")) {
					module.setInitialCategory(val.equals("1"));
				} else if (localName.equalsIgnoreCase("ISDISTRICT")) {
					module.setDistrict(val.equalsIgnoreCase("1"));
				}  else if (localName.equalsIgnoreCase("LASTUPDATED")) {
					if (!TextUtils.isEmpty(val)) {
						module.setLastUpdated(Long.parseLong(val));
					}
		        }  else if (localName.equalsIgnoreCase("DISPLAY")) {
					module.setDisplayName(val);

				} else if (localName.equalsIgnoreCase("SECURITY")) {
					module.setSecurity(val);
				} else if (localName.equalsIgnoreCase("FLOWSORT")) {

					// Non-digits are stripped first, so "12px" becomes 12 and "-3" becomes 3. Text
					// with no digits leaves "", which makes parseInt throw, and that marks the
					// whole parse as failed.
					module.setFlowSort(Integer.parseInt(val.replaceAll(
							"[^0-9]", "")));

				} else if (localName.equalsIgnoreCase("PRIMARYICON")) {
					module.setPrimaryicon(val);

				} else if (localName.equalsIgnoreCase("OPENEXTERNAL")) {
					module.setUseExternalBrowser(val.equalsIgnoreCase("1"));
				} else if (localName.equalsIgnoreCase("BOTTOMTYPE")) {
					if (!TextUtils.isEmpty(val)) {
						module.setBottomType(Integer.parseInt(val.replaceAll(
								"[^0-9]", "")));
					}

				} else if (localName.equalsIgnoreCase("SECONDARYICON")) {
					module.setSecondaryicon(val);

				} else if (localName.equalsIgnoreCase("LISTSORT")) {

					module.setListSort(Integer.parseInt(val.replaceAll(
							"[^0-9]", "")));

				} else if (localName.equalsIgnoreCase("FEEDURL")) {

					module.setFeedURL(val);

				} else if (localName.equals("MODULE")) {

					config.insertModules(module);
					isInModules = false;

				} else if (localName.equalsIgnoreCase("BASEMODULEID")) {
					module.setBasemoduleId(Integer.parseInt(val.replaceAll(
					"[^0-9]", "")));
				}
			} else if (isInSecurity) {
				
			    if (localName.equalsIgnoreCase("GROUPSUBMIT")) {
			        security.setGroupSubmitLink(val);
			    } else if (localName.equalsIgnoreCase("PRIVATESUBMIT")) {
					security.setPrivateLink(val);
				} else if (localName.equalsIgnoreCase("PRIVATEHELPURL")) {
					security.setPrivateHelpLink(val);
				} else if (localName.equalsIgnoreCase("PROTECTEDREQUEST")) {
					security.setProtectedReqLink(val);
				} else if (localName.equalsIgnoreCase("PROTECTEDSUBMIT")) {
					security.setProtectedSubmitLink(val);
				} else if (localName.equalsIgnoreCase("PROTECTEDREQUESTSTR")) {
					security.setProtectedReqStr(val);
				} else if (localName.equalsIgnoreCase("PROTECTEDRESPONSESTR")) {
					security.setProtectedResponseStr(val);

				} else if (localName.equalsIgnoreCase("SECURITY")) {
					isInSecurity = false;
					config.setSecurity(security);

				}
			} else if (isInButtons) {
				if (localName.equalsIgnoreCase("TEXT")) {

					button.setText(val);

				} else if (localName.equalsIgnoreCase("ICON")) {

					button.setIcon(val);

				} else if (localName.equalsIgnoreCase("SECURITY")) {

					button.setSecurity(val);

				} else if (localName.equalsIgnoreCase("TYPE")) {

					button.setType(Integer.parseInt(val.replaceAll("[^0-9]",
							"")));

				} else if (localName.equalsIgnoreCase("ORDER")) {

					button.setOrder(Integer.parseInt(val.replaceAll("[^0-9]",
							"")));

				} else if (localName.equalsIgnoreCase("MODULEID")) {

					// Parsed without stripping, so any non-digit character, such as a minus sign,
					// fails the whole parse.
					button.setDupmoduleId(Integer.parseInt(val));

				} else if (localName.equalsIgnoreCase("SUBMODULEID")) {

					// A sub-module id that is empty or not all digits is skipped without an error,
					// leaving the button's previous value.
					if (!TextUtils.isEmpty(val) && TextUtils.isDigitsOnly(val))
						button.setSubmoduleId(Integer.parseInt(val.replaceAll(
								"[^0-9]", "")));

				} else if (localName.equalsIgnoreCase("LINK")) {

					button.setLink(val);

				} else if (localName.equalsIgnoreCase("AUTOSCROLL")) {

					button.setAutoscroll(Integer.parseInt(val));

				} else if (localName.equalsIgnoreCase("LASTUPDATED")) {
					// Button timestamps are parsed as int, unlike the module's long, so a value
					// too large for an int throws and fails the parse.
					if (!TextUtils.isEmpty(val.trim())) {
						button.setLastUpdated(Integer.parseInt(val));
					}
				} else if (localName.equalsIgnoreCase("BUTTON")) {

					config.insertButtons(button);
					isInButtons = false;

				}
			} else {
				// The named top-level tags are checked before the push, D2L and reminder flags, so
				// a tag with one of those names inside such a block still sets the top-level
				// field.
				if (localName.equalsIgnoreCase("GACODE")) {

					config.setGaAccountCode(val);

				} else if (localName.equalsIgnoreCase("APPNAME")) {

					config.setAppName(val);

				} else if (localName.equalsIgnoreCase("ISD")) {

					config.setIsd(val);

				} else if (localName.equalsIgnoreCase("APPTYPE")) {

					config.setAppType(val);

				} else if (localName.equalsIgnoreCase("ISCELSIUS")) {

					config.setCelsius(val.equalsIgnoreCase("1"));

				} else if (localName.equalsIgnoreCase("STRICT")) {
					config.setStrictLevel(Integer.parseInt(val));

				} else if (localName.equalsIgnoreCase("BADGEINDICATOR")) {

					config.setBadgeIndicatorOn(val.equalsIgnoreCase("1"));
				} else if (localName.equalsIgnoreCase("INSTANCEID")) {

					config.setInstanceID(val);

				} else if (localName.equalsIgnoreCase("INACTIVE")) {

					config.setInActive(val.equalsIgnoreCase("1"));
					
				} else if (localName.equalsIgnoreCase("GROUPFLAG")) {

					config.setGroupFlagOn(val.equalsIgnoreCase("1"));
					
				}  else if (localName.equalsIgnoreCase("GROUPAPPTYPEFLAG")) {

					config.setGroupAppType(val);
					
				} else if (localName.equalsIgnoreCase("HASCATEGORY")) {

					config.setCategory(val.equalsIgnoreCase("1"));
					
				}  else if (localName.equalsIgnoreCase("INACTIVETEXT")) {

					config.setInactiveText(val);
					
				}  else if (localName.equalsIgnoreCase("INACTIVELINK")) {

					config.setInactiveLink(val);
					
				}  else if (localName.equalsIgnoreCase("INACTIVEBUNDLEID")) {

					config.setInactiveBundleId(val);
					
				} else if (localName.equalsIgnoreCase("PRIMARY")) {
					// val comes from a StringBuffer, so it is never null; the empty check skips
					// absent values, and parseUI maps, for example, "3" to "grid".
					if (val!=null && !val.isEmpty()){
						config.setPrimaryUI(parseUI(Integer.parseInt(val)));
					}
					
				} else if (localName.equalsIgnoreCase("SECONDARY")) {
					if (val!=null && !val.isEmpty()){
						config.setSecondaryUI(parseUI(Integer.parseInt(val)));
					}
					
				} else if (localName.equalsIgnoreCase("CHANTMEDIA")) {
					config.setChantMedia(val);
				} else if (isInPush) {
					// Segment tags are handled only while PUSH is open. ID and TITLE are checked
					// after GCMPROJECTID and ENABLED within this branch.
					if (localName.equals("GCMPROJECTID")) {
						config.setPushId(val);
					} else if (localName.equals("ENABLED")) {
						config.setPushEnabled(val.equalsIgnoreCase("true"));
					} else if (isInSegment) {
						if (localName.equals("ID")) {
							segment.setId(val);
						} else if (localName.equals("TITLE")) {
							segment.setTitle(val);
						} else if (localName.equals("SEGMENT")) {
							isInSegment = false;
							config.addPushSegment(segment);
						}
					} else if (localName.equals("PUSH")) {
						isInPush = false;
					}
				} else if (isInD2L) {
					if (localName.equals("HOSTURL")) {
						config.setD2lHostUrl(val);
					} else if (localName.equals("APPID")) {
						config.setD2lAppId(val);
					} else if (localName.equals("APPKEY")) {
						config.setD2lAppKey(val);
					} else if (localName.equalsIgnoreCase("DESIRE2LEARN")) {
						isInD2L = false;
					}
				} else if (isInReminder) {
					if (localName.equals("REMINDERTITLE")) {
						config.setReminderTitle(val);
					} else if (localName.equals("REMINDERTEXT")) {
						config.setReminderText(val);
					} else if (localName.equals("REMINDERDATE")) {
						config.setReminderDate(val);
					} else if (localName.equals("REMINDERLINK")) {
						config.setReminderLink(val);
					} else if (localName.equalsIgnoreCase("REMINDER")) {
						isInReminder = false;
					}
				}
			}
			// The buffer is cleared on both success and failure paths, so the next element starts
			// with no leftover text.
			nodeData.setLength(0);
		} catch (NumberFormatException e) {
			parseError = true;
			Log.e(TAG, "Exception at End Element", e);
			nodeData.setLength(0);
		} catch (Exception e) {
			parseError = true;
			Log.e(TAG, "Exception at End Element" + e.getMessage());
			nodeData.setLength(0);
		}

	}

	/**
	 * On any endElement failure, config's module list is cleared and config is dropped, so callers
	 * get null rather than a partial configuration.
	 */
	public void endDocument() throws SAXException {
		super.endDocument();
		if (parseError) {
			config.getModules().clear();
			config = null;
		}
	}
	

	@Override
	public void characters(char[] ch, int start, int length) {
		try {
			// SAX may deliver one element's text in several chunks, so the text is appended rather
			// than replaced.
			nodeData.append(ch, start, length);
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(),
					" :raised in characters()..." + e.toString());
		}

	}

	
	public Config getParsedData()
	{
		// Null when no CONFIG element was seen or when the parse failed.
		return config;
	}

	@Override
	public Parcelable.Creator getModelCreator() {
		return Config.CREATOR;
	}

	@Override
	public Parcelable getModelData() {
		return config;
	}

	@Override
	public void setModelData(Parcelable data) {
		// Null input leaves the current config unchanged instead of clearing it.
		if (data != null) {
			config = (Config) data;
		}
	}

	@Override
	public ParcelType getParcelType() {

		return ParcelType.TYPE_PARCELABLE;
	}

	@Override
	public String getCacheFileName() {
		// The instance name plus "Config" gives each instance its own cache file.
		return ApplicationController.getInstanceName() + "Config";
	}

	

	@Override
	public List<? extends Parcelable> getModelList() {

		// This parser yields a single Parcelable, not a list, matching TYPE_PARCELABLE above.
		return null;
	}
	@Override
	public boolean isToCache() {
		return true;
	}
	
	/**
	 * Maps a numeric UI code to a layout name, e.g. 9 gives "list_ui". The value 7, zero, negative
	 * numbers and any code above 9 return null.
	 */
	public String parseUI(int num){
		if (num == 1){
			return "coverflow";
		} else if (num == 2){
			return "list1";
		} else if (num == 3){
			return "grid";
		} else if (num == 4){
			return "curve";
		} else if (num == 5){
			return "list2";
		} else if (num == 6){
			return "vertical_curve";
		} else if (num == 8){
			return "slide";
		} else if (num == 9){
			return "list_ui";
		}
		return null;
	}
}
