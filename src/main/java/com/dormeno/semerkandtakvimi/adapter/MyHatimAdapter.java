/*
 * Builds the rows of a list of hatim cüz entries held in a caller-supplied list, showing each
 * entry's title and two actions whose wording and visibility depend on whether the entry is
 * complete and how long ago it was registered. Taps on either action go to one optional
 * MyHatimDeleteListener, set through setMyHatimDeleteListener, together with the entry at that
 * row. The adapter itself never changes the list, so rows only change when the caller changes it
 * and redraws.
 */
package com.dormeno.semerkandtakvimi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.HatimCuz;

import java.util.Date;
import java.util.List;

public class MyHatimAdapter extends BaseAdapter {

    private Context context;
    /**
     * Stored by reference and read on every call, so changes the caller makes to this list show up
     * on the next redraw.
     */
    private List<HatimCuz> hatimCuzList;

    public MyHatimAdapter(Context context, List<HatimCuz> hatimCuzList) {
        this.context = context;
        this.hatimCuzList = hatimCuzList;
    }

    @Override
    public int getCount() {
        return hatimCuzList.size();
    }

    @Override
    public Object getItem(int position) {
        return hatimCuzList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id does not follow an entry when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(this.context);
        // A new row is inflated on each call and the rowView passed in is replaced, not reused;
        // with a null root the XML root's layout params are not applied here.
        rowView = mInflater.inflate(R.layout.list_item_my_hatim, null);

        TextView title = rowView.findViewById(R.id.title);
        TextView markAsRead = rowView.findViewById(R.id.mark_as_read);
        TextView delete = rowView.findViewById(R.id.delete);
        View separator = rowView.findViewById(R.id.separator);

        title.setText(this.context.getResources().getString(R.string.my_hatim_list_title,
                hatimCuzList.get(position).hatimNumber, hatimCuzList.get(position).getCuz()));

        // Complete entries show the read label in the available colour with a delete action;
        // incomplete ones show mark-as-read in the action colour with a cancel action, which the
        // time check may hide.
        if (hatimCuzList.get(position).isComplete()) {
            markAsRead.setText(this.context.getResources().getString(R.string.read));
            markAsRead.setTextColor(this.context.getResources().getColor(R.color.hatim_available));
            delete.setText(this.context.getResources().getString(R.string.delete));
        } else {
            markAsRead.setText(this.context.getResources().getString(R.string.mark_as_read));
            markAsRead.setTextColor(this.context.getResources().getColor(R.color.hatim_action));
            delete.setText(this.context.getResources().getString(R.string.cancel));
            // Cancelling is only offered within three hours of registration
            if (new Date().getTime() - Long.parseLong(hatimCuzList.get(position).getRegisterDate()) > 10800000) {
                // The register date is parsed as epoch milliseconds from a string, so a
                // non-numeric value makes Long.parseLong throw. Example: registered 2 hours ago
                // gives 7,200,000, not over 10,800,000, so cancel stays visible; after 3 hours and
                // 1 ms it is hidden along with its separator.
                delete.setVisibility(View.GONE);
                separator.setVisibility(View.GONE);
            } else {
                delete.setVisibility(View.VISIBLE);
                separator.setVisibility(View.VISIBLE);
            }
        }

        markAsRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing; the entry is looked up at tap time by the
                // position captured when the row was built.
                if (myHatimDeleteListener != null) {
                    myHatimDeleteListener.onRead(hatimCuzList.get(position));
                }
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myHatimDeleteListener != null) {
                    myHatimDeleteListener.onDelete(hatimCuzList.get(position));
                }
            }
        });

        return rowView;
    }

    private MyHatimDeleteListener myHatimDeleteListener;

    public void setMyHatimDeleteListener(MyHatimDeleteListener myHatimDeleteListener) {
        this.myHatimDeleteListener = myHatimDeleteListener;
    }

    /**
     * onDelete is fired by both the delete and cancel labels; onRead by the read or mark-as-read
     * label, on complete rows too.
     */
    public interface MyHatimDeleteListener {
        void onDelete(HatimCuz hatimCuz);
        void onRead(HatimCuz hatimCuz);
    }

}
