/*
 * Holds a theme configuration that Gson fills from JSON through the @SerializedName keys, and
 * carries it between Android components as a Parcelable. Themes wraps one CustomTheme plus an
 * integer default index. CustomTheme holds a name and four lists of nested records: colors, view
 * styles, strings and gradients. Each type writes its fields into a Parcel in a fixed order, and
 * its Parcel constructor reads them back in that same order, so a type's write and read sequences
 * must change together. Each static CREATOR rebuilds an instance from a Parcel through that
 * constructor.
 */
package com.talredex.Mirivex.ThemeManager;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Themes implements Parcelable {
	@SerializedName("Theme")
	private CustomTheme themes = new CustomTheme();

	@SerializedName("default")
	private int defaultTheme = 0;

	/**
	 * Reads the nested theme first and the default index second, mirroring writeToParcel. The
	 * class loader lets readParcelable locate the CustomTheme class and its CREATOR.
	 */
	public Themes(Parcel in) {
		setThemes((CustomTheme) in.readParcelable(getClass().getClassLoader()));
		setDefault(in.readInt());
	}

	public Themes() {
	}

	public CustomTheme getThemes() {
		return themes;
	}

	public void setThemes(CustomTheme customTheme) {
		this.themes = customTheme;
	}

	public int getDefault() {
		return defaultTheme;
	}

	public void setDefault(int defaultTheme) {
		this.defaultTheme = defaultTheme;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(themes, 0);
		dest.writeInt(getDefault());
	}

	/**
	 * Returning 0 declares that the parcel holds no file descriptors; the nested types return the
	 * same.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Holds the content of one theme. Each list starts empty, and the setters refill that same
	 * list object rather than replacing it, so a list obtained from a getter stays attached to
	 * this theme after a set.
	 */
	public static class CustomTheme implements Parcelable {
		@SerializedName("name")
		private String name;

		@SerializedName("colors")
		private List<CustomColor> colors = new ArrayList<CustomColor>();

		@SerializedName("viewstyles")
		private List<ViewStyle> viewstyles = new ArrayList<ViewStyle>();

		@SerializedName("strings")
		private List<CustomString> strings = new ArrayList<CustomString>();

		@SerializedName("rowColor2")
		private List<CustomGradient> gradient = new ArrayList<CustomGradient>();

		/**
		 * Android uses this CREATOR to rebuild a CustomTheme from a Parcel; it is what
		 * Themes(Parcel) finds through readParcelable.
		 */
		public static final Parcelable.Creator<CustomTheme> CREATOR = new Parcelable.Creator<CustomTheme>() {

			public CustomTheme[] newArray(int size) {
				return new CustomTheme[size];
			}

			public CustomTheme createFromParcel(Parcel in) {
				return new CustomTheme(in);
			}
		};

		public CustomTheme() {

		}

		/**
		 * The field initializers run first, so each list is an empty ArrayList ready to be filled.
		 * The lists are read in the order writeToParcel writes them: colors, view styles, strings,
		 * gradients, then the name.
		 */
		public CustomTheme(Parcel in) {
			in.readTypedList(colors, CustomColor.CREATOR);
			in.readTypedList(viewstyles, ViewStyle.CREATOR);
			in.readTypedList(strings, CustomString.CREATOR);
			in.readTypedList(gradient, CustomGradient.CREATOR);
			name = in.readString();
		}

		public List<CustomGradient> getCustomGradient() {
			return gradient;
		}

		/**
		 * The argument is copied before the clear. If the caller passes the very list returned by
		 * getCustomGradient, clearing first would also empty the source, and addAll would then add
		 * nothing. A null argument throws NullPointerException in the ArrayList constructor before
		 * anything changes.
		 */
		public void setCustomGradient(List<CustomGradient> gradient) {
			List<CustomGradient> copy = new ArrayList<CustomGradient>(gradient);
			this.gradient.clear();
			this.gradient.addAll(copy);
		}

		/**
		 * Clears and refills the existing list instead of storing the argument, so the field never
		 * shares the caller's list. A null argument throws NullPointerException from addAll after
		 * the list has already been cleared.
		 */
		public void setCustomString(List<CustomString> strings) {
			this.strings.clear();
			this.strings.addAll(strings);
		}

		public void setCustomColor(List<CustomColor> colors) {
			this.colors.clear();
			this.colors.addAll(colors);
		}

		public List<CustomString> getCustomStrings() {
			return strings;
		}

		public List<ViewStyle> getViewStyles() {
			return viewstyles;
		}

		public void setViewStyles(List<ViewStyle> viewstyles) {
			this.viewstyles.clear();
			this.viewstyles.addAll(viewstyles);
		}

		public List<CustomColor> getCustomColors() {
			return colors;
		}

		/**
		 * writeTypedList records each list's size before its entries, and readTypedList in the
		 * Parcel constructor uses that size to rebuild the entries through each CREATOR. The four
		 * lists and the name must stay in this order.
		 */
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeTypedList(getCustomColors());
			dest.writeTypedList(getViewStyles());
			dest.writeTypedList(getCustomStrings());
			dest.writeTypedList(getCustomGradient());
			dest.writeString(name);
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
		public int describeContents() {
			return 0;
		}

		/**
		 * Styling for one view, matched by its id: color, font size, style and typeface, text,
		 * drawable and visibility, each mapped from its own JSON key.
		 */
		public static class ViewStyle implements Parcelable {
			@SerializedName("id")
			private String id;

			@SerializedName("style")
			private String style;

			@SerializedName("color")
			private String color;

			@SerializedName("size")
			private int size;

			@SerializedName("text")
			private String text;

			@SerializedName("typeface")
			private String typeface;

			@SerializedName("drawable")
			private String drawable;

			@SerializedName("visible")
			private boolean visible = true;

			public static final Parcelable.Creator<ViewStyle> CREATOR = new Parcelable.Creator<ViewStyle>() {

				public ViewStyle[] newArray(int size) {
					return new ViewStyle[size];
				}

				public ViewStyle createFromParcel(Parcel in) {
					return new ViewStyle(in);
				}
			};

			/**
			 * Reads in writeToParcel's order (id, typeface, size, style, color, drawable, text,
			 * visibility), which differs from the field declaration order. Visibility travels as a
			 * one-element boolean array. readBooleanArray needs an array of the written length,
			 * which is why a length-1 array is prepared here.
			 */
			public ViewStyle(Parcel in) {
				setId(in.readString());
				setFontTypeFace(in.readString());
				setFontSize(in.readInt());
				setFontStyle(in.readString());
				setColor(in.readString());
				setDrawable(in.readString());
				setText(in.readString());
				boolean[] visibility = new boolean[1];
				in.readBooleanArray(visibility);
				setVisible(visibility[0]);
			}

			public ViewStyle() {

			}

			/**
			 * A null string or a size of -1 means the field keeps its default. For example, size
			 * -1 leaves size at 0, and a null color leaves color null. visible is always assigned.
			 * style has no parameter, so it stays null.
			 */
			public ViewStyle(String id, String color, String text, String typeface, String drawable, int size, boolean visible) {
				if (id != null)
					this.id = id;
				if (color != null)
					this.color = color;
				if (text != null)
					this.text = text;
				if (typeface != null)
					this.typeface = typeface;
				if (drawable != null)
					this.drawable = drawable;
				if (size != -1)
					this.size = size;

				this.visible = visible;

			}

			public String getColor() {
				return color;
			}

			public void setColor(String color) {
				this.color = color;
			}

			public String getFontStyle() {
				return style;
			}

			public void setFontStyle(String style) {
				this.style = style;
			}

			public int getFontSize() {
				return size;
			}

			public void setFontSize(int size) {
				this.size = size;
			}

			public String getFontTypeFace() {
				return typeface;
			}

			public void setFontTypeFace(String typeface) {
				this.typeface = typeface;
			}

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getDrawable() {
				return drawable;
			}

			public void setDrawable(String drawable) {
				this.drawable = drawable;
			}

			public boolean isVisible() {
				return visible;
			}

			public void setVisible(boolean visible) {
				this.visible = visible;
			}

			public String getText() {
				return text;
			}

			public void setText(String text) {
				this.text = text;
			}

			public void writeToParcel(Parcel dest, int flags) {
				dest.writeString(getId());
				dest.writeString(getFontTypeFace());
				dest.writeInt(getFontSize());
				dest.writeString(getFontStyle());
				dest.writeString(getColor());
				dest.writeString(getDrawable());
				dest.writeString(getText());
				// The boolean is wrapped in a one-element array to match the readBooleanArray call
				// in ViewStyle(Parcel).
				dest.writeBooleanArray(new boolean[] { isVisible() });
			}

			public int describeContents() {
				return 0;
			}

		}

		/**
		 * A named color. The JSON key "id" fills the name field and "value" fills the value. Both
		 * are kept as strings, and nothing here parses or checks their format.
		 */
		public static class CustomColor implements Parcelable {
			@SerializedName("id")
			private String name;

			@SerializedName("value")
			private String value;

			public static final Parcelable.Creator<CustomColor> CREATOR = new Parcelable.Creator<CustomColor>() {

				public CustomColor[] newArray(int size) {
					return new CustomColor[size];
				}

				public CustomColor createFromParcel(Parcel in) {
					return new CustomColor(in);
				}
			};

			public CustomColor(String colorName, String colorValue) {
				this.name = colorName;
				this.value = colorValue;
			}

			public CustomColor(Parcel in) {
				setColorName(in.readString());
				setColorValue(in.readString());
			}

			public String getColorValue() {
				return value;
			}

			public void setColorValue(String value) {
				this.value = value;
			}

			public String getColorName() {
				return name;
			}

			public void setColorName(String name) {
				this.name = name;
			}

			/**
			 * Writes name then value, the order CustomColor(Parcel) reads them.
			 */
			public void writeToParcel(Parcel dest, int flags) {
				dest.writeString(getColorName());
				dest.writeString(getColorValue());
			}

			public int describeContents() {
				return 0;
			}

		}

		/**
		 * Has the same shape as CustomColor, but for named text values: the JSON key "id" goes
		 * into name and "value" into value, and both are parcelled as name then value.
		 */
		public static class CustomString implements Parcelable {
			@SerializedName("id")
			private String name;

			@SerializedName("value")
			private String value;

			public static final Parcelable.Creator<CustomString> CREATOR = new Parcelable.Creator<CustomString>() {

				public CustomString[] newArray(int size) {
					return new CustomString[size];
				}

				public CustomString createFromParcel(Parcel in) {
					return new CustomString(in);
				}
			};

			public CustomString(String stringName, String stringValue) {
				this.name = stringName;
				this.value = stringValue;
			}

			public CustomString(Parcel in) {
				setStringName(in.readString());
				setStringValue(in.readString());
			}

			public String getStringName() {
				return name;
			}

			public void setStringName(String name) {
				this.name = name;
			}

			public String getStringValue() {
				return value;
			}

			public void setStringValue(String value) {
				this.value = value;
			}

			public void writeToParcel(Parcel dest, int flags) {
				dest.writeString(getStringName());
				dest.writeString(getStringValue());
			}

			public int describeContents() {
				return 0;
			}

		}

		/**
		 * Has the same id/value pair shape and accessor names as CustomString. CustomTheme stores
		 * these under the JSON key "rowColor2".
		 */
		public static class CustomGradient implements Parcelable {
			@SerializedName("id")
			private String name;

			@SerializedName("value")
			private String value;

			public static final Parcelable.Creator<CustomGradient> CREATOR = new Parcelable.Creator<CustomGradient>() {

				public CustomGradient[] newArray(int size) {
					return new CustomGradient[size];
				}

				public CustomGradient createFromParcel(Parcel in) {
					return new CustomGradient(in);
				}
			};

			public CustomGradient(String name, String value) {
				this.name = name;
				this.value = value;
			}

			public CustomGradient(Parcel in) {
				setStringName(in.readString());
				setStringValue(in.readString());
			}

			public String getStringName() {
				return name;
			}

			public void setStringName(String name) {
				this.name = name;
			}

			public String getStringValue() {
				return value;
			}

			public void setStringValue(String value) {
				this.value = value;
			}

			public void writeToParcel(Parcel dest, int flags) {
				dest.writeString(getStringName());
				dest.writeString(getStringValue());
			}

			public int describeContents() {
				return 0;
			}

		}
	}

	/**
	 * Android looks up this static CREATOR to rebuild a Themes from a Parcel; createFromParcel
	 * delegates to Themes(Parcel), and newArray only allocates the array.
	 */
	public static final Parcelable.Creator<Themes> CREATOR = new Parcelable.Creator<Themes>() {

		public Themes[] newArray(int size) {
			return new Themes[size];
		}

		public Themes createFromParcel(Parcel in) {
			return new Themes(in);
		}
	};
}
