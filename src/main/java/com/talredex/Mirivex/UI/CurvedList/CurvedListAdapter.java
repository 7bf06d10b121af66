/*
 * Shows a list of CurvedListItem rows as rounded, grouped cells, giving the first, middle, last
 * and lone row different backgrounds. The backgrounds and text colours come from one of two
 * constructors: the first takes an array of resource IDs with per-slot defaults, and the second
 * builds gradient round-rect shapes from theme colour strings. getView picks a background by the
 * row's position, then fills in the icon, title, subtitle and optional tinted arrow. The static
 * gradientColors array is shared by every instance, and the theme constructor overwrites it.
 */
package com.talredex.Mirivex.UI.CurvedList;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.ThemeManager.ThemeManager;
import com.talredex.Mirivex.Utils.Utils;

import java.lang.ref.WeakReference;
import java.util.List;

public class CurvedListAdapter extends BaseAdapter {

	protected List<CurvedListItem> items;
	WeakReference<Context> activityWeakReference;
	protected boolean isThemesEnabled = false;
	protected Drawable topRow, middleRow, bottomRow, singleRow;
	/**
	 * Colours are ARGB ints, and titleSize is in sp. rowColor, arrowColor and outlineColor are set
	 * only by the theme constructor.
	 */
	protected int titleColor, subtitleColor, rowColor, 
				  arrowColor, outlineColor, titleSize;
	protected int rowLayout;
	
	private String gradientRow;
	private static int[] gradientColors = new int[]{0xffffffff, 0xfff5f5f5};
	public void setBottomRow(Drawable bottomRow) {
		this.bottomRow = bottomRow;
	}

	private static final String TAG = CurvedListAdapter.class.getSimpleName();

	protected Utils.ImageConfig imageConfig;

	/**
	 * Fallback returned by getImageSize when imageConfig is null. Density is cast to int before
	 * multiplying, so a density of 2.75 gives 40 * 2 = 80 pixels.
	 */
	private Utils.ImageConfig imageConfigDefault = new Utils.ImageConfig() {
		@Override
		public int getWidth() {
			return 40 * (int)ApplicationController.density;
		}

		@Override
		public int getHeight() {
			return 40 * (int)ApplicationController.density;
		}

		@Override
		public boolean isFixAspect() {
			return false;
		}
	};

	/**
	 * Slots in drawables: 0 top, 1 middle and 2 bottom row drawables, 3 title colour, 4 subtitle
	 * colour, optional 5 single-row drawable and optional 6 title size. A slot of 0 or less uses
	 * the resource default, so the array needs at least five entries.
	 */
	public CurvedListAdapter(Context c, List<CurvedListItem> items, int[] drawables) {
		this.activityWeakReference = new WeakReference<Context>(c);
		this.items = items;
			
		this.topRow = c.getResources().getDrawable(drawables[0] > 0? drawables[0] : R.drawable.toprow);
		this.middleRow = c.getResources().getDrawable(drawables[1] > 0? drawables[1] : R.drawable.middlerow);
		this.bottomRow = c.getResources().getDrawable(drawables[2] > 0? drawables[2] : R.drawable.bottomrow);
		this.titleColor = c.getResources().getColor(drawables[3] > 0? drawables[3] : R.color.curvedlist_row_title_color);
		this.subtitleColor = c.getResources().getColor(drawables[4] > 0? drawables[4] : R.color.black);
		// Without slot 5, a one-item list reuses the top-row drawable.
		this.singleRow = (drawables.length > 5? 
				c.getResources().getDrawable(drawables[5] > 0? drawables[5] : R.drawable.toprow) : c.getResources().getDrawable(drawables[0] > 0? drawables[0] : R.drawable.toprow));
		this.titleSize = drawables.length > 6? (drawables[6] > 0? drawables[6] : c.getResources().getInteger(R.integer.int_ui_curvedlist_title_tsize)) : c.getResources().getInteger(R.integer.int_ui_curvedlist_title_tsize);
		
		// Only plain bitmap-style drawables are rescaled; gradient and layer drawables are left as
		// they are.
		if(ApplicationController.isXXHighResolution)
		{
			if(!(topRow instanceof GradientDrawable) && !(topRow instanceof LayerDrawable))
				this.topRow = Utils.resizeToXXhdpi(c, topRow);
			if(!(middleRow instanceof GradientDrawable) && !(middleRow instanceof LayerDrawable))
				this.middleRow = Utils.resizeToXXhdpi(c, middleRow);
			if(!(bottomRow instanceof GradientDrawable) && !(bottomRow instanceof LayerDrawable))
				this.bottomRow = Utils.resizeToXXhdpi(c, bottomRow);
			if(!(singleRow instanceof GradientDrawable) && !(singleRow instanceof LayerDrawable))
				this.singleRow = Utils.resizeToXXhdpi(c, singleRow);
		}
		
		rowLayout = R.layout.ui_curvedlist_row;
		
	}
	
	/**
	 * colorStrings needs five entries: title, subtitle, row, arrow and outline. An empty string
	 * falls back to the default row title colour.
	 */
	public CurvedListAdapter(Context c, List<CurvedListItem> items, String[] colorStrings, boolean isThemesEnabled) {
		this.activityWeakReference = new WeakReference<Context>(c);
		this.items = items;
		this.isThemesEnabled = isThemesEnabled;
		
		this.titleColor = colorStrings[0].length() > 0? ThemeManager.getCustomColor(colorStrings[0]) : c.getResources().getColor(R.color.curvedlist_row_title_color);
		this.subtitleColor = colorStrings[1].length() > 0? ThemeManager.getCustomColor(colorStrings[1]) : c.getResources().getColor(R.color.curvedlist_row_title_color);
		this.rowColor = colorStrings[2].length() > 0? ThemeManager.getCustomColor(colorStrings[2]) : c.getResources().getColor(R.color.curvedlist_row_title_color);
		this.arrowColor = colorStrings[3].length() > 0? ThemeManager.getCustomColor(colorStrings[3]) : c.getResources().getColor(R.color.curvedlist_row_title_color);
		this.outlineColor = colorStrings[4].length() > 0? ThemeManager.getCustomColor(colorStrings[4]) : c.getResources().getColor(R.color.curvedlist_row_title_color);
		
		this.gradientRow = colorStrings[2];
		gradientColors[0] = this.rowColor;
		gradientColors[1] = ThemeManager.getCustomGradient(this.gradientRow);
		// Colours are compared as signed ints, so the larger value goes first. For example,
		// 0xff000000 (-16777216) is less than 0xffffffff (-1), so they swap.
		if(gradientColors[0] < gradientColors[1])
		{
			int temp = gradientColors[0];
			gradientColors[0] = gradientColors[1];
			gradientColors[1] = temp;
		}
		// All four shapes share the same outline, radius and gradient, and differ only in which
		// corners RowType rounds.
		this.topRow = Utils.getGradientRoundRect(Utils.RowType.TOPROW, this.outlineColor, 25, gradientColors, 1);
		this.bottomRow = Utils.getGradientRoundRect(Utils.RowType.BOTTOMROW, this.outlineColor, 25, gradientColors, 1);
		this.middleRow = Utils.getGradientRoundRect(Utils.RowType.MIDDLEROW, this.outlineColor, 25, gradientColors, 1);
		this.singleRow = Utils.getGradientRoundRect(Utils.RowType.SINGLEROW, this.outlineColor, 25, gradientColors, 1);
		this.titleSize = c.getResources().getInteger(R.integer.int_ui_curvedlist_title_tsize);
		
		this.rowLayout = R.layout.ui_curvedlist_row;
	}
	
	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Disabled items do not respond to clicks in the list.
		return items.get(position).isEnabled();
	}
	
	public void setRowLayout(int rowLayout) {
		this.rowLayout = rowLayout;
	}
	
	/**
	 * Falls back to the parent's context once the weakly held context has been collected, and
	 * returns null if neither is available.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		Context context = activityWeakReference.get();
		if (context == null) {
			if (parent == null) {
				return null;
			} else {
				context = parent.getContext();
			}
		}
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(rowLayout, null);
		}
		
		RelativeLayout layoutWrapper = (RelativeLayout) convertView.findViewById(R.id.ui_curvedlist_wrapper);
		// A single item gets the single-row background. Otherwise, with three items, positions 0,
		// 1 and 2 get top, middle and bottom.
		if(getCount() == 1) {
			layoutWrapper.setBackground(singleRow);
		} else if(position == 0) {
			layoutWrapper.setBackground(topRow);
		} else if ( position == (getCount() - 1) ) {
			layoutWrapper.setBackground(bottomRow);
		} else {
			layoutWrapper.setBackground(middleRow);
		}

		CurvedListItem item = items.get(position);

		ImageView iconImage = (ImageView) convertView.findViewById(R.id.ui_curvedlist_icon);

		// Visibility is reset on every call because recycled rows may have hidden the icon
		// earlier.
		iconImage.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(item.getImageURL())) {
			if(items.get(position).getIcon() != null) {
				// The item's icon must be a BitmapDrawable for this cast. A URL that does not
				// start with "http" hides the icon.
				iconImage.setImageDrawable((BitmapDrawable) items.get(position).getIcon());
			}else {
				iconImage.setVisibility(View.GONE);
			}
		} else {
			if(item.getImageURL().startsWith("http")) {
				Utils.displayImage(items.get(position).getImageURL(), context, iconImage, null);
			} else {
				iconImage.setVisibility(View.GONE);
			}
		}

		TextView title = (TextView) convertView.findViewById(R.id.ui_curvedlist_title);
		
		title.setText(item.getTitle());
		title.setTextColor(titleColor);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) titleSize);
		// Push the first row's content down when its background is taller than the others
		if(position == 0 && topRow.getIntrinsicHeight() > middleRow.getIntrinsicHeight())
		{
			// For example, a top drawable 60 px tall over a 50 px middle gives 10 px of top
			// padding. The else branch clears the padding that recycled rows may still carry.
			title.setPadding(0, (topRow.getIntrinsicHeight() - middleRow.getIntrinsicHeight()), 0, 0);
			iconImage.setPadding(0, (topRow.getIntrinsicHeight() - middleRow.getIntrinsicHeight()), 0, 0);
		} else {
			title.setPadding(0, 0, 0, 0);
			iconImage.setPadding(0, 0, 0, 0);
		}
		
		
		if(!TextUtils.isEmpty(item.getSubTitle())) {
			TextView subTitle = (TextView) convertView.findViewById(R.id.ui_curvedlist_subTitle);
			// The subtitle is only shown when the layout's subtitle view already holds non-empty
			// text.
			if(subTitle != null && !subTitle.getText().equals("")) {
				subTitle.setVisibility(View.VISIBLE);
				subTitle.setText(item.getSubTitle());
				subTitle.setTextColor(subtitleColor);
			}
		} else {
			TextView subTitle = (TextView) convertView.findViewById(R.id.ui_curvedlist_subTitle);
			if(subTitle != null) {
				subTitle.setVisibility(View.GONE);
			}
		}
		
		// Without themes, the arrow keeps whatever visibility and tint the row layout gives it.
		if(isThemesEnabled) {
			ImageView arrowImage = (ImageView) convertView.findViewById(R.id.ui_curvedlist_arrowimage);
			if(arrowImage != null) {
				arrowImage.setColorFilter(arrowColor);
				arrowImage.setVisibility(View.VISIBLE);
			}
		}
		
		return convertView;
	}

	public Utils.ImageConfig getImageSize() {
		return imageConfig==null ? imageConfigDefault : imageConfig;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}


}
