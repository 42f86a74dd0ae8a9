/*
 * Lists category names. When a category row gains focus, its channel list is pushed into the
 * ChannelAdapter of the RecyclerView passed to the constructor. Each row keeps its own channel
 * list as its view tag, so the focus listener can read the list without looking up its position.
 */
package bravilin.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import bravilin.bean.CategoryBean;
import bravilin.bean.ChannelBean;
import bravilin.qingfeng.com.bravilin.R;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {
    private ArrayList<CategoryBean> mData;
    private Activity context;

    private RecyclerView recyclerView;

    public CategoryAdapter(Activity context, ArrayList<CategoryBean> mData, RecyclerView recyclerView) {
        this.context = context;
        this.mData = mData;
        this.recyclerView = recyclerView;
    }

    /**
     * Only replaces the reference. Callers must call notifyDataSetChanged themselves, as the focus
     * listener below does.
     */
    public void setmData(ArrayList<CategoryBean> mData) {
        this.mData = mData;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_text, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position, List<Object> payloads) {
        holder.tvContent.setText(mData.get(position).getCategoryName());
        holder.linear_click.setTag(mData.get(position).getChannel());
        holder.linear_click.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Only gaining focus swaps the channels. Losing focus leaves the last shown list
                // in place. The cast requires that the linked RecyclerView's adapter is a
                // ChannelAdapter.
                if (hasFocus) {
                    ArrayList<ChannelBean> channelBeens = (ArrayList<ChannelBean>) view.getTag();
                    ((ChannelAdapter) recyclerView.getAdapter()).setmData(channelBeens);
                    ((ChannelAdapter) recyclerView.getAdapter()).notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvContent;
        private LinearLayout linear_click;

        public MyViewHolder(View view) {
            super(view);
            linear_click= view.findViewById(R.id.linear_click);
            tvContent = view.findViewById(R.id.tvContent);
        }
    }
}
