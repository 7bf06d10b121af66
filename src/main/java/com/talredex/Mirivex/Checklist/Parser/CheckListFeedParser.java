/*
 * Works as a SAX handler that turns a checklist XML feed into a list of CheckList. Each CHECKLIST
 * element becomes one entry and each nested ITEM becomes a child in its item list. Text is
 * buffered between tags and routed on each end tag, either to the current item or to the current
 * checklist. The result is exposed through getData and getModelList; the caching hooks mark it to
 * be cached as a parcelable list under the name "checklist".
 */
package com.talredex.Mirivex.Checklist.Parser;

import android.os.Parcelable;

import com.talredex.Mirivex.Checklist.Model.CheckList;
import com.talredex.Mirivex.Common.Parser.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CheckListFeedParser extends BaseParser {

	private CheckList checkListData;
	private CheckList checkListItem;

	/**
	 * Tells item fields apart from checklist fields, since both use DESCRIPTION and ISERVGUID.
	 */
	private boolean isInItem;

	/**
	 * Text can arrive in several chunks, so it is appended here. It is cleared at every end tag
	 * and trimmed to drop whitespace between tags.
	 */
	private final StringBuffer nodeData = new StringBuffer();

	private final List<CheckList> checklists;

	public CheckListFeedParser() {
		super();
		isInItem = false;
		this.checklists = new ArrayList<CheckList>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		try {
			// A new checklist replaces the previous one, which was added to the list when its end
			// tag was seen.
			if (localName.equalsIgnoreCase("CHECKLIST")) {
				checkListData = null;
				checkListData = new CheckList();
			} else if (localName.equalsIgnoreCase("ITEM")) {
				// get the "id" attribute
				isInItem = true;
				checkListItem = new CheckList();
				// A missing or non-numeric id makes parseInt throw. The catch below logs it, and
				// the item is still collected with id -1.
				checkListItem.setItemId(Integer.parseInt(attributes
						.getValue("id")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		try {
			if (isInItem) {
				// An item's TITLE fills its name; a checklist uses NAME instead.
				if (localName.equalsIgnoreCase("TITLE")) {
					checkListItem.setCheckListName(nodeData.toString().trim());
				} else if (localName.equalsIgnoreCase("ISERVGUID")) {
					String guid = nodeData.toString().trim();
					checkListItem.setCheckListServGuid(guid);
				} else if (localName.equalsIgnoreCase("ITEM")) {
					// Attaches the item to the current checklist and sets its has-items flag,
					// which the adapter uses to show an arrow.
					checkListData.getCheckListItems().add(checkListItem);
					checkListData.setCheckItems(true);
					isInItem = false;
				} else if (localName.equalsIgnoreCase("DESCRIPTION")) {
					checkListItem.setCheckListDesc(nodeData.toString().trim());
				} else if (localName.equalsIgnoreCase("LINK")) {
					checkListItem.setItemLink(nodeData.toString().trim());
				}
			} else {
				if (localName.equalsIgnoreCase("NAME")) {
					checkListData.setCheckListName(nodeData.toString().trim());
				} else if (localName.equalsIgnoreCase("DESCRIPTION")) {
					checkListData.setCheckListDesc(nodeData.toString().trim());
				} else if (localName.equalsIgnoreCase("ISERVGUID")) {
					checkListData.setCheckListServGuid(nodeData.toString()
							.trim());
				} else if (localName.equalsIgnoreCase("CHECKLISTID")) {
					checkListData.setCheckListId(nodeData.toString().trim());
				} else if (localName.equalsIgnoreCase("SUBMITON")) {
					checkListData.setSubmitOn(nodeData.toString().trim());
				} else if (localName.equalsIgnoreCase("ALLITEMSREQUIRED")) {
					checkListData.setAllItemsRequired(nodeData.toString()
							.trim());
				} else if (localName.equalsIgnoreCase("SUBMITEMAIL")) {
					checkListData.setSubmitMail(nodeData.toString().trim());
				} else if (localName.equalsIgnoreCase("CHECKLIST")) {
					checklists.add(checkListData);
				}
			}
			// Reset after every end tag so the next element's text does not include this one.
			this.nodeData.setLength(0);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// Exceptions are only logged, so a bad element does not stop the parse.
		try {
			this.nodeData.append(ch, start, length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<CheckList> getData() {
		return checklists;
	}

	@Override
	public String getCacheFileName() {
		return "checklist";
	}

	@Override
	public ParcelType getParcelType() {
		// The result is cached as a list, so getModelData returns null and setModelData does
		// nothing. The data goes through getModelList and getModelCreator instead.
		return ParcelType.TYPE_PARCELABLE_LIST;
	}

	@Override
	public Parcelable getModelData() {
		return null;
	}

	@Override
	public void setModelData(Parcelable parcelable) {
	}

	@Override
	public Parcelable.Creator getModelCreator() {
		return CheckList.CREATOR;
	}

	@Override
	public List<? extends Parcelable> getModelList() {
		return checklists;
	}

	@Override
	public boolean isToCache() {
		return true;
	}
}
