/*
 * Shows one row per SalaatTime with its hijri date, a long Gregorian date and six prayer-time
 * strings. The hijri date comes from the Text that DataProvider returns for the item's year and
 * day of year. The Gregorian date is built by setting that year and day of year on a Calendar,
 * formatting it as dd.MM.yyyy and passing the result to CalendarUtility.convertToLongDate. The
 * times come from getTimesAsString in 12- or 24-hour form according to PreferenceManager. A row
 * tap is logged and passed to the click listener. That listener is static, so one
 * setOnItemClickListener call affects every instance of this adapter.
 */
package com.dormeno.semerkandtakvimi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.DataProvider;
import com.dormeno.semerkandtakvimi.data.SalaatTime;
import com.dormeno.semerkandtakvimi.data.Text;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;
import com.dormeno.semerkandtakvimi.utility.LogUtility;
import com.dormeno.semerkandtakvimi.utility.ViewUtility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MonthlySalaatTimesArrayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so it is shared by all instances, and the last listener set on any instance wins.
     */
    private static OnItemClickListener mOnItemClickListener;
    /**
     * Intermediate dd.MM.yyyy string that is handed to CalendarUtility.convertToLongDate.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
    private Context mContext;
    private List<SalaatTime> mItems;

    public MonthlySalaatTimesArrayAdapter(Context context, List<SalaatTime> items) {
        this.mContext = context;
        this.mItems = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.monthly_salaat_time_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        SalaatTime salaatTime = mItems.get(position);
        Text text = DataProvider.getText(salaatTime.getYear(), salaatTime.getDayOfYear());

        // Starts from the current moment, then replaces the year and the day of year. Example: day
        // 32 of any year falls on February 1.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, salaatTime.getYear());
        calendar.set(Calendar.DAY_OF_YEAR, salaatTime.getDayOfYear());

        String gregDate = CalendarUtility.convertToLongDate(dateFormat.format(calendar.getTime()));
        ViewHolder holder = ((ViewHolder) viewHolder);

        holder.setHijriText(text.getHijriDate());
        holder.setGregorianDate(gregDate);
        // Re-reads the 12-hour preference on every bind, so rows bound later follow a changed
        // setting.
        holder.setSalaatTimes(salaatTime.getTimesAsString(PreferenceManager.is12Hour()));

        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogUtility.i("MonthlySalaatTimes", "click", position);
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(position, v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private List<TextView> textViews;
        /**
         * Number of prayer-time views per row, found by the ids text_salaat_time_0 through
         * text_salaat_time_5.
         */
        private int length = 6;

        private TextView textViewHijriDate;
        private TextView textViewGregorianDate;

        public ViewHolder(View itemView) {
            super(itemView);

            this.textViews = new ArrayList<>();

            textViewHijriDate = itemView.findViewById(R.id.text_hijri_date);
            textViewGregorianDate = itemView.findViewById(R.id.text_gregorian_date);

            for (int i = 0; i < length; i++) {
                textViews.add(itemView.findViewById(ViewUtility.getViewResourceId("text_salaat_time_" + i)));
            }
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            itemView.setOnClickListener(onClickListener);
        }

        /**
         * The array needs at least six entries; fewer throw ArrayIndexOutOfBoundsException, and
         * any beyond six are ignored.
         */
        public void setSalaatTimes(String[] salaatTimes) {
            for (int i = 0; i < length; i++) {
                textViews.get(i).setText(salaatTimes[i]);
            }
        }

        public void setHijriText(String hijriDate) {
            textViewHijriDate.setText(hijriDate);
        }

        public void setGregorianDate(String gregorianDate) {
            textViewGregorianDate.setText(gregorianDate);
        }
    }
}
