/*
 * Models a dining menu as a tree that can be passed between Android components: a Dining holds
 * places, each place holds folders, folders nest other folders and hold recipe items. Every level
 * is Parcelable. Each writeToParcel writes its child lists with writeTypedList, and the matching
 * parcel constructor reads them back with the child type's CREATOR, so the whole tree is flattened
 * and rebuilt recursively. Each write and read pair must keep the same field order, because the
 * parcel carries no field names.
 */
package com.talredex.Mirivex.Dining.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Dining implements Parcelable {

	/**
	 * Created at declaration, so a new Dining has an empty list rather than null, and the parcel
	 * constructor can fill this list in place.
	 */
	private ArrayList<DiningPlace> places = new ArrayList<DiningPlace>();
	
	

	public Dining(Parcel in) {
		// Mirrors writeToParcel, which writes only this list; each entry is rebuilt through
		// DiningPlace.CREATOR.
		in.readTypedList(getPlaces(), DiningPlace.CREATOR);
	}

	public Dining() {
	}

	public ArrayList<DiningPlace> getPlaces() {
		return places;
	}

	public void setPlaces(ArrayList<DiningPlace> places) {
		this.places = places;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	dest.writeTypedList(getPlaces());		
	}
	
	public static final Parcelable.Creator<Dining> CREATOR = new Parcelable.Creator<Dining>() {
		@Override
		public Dining createFromParcel(Parcel in) {
			return new Dining(in);
		}

		@Override
		public Dining[] newArray(int size) {
			return new Dining[size];
		}
	};

	public void addPlace(DiningPlace diningPlace) {
		getPlaces().add(diningPlace);
		
	}

	/**
	 * ArrayList.remove relies on equals, and DiningPlace does not override it, so only this exact
	 * instance is removed. If the same place was added twice, only its first occurrence goes; a
	 * place not in the list leaves the list unchanged.
	 */
	public void removePlace(DiningPlace diningPlace) {
		getPlaces().remove(diningPlace);
		
	}
	
	
	/**
	 * One place on the menu: its folders plus a name and an id string, parcelled in the order
	 * folders, name, iServGuid.
	 */
	public static class DiningPlace implements Parcelable{
		
		private ArrayList<Folder> folders = new ArrayList<Folder>();
		private String name = "";
		
		public DiningPlace() {
		}
		
		/**
		 * iServGuid is declared further down, but its initializer still runs before this body, so
		 * the value read here is the one that stays.
		 */
		public DiningPlace(Parcel in) {
			in.readTypedList(getFolders(), Folder.CREATOR);
			setName(in.readString());
			setiServGuid(in.readString());
		}
		public ArrayList<Folder> getFolders() {
			return folders;
		}
		public void setFolders(ArrayList<Folder> folders) {
			this.folders = folders;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		private String iServGuid = "";
		
		public String getiServGuid() {
			return iServGuid;
		}

		public void setiServGuid(String iServGuid) {
			this.iServGuid = iServGuid;
		}
		
		// Static field used to regenerate object, individually or as array
		public static final Parcelable.Creator<DiningPlace> CREATOR = new Parcelable.Creator<DiningPlace>() {
							public DiningPlace createFromParcel(Parcel in) {
								return new DiningPlace(in);
							}
							
							public DiningPlace[] newArray(int size) {
								return new DiningPlace[size];
							}
						};
		
		@Override
		public int describeContents() {
			return 0;
		}
		
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeTypedList(getFolders());
			dest.writeString(getName());
			dest.writeString(getiServGuid());
		}

		public void addFolder(Folder f) {
			getFolders().add(f);		
		}
		
	}// end of DiningPlace class
	
		/**
		 * A folder node that can hold both child folders and recipe items. The hasSubFolder and
		 * hasItems flags are stored on their own and are not updated by addFolder or addItem, so
		 * they reflect only what a caller set or what the parcel carried.
		 */
		public static class Folder implements Parcelable {
		
			private boolean hasSubFolder = false;
			private ArrayList<Folder> subfolders = new ArrayList<Folder>();
			private boolean hasItems = false;
			private ArrayList<RecipeItem> items = new ArrayList<RecipeItem>();
			private String folderName = "";
			
			public Folder() {
			}
			public Folder(Parcel in) {
				// writeToParcel writes exactly two booleans, and readBooleanArray needs this
				// array's length to match what was written, so both sides must change together if
				// a flag is added.
				boolean [] bools = new boolean[2];
				in.readBooleanArray(bools);
				setHasSubFolder(bools[0]);
				setHasItems(bools[1]);
				// Recurses: each subfolder is rebuilt through this same CREATOR, which reads its
				// own subfolders in turn, down to folders whose lists are empty.
				in.readTypedList(getSubfolders(), Folder.CREATOR);
				in.readTypedList(getItems(), RecipeItem.CREATOR);
				setFolderName(in.readString());
				setFolderLink(in.readString());
				setiServGuid(in.readString());
				setFolderSort(in.readInt());
			}
	
			public boolean isHasSubFolder() {
				return hasSubFolder;
			} //=-- End isHasSubFolder() --=//
	
			public void setHasSubFolder(boolean hasSubFolder) {
				this.hasSubFolder = hasSubFolder;
			} //=-- End setHasSubFolder() --=//
	
			public ArrayList<Folder> getSubfolders() {
				return subfolders;
			} //=-- End getSubfolders() --=//
	
			public void setSubfolders(ArrayList<Folder> subfolders) {
				this.subfolders = subfolders;
			} //=-- End setSubfolders() --=//
	
			public boolean isHasItems() {
				return hasItems;
			} //=-- End isHasItems() --=//
	
			public void setHasItems(boolean hasItems) {
				this.hasItems = hasItems;
			} //=-- End setHasItems() --=//
	
			public ArrayList<RecipeItem> getItems() {
				return this.items;
			} //=-- End getItems() --=//
	
			public void setItems(ArrayList<RecipeItem> items) {
				this.items = items;
			} //=-- End setItems() --=//
	
			public String getFolderName() {
				return folderName;
			}
	
			public void setFolderName(String folderName) {
				this.folderName = folderName;
			}
			private int folderSort;
			public int getFolderSort() {
				return folderSort;
			}
			public void setFolderSort(int folderSort) {
				this.folderSort = folderSort;
			}
			
			private String folderLink = "";
			private String iServGuid = "";
			

			public String getFolderLink() {
				return folderLink;
			}

			public void setFolderLink(String folderLink) {
				this.folderLink = folderLink;
			}

			public String getiServGuid() {
				return iServGuid;
			}

			public void setiServGuid(String iServGuid) {
				this.iServGuid = iServGuid;
			}
			

		// Static field used to regenerate object, individually or as array
		public static final Parcelable.Creator<Folder> CREATOR = new Parcelable.Creator<Folder>() {
	    	public Folder createFromParcel(Parcel in) {
				return new Folder(in);
			}
	    	
			public Folder[] newArray(int size) {
				return new Folder[size];
			}
		};
		
			@Override
			public int describeContents() {
				return 0;
			}
			
			
			@Override
			public void writeToParcel(Parcel dest, int flags) {
				// Order here is flags, subfolders, items, name, link, id, sort, and the parcel
				// constructor reads in that same order.
				dest.writeBooleanArray(new boolean[]{isHasSubFolder(), isHasItems()});
				dest.writeTypedList(getSubfolders());
				dest.writeTypedList(getItems());
				dest.writeString(getFolderName());
				dest.writeString(getFolderLink());
				dest.writeString(getiServGuid());
				dest.writeInt(getFolderSort());
			}
			public void addItem(RecipeItem recipeItem) {
				this.getItems().add(recipeItem);
				
			}
			public void addFolder(Folder folder) {
				this.getSubfolders().add(folder);
			}
			
			/**
			 * A Folder's string form is just its name, so anything that displays a Folder through
			 * toString shows the name.
			 */
			@Override
			public String toString() {
				return getFolderName();
			}
			

		}// end of Folder class
	

/**
 * A single menu entry; every field is a string, cost included, and each defaults to the empty
 * string.
 */
public static class RecipeItem implements Parcelable {
		
			private String iServGuid = "";
			private String name = "";
			private String cost = "";
			private String description = "";
			private String category = "";
			
			public RecipeItem() {
			}
			
			/**
			 * Reads name, cost, description, category, then iServGuid, matching writeToParcel; the
			 * id comes last here even though it is declared first.
			 */
			public RecipeItem(Parcel in) {
				setName(in.readString());
				setCost(in.readString());
				setDescription(in.readString());
				setCategory(in.readString());
				setiServGuid(in.readString());
			}
	
			public String getiServGuid() {
				return iServGuid;
			}
	
			public void setiServGuid(String iServGuid) {
				this.iServGuid = iServGuid;
			}
	
			public String getName() {
				return name;
			}
	
			public void setName(String name) {
				this.name = name;
			}
	
			public String getCost() {
				return cost;
			}
	
			public void setCost(String cost) {
				this.cost = cost;
			}
	
			public String getDescription() {
				return description;
			}
	
			public void setDescription(String description) {
				this.description = description;
			}
	
			public String getCategory() {
				return category;
			}
	
			public void setCategory(String category) {
				this.category = category;
			}
	
		public static final Parcelable.Creator<RecipeItem> CREATOR = new Parcelable.Creator<RecipeItem>() {
			@Override
			public RecipeItem createFromParcel(Parcel in) {
				return new RecipeItem(in);
			}
		
			@Override
			public RecipeItem[] newArray(int size) {
				return new RecipeItem[size];
			}
		};
		
			
			@Override
			public int describeContents() {
				return 0;
			}
			
			@Override
			public void writeToParcel(Parcel dest, int flags) {
				dest.writeString(getName());
				dest.writeString(getCost());
				dest.writeString(getDescription());
				dest.writeString(getCategory());
				dest.writeString(getiServGuid());
			}
		

		}// end of recipe class
	
}// end of dining model class
