/*
 * Shows a mixed list in which each HolyDay entry becomes a content row and every other object
 * becomes a month header row showing its toString(). getItemViewType picks the row type with an
 * instanceof test, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills
 * that layout. A content row shows the day of month, weekday name, name, hijri date and a
 * remaining-day text. That text compares the entry's day of year with the current one. A tap on a
 * content row goes to the optional OnItemClickListener along with the adapter position.
 */
package com.dormeno.semerkandtakvimi.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pixplicity.htmlcompat.HtmlCompat;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.HolyDay;
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;
import com.dormeno.semerkandtakvimi.utility.StringUtility;

import java.util.Calendar;
import java.util.List;

public class HolyDaysArrayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes; they must match between getItemViewType, onCreateViewHolder and
     * onBindViewHolder.
     */
    private int HEADER_ITEM = 0;
    private int CONTENT_ITEM = 1;
    private String TAG = HolyDaysArrayAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Holds headers and HolyDay objects in display order; list position maps one to one to adapter
     * position.
     */
    private List<Object> mHolyDays;
    private OnItemClickListener mOnItemClickListener;

    public HolyDaysArrayAdapter(Context context, List<Object> holyDays) {
        this.mContext = context;
        this.mHolyDays = holyDays;
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a HolyDay falls into the header branch, so headers can be plain
        // objects whose toString() gives the month text.
        if (mHolyDays.get(position) instanceof HolyDay) {
            return CONTENT_ITEM;
        } else {
            return HEADER_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == CONTENT_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.holy_day_list_item, parent, false);
            return new ContentItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.holy_day_header_row_item, parent, false);
            return new HeaderItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        Object object = mHolyDays.get(position);

        // The casts to HolyDay and ContentItemViewHolder hold because this holder was created for
        // the same view type that getItemViewType derived from this position.
        if (viewHolder.getItemViewType() == CONTENT_ITEM) {
            HolyDay holyDay = (HolyDay) object;
            Calendar calendar = CalendarUtility.convertToDate(holyDay.getDate());

            ContentItemViewHolder holder = (ContentItemViewHolder) viewHolder;
            // Passes the numeric day of month, such as 5, through StringUtility.addZeroIfRequired
            // before showing it.
            holder.setDay(StringUtility.addZeroIfRequired(calendar.get(Calendar.DAY_OF_MONTH)));
            holder.setDayName(CalendarUtility.getDayName(calendar));
            holder.setName(holyDay.getName());
            holder.setHijriDate(holyDay.getHijriDate());

            // Only the day-of-year values are subtracted; the year is not compared. Example: an
            // entry on day 100 with today at day 95 gives 5, and today at day 101 gives -1.
            int remainingDays = CalendarUtility.convertToDate(holyDay.getDate()).get(Calendar.DAY_OF_YEAR)
                    - CalendarUtility.getDayOfYear();

            // Past entries get an empty string rather than no call, so a recycled holder does not
            // keep the text of an earlier row.
            if (remainingDays < 0) {
                holder.setRemainingDay("");
            } else if (remainingDays == 0) {
                holder.setRemainingDay(mContext.getString(R.string.today));
            } else {
                // A positive count is passed through HtmlCompat so the number sits in its own
                // styled span. For example, 5 is placed inside the span after the label.
                holder.setRemainingDay(HtmlCompat.fromHtml(mContext,
                        "Kalan G\u00fcn: <span style=\"color: #000\">" + remainingDays + "</span>",
                        Html.FROM_HTML_MODE_COMPACT));
            }

            // A new listener is attached on each bind and replaces the old one; it reports the
            // position captured at bind time.
            holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, v);
                    }
                }
            });
        }

        if (viewHolder.getItemViewType() == HEADER_ITEM) {
            HeaderItemViewHolder holder = (HeaderItemViewHolder) viewHolder;
            // The header text is whatever the list object's toString() returns.
            holder.setMonthName(object.toString());
        }
    }

    @Override
    public int getItemCount() {
        return mHolyDays.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public class HeaderItemViewHolder extends RecyclerView.ViewHolder {

        TextView textViewMonthName;

        public HeaderItemViewHolder(View itemView) {
            super(itemView);
            textViewMonthName = itemView.findViewById(R.id.text_month_name);
        }

        public void setMonthName(String monthName) {
            textViewMonthName.setText(monthName);
        }
    }

    /**
     * Looks up the five TextViews once per holder so that binding only sets text.
     */
    public class ContentItemViewHolder extends RecyclerView.ViewHolder {

        TextView textViewDay;
        TextView textViewDayName;
        TextView textViewName;
        TextView textViewHijriDate;
        TextView textViewRemainingDay;

        public ContentItemViewHolder(View itemView) {

            super(itemView);
            textViewDay = itemView.findViewById(R.id.text_day);
            textViewDayName = itemView.findViewById(R.id.text_day_name);
            textViewName = itemView.findViewById(R.id.text_name);
            textViewHijriDate = itemView.findViewById(R.id.text_hijri_date);
            textViewRemainingDay = itemView.findViewById(R.id.text_remaining_day);
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            itemView.setOnClickListener(onClickListener);
        }

        public void setDay(String day) {
            this.textViewDay.setText(day);
        }

        public void setDayName(String dayName) {
            this.textViewDayName.setText(dayName);
        }

        public void setName(String name) {
            this.textViewName.setText(name);
        }

        public void setHijriDate(String hijriDate) {
            this.textViewHijriDate.setText(hijriDate);
        }

        /**
         * Takes a CharSequence so the styled text from HtmlCompat keeps its span, while plain
         * strings also fit.
         */
        public void setRemainingDay(CharSequence remainingDay) {
            this.textViewRemainingDay.setText(remainingDay);
        }
    }
}
