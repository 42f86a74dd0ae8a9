/*
 * Turns a channel list into tappable text rows. A row tap hands its position and the adapter's
 * current list back to the host activity, so that host must be a MainActivity. setmData swaps the
 * list, and the caller must notify the adapter before the rows change.
 */
package bravilin.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import bravilin.activity.MainActivity;
import bravilin.bean.ChannelBean;
import bravilin.qingfeng.com.bravilin.R;

/**
 * The channels of one category in the pop-up. Choosing one shows that category's channels in the
 * pager at the chosen channel and closes the pop-up.
 */
public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.MyViewHolder> {
    private ArrayList<ChannelBean> mData;
    private Activity context;

    public ChannelAdapter(Activity context, ArrayList<ChannelBean> mData) {
        this.context = context;
        this.mData = mData;
    }

    /**
     * Listeners read this field when tapped, so a tap after a swap but before rebinding pairs an
     * old position with the new list.
     */
    public void setmData(ArrayList<ChannelBean> mData) {
        this.mData = mData;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_text, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // position is fixed when the row binds, which is why it is declared final for the
        // listener.
        holder.tvContent.setText(mData.get(position).getChannelName());
        holder.tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) context).refushData(position, mData);
                ((MainActivity) context).closePopupWindow();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, from the constructor or from setmData, makes this throw
        // NullPointerException.
        return mData.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvContent;

        public MyViewHolder(View view) {
            super(view);
            tvContent = view.findViewById(R.id.tvContent);
        }
    }
}
