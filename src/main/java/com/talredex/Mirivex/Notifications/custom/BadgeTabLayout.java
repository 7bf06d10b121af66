/*
 * A TabLayout whose tabs can show a custom view with an icon, a title and a numeric badge. with()
 * returns the Builder cached for a tab position, creating it on first use from the tab's current
 * custom view or from a freshly inflated tab_custom_icon. Builder setters only change fields;
 * nothing appears on screen until build() writes them into the views and sets the view as the
 * tab's custom view. Because builders are cached, settings persist across calls for the same
 * position.
 */
package com.talredex.Mirivex.Notifications.custom;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.talredex.Mirivex.R;

public class BadgeTabLayout extends TabLayout {
    /**
     * Passes the context theme on Lollipop and later, where that overload exists. A
     * NullPointerException is logged and gives null, and build() then skips the icon.
     */
    private static Drawable getDrawableCompat(Context context, int drawableId) {
        Drawable drawable = null;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                drawable = context.getResources().getDrawable(drawableId);
            } else {
                drawable = context.getResources().getDrawable(drawableId, context.getTheme());
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return drawable;
    }
    /**
     * Turns a count into badge text: the sentinel gives empty text, values up to 10 print as they
     * are, larger ones become "10+", and negatives get a minus before the formatted magnitude, so
     * -3 gives "-3" and -15 gives "-10+". The sentinel is Integer.MIN_VALUE and is tested first,
     * so negating never overflows.
     */
    private static String formatBadgeNumber(int badgeNumber) {
        if (badgeNumber == Builder.INVALID_NUMBER) {
            return "";
        }
        if (badgeNumber < 0) {
            return "-" + formatBadgeNumber(-badgeNumber);
        }

        return badgeNumber <= 10 ? Integer.toString(badgeNumber) : "10+";
    }
    private final SparseArray<Builder> mTabBuilders;

    public BadgeTabLayout(Context context) {
        super(context);

        mTabBuilders = new SparseArray<>();
    }

    public BadgeTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mTabBuilders = new SparseArray<>();
    }

    public BadgeTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mTabBuilders = new SparseArray<>();
    }

    /**
     * getTabAt gives null for a position outside the tabs, which then fails in with(Tab) with
     * IllegalArgumentException.
     */
    public Builder with(int position) {
        return with(getTabAt(position));
    }

    public Builder with(Tab tab) {
        if (tab == null) {
            throw new IllegalArgumentException("Tab must not be null");
        }

        // Reusing the cached builder keeps earlier settings such as the badge count; a new builder
        // is made only for a position not seen before.
        Builder tabBuilder = mTabBuilders.get(tab.getPosition());

        if (tabBuilder == null) {
            tabBuilder = new Builder(this, tab);

            mTabBuilders.put(tab.getPosition(), tabBuilder);
        }

        return tabBuilder;
    }

    public static final class Builder {
        private final static int INVALID_NUMBER = Integer.MIN_VALUE;

        final TabLayout.Tab mTab;
        @Nullable
        final View mView;
        @Nullable
        ImageView mIconView;
        @Nullable
        TextView mBadgeTextView;
        @Nullable
        TextView mTitleTextView;
        final Context mContext;

        int mBadgeCount = INVALID_NUMBER;
        String tabTitle = null;
        String tabIcon = null;
        boolean mHasBadge;
        Drawable mIconDrawable;
        Integer mIconColorFilter;
        boolean selected = false;

        private Builder(TabLayout layout, @NonNull TabLayout.Tab tab) {
            mHasBadge = false;

            mContext = layout.getContext();
            mTab = tab;

            // Reusing an existing custom view makes whatever it already shows the builder's
            // starting point.
            if(mTab.getCustomView() != null) {
                mView = mTab.getCustomView();
            } else {
                mView = LayoutInflater.from(layout.getContext()).inflate(R.layout.tab_custom_icon, layout, false);
            }

            if (mView != null) {
                mIconView = mView.findViewById(R.id.tab_icon);
            mBadgeTextView = mView.findViewById(R.id.tab_badge);
            mTitleTextView = mView.findViewById(R.id.tab_text);
            }

            // Seeds the builder from the view: its visibility sets mHasBadge and numeric text sets
            // mBadgeCount. Empty text leaves the sentinel, and text such as "10+" fails to parse
            // and falls back to the sentinel as well.
            if (mBadgeTextView != null) {
                mHasBadge = mBadgeTextView.getVisibility() == View.VISIBLE;
                try {
                    if (!TextUtils.isEmpty(mBadgeTextView.getText().toString()))
                        mBadgeCount = Integer.parseInt(mBadgeTextView.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    mBadgeCount = INVALID_NUMBER;
                }
            }

            if (mIconView != null) {
                mIconDrawable = mIconView.getDrawable();
            }
        }

        public Builder hasBadge() {
            mHasBadge = true;
            return this;
        }

        public Builder noBadge() {
            mHasBadge = false;

            return this;
        }

        public Builder badge(boolean hasBadge) {
            mHasBadge = hasBadge;

            return this;
        }

        public Builder icon(int drawableId) {
            mIconDrawable = getDrawableCompat(mContext, drawableId);

            return this;
        }

        public Builder icon(Drawable drawable) {
            mIconDrawable = drawable;

            return this;
        }

        public Builder iconColor(Integer colorFilter) {
            mIconColorFilter = colorFilter;

            return this;
        }

        /**
         * Reads the number shown in the badge, not mBadgeCount, so two calls before build() still
         * add one: "3" gives 4. Text that is not a plain integer falls back to the stored count,
         * or 0 when none is known.
         */
        public Builder increase() {
            mBadgeCount = mBadgeTextView == null ? INVALID_NUMBER : shownBadgeCount() + 1;

            return this;
        }

        /**
         * Mirror of increase, so a shown "0" becomes -1 and is later written as "-1".
         */
        public Builder decrease() {
            mBadgeCount = mBadgeTextView == null ? INVALID_NUMBER : shownBadgeCount() - 1;

            return this;
        }

        /**
         * Parsing fails on text that build() wrote, such as "10+" or empty text, so the stored
         * count is used instead: with mBadgeCount 12 shown as "10+", increase gives 13. Callers
         * reach this only when mBadgeTextView is non-null.
         */
        private int shownBadgeCount() {
            try {
                return Integer.parseInt(mBadgeTextView.getText().toString());
            } catch (NumberFormatException e) {
                return mBadgeCount == INVALID_NUMBER ? 0 : mBadgeCount;
            }
        }

        public Builder badgeCount(int number) {
            mBadgeCount = number;

            return this;
        }

        public Builder tabTitle(String title) {
            tabTitle = title;

            return this;
        }

        public Builder tabIcon(String icon) {
            tabIcon = icon;

            return this;
        }

        public Builder selected(boolean isSelected) {
            selected = isSelected;

            return this;
        }

        /**
         * Writes all the collected state into the views in one pass and attaches the view to the
         * tab; a setter's change shows only after this call.
         */
        public void build() {
            if (mView == null) {
                return;
            }

            if (mBadgeTextView != null) {
                mBadgeTextView.setText(BadgeTabLayout.formatBadgeNumber(mBadgeCount));

                if (mHasBadge) {
                    mBadgeTextView.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the badge's space in the layout, so the tab does not shift
                    // when the badge appears.
                    mBadgeTextView.setVisibility(View.INVISIBLE);
                }
            }

            if(mTitleTextView != null) {
                mTitleTextView.setText(tabTitle);
            }

            // The icon, its background and its filter are touched only when an icon drawable
            // exists, even if a tabIcon string is set.
            if (mIconView != null && mIconDrawable != null) {
                if(selected) {
                    mIconView.setBackgroundColor(ContextCompat.getColor(mIconView.getContext(), R.color.blue));
                } else {
                    mIconView.setBackgroundColor(ContextCompat.getColor(mIconView.getContext(), R.color.transparent));
                }

                // A non-empty tabIcon is loaded by Glide into the icon view, with R.drawable.icon
                // shown while loading and on failure; otherwise the stored drawable is shown.
                if (!TextUtils.isEmpty(tabIcon)) {
                    Glide.with(mIconView.getContext()).load(tabIcon).apply(new RequestOptions().placeholder(R.drawable.icon)
                            .error(R.drawable.icon)).into(mIconView);
                } else {
                    // mutate gives this drawable its own state, so the colour filter below does
                    // not spread to other users of the same resource.
                    Drawable finalDrawable = mIconDrawable.mutate();
                    mIconView.setImageDrawable(finalDrawable);
                }

                if (mIconColorFilter != null) {
                    mIconDrawable.setColorFilter(mIconColorFilter, PorterDuff.Mode.MULTIPLY);
                }
            }

            mTab.setCustomView(mView);
        }
    }
}
