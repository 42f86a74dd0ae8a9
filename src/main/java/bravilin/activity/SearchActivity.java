/*
 * Shows a keyword search screen whose results appear as a two-column grid of square cards, each
 * loading a thumbnail with Picasso. Pressing Enter in the header field or pulling to refresh calls
 * getInformationList, which replaces the infomationBeens list that the inner adapter reads on
 * every bind. Tapping a card collects the image paths of the item's files and writes them as JSON
 * to targets.json on external storage. It also downloads the item's Vuforia archive into bravilin/
 * and, once that succeeds, unzips it and starts the VideoPlayback activity with the name that
 * Unzip returns.
 */
package bravilin.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import bravilin.CustomApplication;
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

/**
 * The adapter is an inner class that reads this field on every call, so replacing the list and
 * then calling notifyDataSetChanged is enough to show new results.
 */
public class SearchActivity extends BaseActivity {

    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    private ArrayList<InfomationBean> infomationBeens = new ArrayList<>();
    @ViewInject(R.id.et_head_editext)
    private EditText et_head_editext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Injection has to run before init and before the listeners below, because until then the
        // @ViewInject fields are still null.
        ViewUtils.inject(this);
        init();
        et_head_editext.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Checking ACTION_DOWN starts one search per Enter press instead of one for the
                // down event and one for the up event.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //隐藏键盘
                    InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    getInformationList();
                }
                // Returning false leaves the key event unconsumed, so the EditText still gets its
                // normal Enter handling.
                return false;
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getInformationList();
            }
        });
    }

    @OnClick(R.id.iv_sao)
    public void iv_sao(View v) {
        finish();
    }


    /**
     * Always asks for the first page of 20 results, so a refresh replaces the list and never
     * appends to it. If the trimmed text is empty, no keywords are set and the request goes out
     * unfiltered.
     */
    public void getInformationList() {
        RequestInfomationBean requestInfomationBean = new RequestInfomationBean();
        ChannelPage channelPage = new ChannelPage();
        channelPage.setPage(1);
        channelPage.setSize(20);
        String keywords = et_head_editext.getText().toString().trim();
        if (keywords == null) keywords = "";
        if (!"".equals(keywords)) requestInfomationBean.setKeywords(keywords);
        requestInfomationBean.setPage(channelPage);
        InformationServlet.getInstance(this).getInformationList(requestInfomationBean, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                InfomationClass infomationClass = JsonUtils.jsonObject(InfomationClass.class, responseInfo.result);
                if (infomationClass != null && infomationClass.getInformation().size() >= 0) {
                    infomationBeens = infomationClass.getInformation();
                    // The whole list is swapped for the server's list rather than merged with the
                    // old one.
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
                // Cleared on both success and failure, so the pull-to-refresh spinner always
                // stops.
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

    public void init() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The layout has two columns, so odd positions are in the right column and only they get a
        // right inset. Positions 0 and 1 make up the first row, so only they get a top inset.
        // Every item gets a left and bottom inset of 20.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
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
        recyclerView.setAdapter(new MyAdapter());
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = getLayoutInflater().inflate(R.layout.layout_item_card, null);
            ViewHolder holder = new ViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        }

        /**
         * RecyclerView calls this three-argument overload, so all binding is done here and the
         * two-argument version is left empty.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position, List<Object> payloads) {
            String title = infomationBeens.get(position).getInformationName();
            String pPath = infomationBeens.get(position).getpPath();
            if (!"".equals(title) && title != null) {
                holder.tvContent.setText(title);
                holder.tvContent.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                holder.tvContent.setText("");
            }
            if (pPath != null && !"".equals(pPath)) {
                holder.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Picasso.with(SearchActivity.this).load(pPath).error(R.mipmap.repishow_logo_header).placeholder(R.mipmap.repishow_logo_header).into(holder.iv);
            } else {
                Picasso.with(SearchActivity.this).cancelRequest(holder.iv);
                holder.iv.setImageResource(R.mipmap.repishow_logo_header);
            }
            // Each bind attaches a new listener, and each listener has its own imageClass. That
            // object is filled with targets below, serialized to targets.json, and serialized
            // again in the download success callback.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                ImageClass imageClass = new ImageClass();

                @Override
                public void onClick(View view) {
                    ArrayList<ImageTarget> targets = new ArrayList<>();
                    ArrayList<InfomationFileBean> infomationFileBeans = infomationBeens.get(position).getFile();
                    if (infomationFileBeans != null && infomationFileBeans.size() > 0) {
                        for (InfomationFileBean infomationFileBean : infomationFileBeans) {
                            ArrayList<InfomationImageBean> infomationImageBeens = infomationFileBean.getpFile();
                            if (infomationImageBeens == null) {
                                continue;
                            }
                            for (InfomationImageBean infomationImageBean : infomationImageBeens) {
                                String imageurl = infomationImageBean.getPath();
                                if (imageurl != null && !"".equals(imageurl)) {
                                    String imageData[] = imageurl.split("/");
                                    ImageTarget target = new ImageTarget(Environment.getExternalStorageDirectory().getPath() + "/bravilin/" + imageData[imageData.length - 1], imageData[imageData.length - 1], infomationFileBean.getPath());

                                    targets.add(target);
                                }
                            }
                        }
                    }

                    // The archive is saved as a file named after the informationId inside
                    // bravilin/. childPath returns null if that name would resolve anywhere else.
                    final String zipPath = infomationBeens.get(position) == null ? null : childPath(Environment.getExternalStorageDirectory().getPath() + "/bravilin/", String.valueOf(infomationBeens.get(position).getInformationId()));
                    // If there is no Vuforia URL or no valid archive path, only a toast is shown
                    // and nothing is downloaded. The targets JSON below is still written.
                    if (infomationBeens.get(position) == null || infomationBeens.get(position).getVuforiaUrl() == null || "".equals(infomationBeens.get(position).getVuforiaUrl()) || zipPath == null) {
                        Toast.makeText(SearchActivity.this, "未发现可识别的文件！", Toast.LENGTH_LONG).show();
                    } else {
                        HttpUtils httpUtils = new HttpUtils();
                        httpUtils.download(infomationBeens.get(position).getVuforiaUrl(), zipPath, new RequestCallBack<File>() {
                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                // The archive is extracted into the same bravilin/ folder. The
                                // name Unzip returns is passed on as "XMLname".
                                String XMLname = FileUtil.Unzip(zipPath, Environment.getExternalStorageDirectory().getPath() + "/bravilin/");

                                Intent intent = new Intent();
                                intent.putExtra("json", new Gson().toJson(imageClass));
                                intent.putExtra("XMLname", XMLname);
                                // The target activity is named by a string, so renaming or moving
                                // that class is not caught at compile time.
                                intent.setClassName(getPackageName(), "bravilin.vuforia.VideoPlayback.app.VideoPlayback.VideoPlayback");
                                startActivity(intent);
                                Log.i("文件", "" + responseInfo.result);
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                Log.i("文件", "" + msg);
                            }
                        });
                    }
                    // This runs after the download has been started, and the success callback
                    // serializes the same imageClass object.
                    imageClass.setImages(targets);
                    try {
                        // Any write failure is only printed, so a failed save does not stop the
                        // click handling.
                        saveSD(new Gson().toJson(imageClass));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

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
                // Each card is a square half the screen width minus 40. For example, a screenW of
                // 1080 gives 520 by 520. The item is inflated with no parent, so these params are
                // set explicitly.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((CustomApplication.screenW - 40) / 2, (CustomApplication.screenW - 40) / 2);

                cardView.setLayoutParams(layoutParams);
            }
        }
    }

    public String getInnerSDCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * Resolves both paths canonically and accepts the name only if it ends up directly inside
     * baseDir. For example, "12" gives baseDir + "12", while "../x" or "a/b" gives null. The
     * returned string joins the uncanonicalized baseDir and name, so baseDir must end with a
     * separator. An IOException also gives null.
     */
    private static String childPath(String baseDir, String name) {
        try {
            File base = new File(baseDir).getCanonicalFile();
            File file = new File(base, name).getCanonicalFile();
            if (base.equals(file.getParentFile())) {
                return baseDir + name;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Overwrites targets.json at the root of external storage on each call. getBytes uses the
     * platform default charset. Errors are passed to the caller, and the stream is closed in
     * finally even if the write fails.
     */
    public static void saveSD(String content) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "targets.json");

        // 打开文件输出流
        OutputStream output = new FileOutputStream(file);
        try {
            output.write(content.getBytes());
        } finally {
            output.close();
        }
    }

}
