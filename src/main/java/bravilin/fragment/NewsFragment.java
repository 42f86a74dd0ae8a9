/*
 * Shows one channel's information items as a two-column grid of square cards and, when a card is
 * tapped, prepares and starts a recognition view for that item. On creation it requests page 1 (20
 * items) for the channelId argument, and pull-to-refresh repeats that same request. Each
 * successful response replaces the infomationBeens list that the adapter reads, then notifies the
 * adapter. A tap gathers the item's images into an ImageClass, writes it as JSON to targets.json,
 * downloads the item's archive into the bravilin folder, unzips it there and starts VideoPlayback
 * with the JSON and the unzip result.
 */
package bravilin.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import bravilin.CustomApplication;
import bravilin.activity.ChannelPage;
import bravilin.activity.RequestInfomationBean;
import bravilin.bean.ImageClass;
import bravilin.bean.ImageTarget;
import bravilin.bean.InfomationBean;
import bravilin.bean.InfomationClass;
import bravilin.bean.InfomationFileBean;
import bravilin.bean.InfomationImageBean;
import bravilin.qingfeng.com.bravilin.R;
import bravilin.servlet.InformationServlet;
import bravilin.util.FileUtil;
import bravilin.util.JsonUtils;

public class NewsFragment extends BaseFragment {

    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    private InfomationClass infomationClass;
    /**
     * Backing list for the adapter. It starts empty, so getItemCount is 0 before the first
     * response, and each successful load replaces it whole instead of appending to it.
     */
    private ArrayList<InfomationBean> infomationBeens = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content, container, false);
        ViewUtils.inject(this, view);
        // init has to run before the request, because it installs the adapter that the success
        // callback fetches through getAdapter() in order to notify it.
        init();
        RequestInfomationBean requestInfomationBean = new RequestInfomationBean();
        ChannelPage channelPage = new ChannelPage();
        channelPage.setPage(1);
        channelPage.setSize(20);
        requestInfomationBean.setPage(channelPage);
        // The fragment must be created with an arguments bundle; if getArguments() returned null
        // this line would throw.
        String channelId = getArguments().getString("channelId");
        requestInfomationBean.setChannelId(channelId);
        InformationServlet.getInstance(getActivity()).getInformationList(requestInfomationBean, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                InfomationClass infomationClass = JsonUtils.jsonObject(InfomationClass.class, responseInfo.result);
                if (infomationClass != null && infomationClass.getInformation() != null && infomationClass.getInformation().size() >= 0) {
                    // Swaps in the response list. The adapter reads this field on every call, so
                    // reassigning it and calling notifyDataSetChanged is enough to redraw the
                    // grid.
                    infomationBeens = infomationClass.getInformation();
                    recyclerView.getAdapter().notifyDataSetChanged();

                }
                // The refresh spinner is cleared on success and on failure, including when the
                // body did not parse into a usable list.
                swipeRefreshLayout.setRefreshing(false);
                Log.i("成功", responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                swipeRefreshLayout.setRefreshing(false);
                Log.i("失败", error.getMessage());
            }
        });
        // Pull-to-refresh reloads page 1 only, so after a refresh the grid shows the first 20
        // items again.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                RequestInfomationBean requestInfomationBean = new RequestInfomationBean();
                ChannelPage channelPage = new ChannelPage();
                channelPage.setPage(1);
                channelPage.setSize(20);
                requestInfomationBean.setPage(channelPage);
                String channelId = getArguments().getString("channelId");
                requestInfomationBean.setChannelId(channelId);
                InformationServlet.getInstance(getActivity()).getInformationList(requestInfomationBean, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        InfomationClass infomationClass = JsonUtils.jsonObject(InfomationClass.class, responseInfo.result);
                        if (infomationClass != null && infomationClass.getInformation() != null && infomationClass.getInformation().size() >= 0) {
                            infomationBeens = infomationClass.getInformation();
                            recyclerView.getAdapter().notifyDataSetChanged();

                        }
                        swipeRefreshLayout.setRefreshing(false);
                        Log.i("成功", responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        swipeRefreshLayout.setRefreshing(false);
                        Log.i("失败", error.getMessage());
                    }
                });
            }
        });
        return view;
    }

    /**
     * Sets up the grid once per view: two columns, spacing decoration, and an adapter that reads
     * infomationBeens.
     */
    public void init() {

        //设置布局管理器
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        //设置Item分割线
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                                 RecyclerView.State state) {
                // Every card gets 20px on the left and bottom. Odd positions, the right column in
                // a 2-span grid, also get 20px on the right, and positions 0 and 1 (the first row)
                // get 20px on top. Example: position 3 gets left, right and bottom 20 and no top.
                outRect.left = 20;
                outRect.bottom = 20;
                if (parent.getChildLayoutPosition(view) % 2 == 1) {
                    outRect.right = 20;
                }
                if (parent.getChildLayoutPosition(view) == 0 || parent.getChildLayoutPosition(view) == 1) {
                    outRect.top = 20;
                }
            }
        });
        //设置Adapter
        recyclerView.setAdapter(new MyAdapter());
    }


    /**
     * Writes content to targets.json at the root of external storage; FileOutputStream truncates,
     * so earlier content is replaced. getBytes uses the platform default charset. The stream is
     * closed in finally even when the write fails, and any exception goes to the caller.
     */
    public static void saveSD(String content) throws Exception {

        // 写入外部存储根目录下的 targets.json
        File file = new File(Environment.getExternalStorageDirectory(), "targets.json");
        if (file != null && !file.exists()) {
            file.createNewFile();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(content.getBytes());
        } finally {
            out.close();
        }
    }

    /**
     * Returns <external>/bravilin/<id>, or null if canonicalizing fails or the resolved path is
     * not inside the bravilin folder. Example: id 42 resolves to .../bravilin/42 and is returned,
     * while an id like ../x resolves outside and gives null. The separator added to basePath keeps
     * a sibling such as bravilin2 from passing the prefix test. A null id becomes the name "null"
     * through String.valueOf.
     */
    private static String resolveDownloadPath(String informationId) {
        String name = String.valueOf(informationId);
        File base = new File(Environment.getExternalStorageDirectory(), "bravilin");
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            String targetPath = new File(base, name).getCanonicalPath();
            if (targetPath.startsWith(basePath)) {
                return Environment.getExternalStorageDirectory().getPath() + "/bravilin/" + name;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Holds no data of its own and reads the outer infomationBeens field, so replacing that field
     * and notifying is how the grid updates.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated with no parent, so the item root's layout params are not applied;
            // ViewHolder gives the card explicit square params instead.
            View v = getActivity().getLayoutInflater().inflate(R.layout.layout_item_card, null);
            return new ViewHolder(v);
        }

        /**
         * Left empty because RecyclerView binds through the three-argument overload below, whose
         * default implementation would forward here.
         */
        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {

        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position, List<Object> payloads) {
            String title = infomationBeens.get(position).getInformationName();
            String pPath = infomationBeens.get(position).getpPath();
            // Empty or null titles become "" so a recycled holder never keeps the previous item's
            // text.
            if (!"".equals(title) && title != null) {
                holder.tvContent.setText(title);
                holder.tvContent.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                holder.tvContent.setText("");
            }
            // With a cover path, Picasso loads it center-cropped and shows the logo while loading
            // and on error. Without one, any pending load into this recycled view is cancelled
            // first, so it cannot overwrite the logo set next.
            if (pPath != null && !"".equals(pPath)) {
                holder.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Picasso.with(getContext())
                        .load(pPath)
                        .error(R.mipmap.repishow_logo_header)
                        .placeholder(R.mipmap.repishow_logo_header)
                        .into(holder.iv);
            } else {
                Picasso.with(getContext()).cancelRequest(holder.iv);
                holder.iv.setImageResource(R.mipmap.repishow_logo_header);
            }
            // Every bind attaches a new listener, replacing the one from the holder's previous
            // item; position is captured at bind time.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                // Kept on the listener so the download callback can serialize the same targets
                // that were written to targets.json.
                private ImageClass imageClass;

                @Override
                public void onClick(View view) {

                    imageClass = new ImageClass();
                    ArrayList<ImageTarget> targets = new ArrayList<>();
                    ArrayList<InfomationFileBean> infomationFileBeans = infomationBeens.get(position).getFile();
                    // Flattens all file groups: each non-empty image path in a group's pFile
                    // becomes one target, and groups without pFile are skipped.
                    if (infomationFileBeans != null && infomationFileBeans.size() > 0) {
                        for (InfomationFileBean infomationFileBean : infomationFileBeans) {
                            ArrayList<InfomationImageBean> infomationImageBeens = infomationFileBean.getpFile();
                            if (infomationImageBeens == null) {
                                continue;
                            }
                            for (InfomationImageBean infomationImageBean : infomationImageBeens) {
                                String imageurl = infomationImageBean.getPath();
                                if (imageurl != null && !"".equals(imageurl)) {
                                    // The last path segment becomes the local file name in the
                                    // bravilin folder. Example: a/b/pic.jpg gives pic.jpg and the
                                    // local path <external>/bravilin/pic.jpg, passed along with
                                    // the group's own path.
                                    String[] parts = imageurl.split("/");
                                    ImageTarget target = new ImageTarget(Environment.getExternalStorageDirectory().getPath()+"/bravilin/" + parts[parts.length - 1], parts[parts.length - 1], infomationFileBean.getPath());
                                    targets.add(target);
                                }
                            }
                        }
                    }
                    // Even with no targets an empty list is stored, so after a successful write
                    // targets.json never holds the previous item's list.
                    imageClass.setImages(targets);
                    // A write failure is only logged; the download and launch still go ahead.
                    try {
                        saveSD(new Gson().toJson(imageClass));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // The download runs only when the item exists, its id resolves inside the
                    // bravilin folder and its vuforiaUrl is non-empty; otherwise a toast reports
                    // that no recognition file was found.
                    final String downloadPath = infomationBeens.get(position) != null ? resolveDownloadPath(infomationBeens.get(position).getInformationId()) : null;
                    if (infomationBeens.get(position) != null && downloadPath != null && infomationBeens.get(position).getVuforiaUrl()!=null && !"".equals(infomationBeens.get(position).getVuforiaUrl())) {
                        new HttpUtils().download(infomationBeens.get(position).getVuforiaUrl(), downloadPath, new RequestCallBack<File>() {
                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                // The archive saved under bravilin/<id> is unzipped into the
                                // bravilin folder itself, and Unzip's return value is passed on as
                                // the XMLname extra.
                                String XMLname=	FileUtil.Unzip(downloadPath, Environment.getExternalStorageDirectory().getPath()+"/bravilin/");
                                // The callback can arrive after the fragment has left its
                                // activity. With no activity there is no package name or context
                                // to start from, so the launch is dropped.
                                if (getActivity() == null) {
                                    return;
                                }
                                Intent i = new Intent();
                                i.putExtra("json", new Gson().toJson(imageClass));
                                i.putExtra("XMLname", XMLname);
                                // The target activity is named by a string, so renaming that class
                                // breaks this launch without a compile error.
                                i.setClassName(getActivity().getPackageName(), "bravilin.vuforia.VideoPlayback.app.VideoPlayback.VideoPlayback");
                                startActivity(i);
                                Log.i("文件", "" + responseInfo.result);
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // The toast needs an attached activity for its context, so it is
                                // skipped after detach, while the message is still logged.
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "下载可识别的文件失败！", Toast.LENGTH_LONG).show();
                                }
                                Log.i("文件", "" + msg);
                            }
                        });
                    } else {
                        Toast.makeText(getActivity(), "未发现可识别的文件！", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        /**
         * Reads the current field, the same one onBindViewHolder indexes, so the count and the
         * positions stay consistent after a swap.
         */
        @Override
        public int getItemCount() {
            return infomationBeens.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            @ViewInject(R.id.tvContent)
            private TextView tvContent;
            @ViewInject(R.id.iv)
            private ImageView iv;
            @ViewInject(R.id.cardview)
            private CardView cardView;

            public ViewHolder(View itemView) {
                super(itemView);
                ViewUtils.inject(this, itemView);
                // Cards are square, with side (screenW - 40) / 2 using integer division; for
                // screenW 1080 each side is 520.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((CustomApplication.screenW - 40) / 2, (CustomApplication.screenW - 40) / 2);
                cardView.setLayoutParams(layoutParams);
            }
        }
    }
}
