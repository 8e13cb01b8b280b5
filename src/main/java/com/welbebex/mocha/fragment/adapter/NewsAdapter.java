/*
 * Adapts a news list to rows of one layout, filling in the title, content and a formatted date,
 * and opens a text dialog with the full title and content when a row is tapped. Nothing is copied:
 * getItemCount and onBindViewHolder read the passed list each time they run.
 */
package com.welbebex.mocha.fragment.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welbebex.mocha.R;
import com.welbebex.mocha.pro.entity.NewsListInfo;
import com.welbebex.mocha.util.DateUtil;
import com.welbebex.mocha.util.Dialogs;

import java.util.List;

/**
 * Rows of one message-centre tab: title, text and date. Tapping a row shows the whole message.
 * The list is the fragment's own, which it refills before notifyDataSetChanged.
 */
public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<NewsListInfo.Info.DataBean> data;
    /**
     * The tab's news type (0 news, 1 messages, 2 merchants, 3 customer service), also the rows'
     * view type.
     */
    private final int newsType;

    public NewsAdapter(Context context, List<NewsListInfo.Info.DataBean> data, int newsType) {
        this.context = context;
        this.data = data;
        this.newsType = newsType;
    }

    /**
     * Every row gets the same type, so RecyclerView keeps one pool and onCreateViewHolder can
     * ignore viewType.
     */
    @Override
    public int getItemViewType(int position) {
        return newsType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One layout serves every tab, whatever newsType is.
        View view = LayoutInflater.from(context).inflate(R.layout.item_news_sys_new, parent, false);
        return new NewsHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final NewsListInfo.Info.DataBean item = data.get(position);
        NewsHolder newsHolder = (NewsHolder) holder;
        newsHolder.titleText.setText(item.getTitle());
        newsHolder.contentText.setText(item.getContent());
        // createTime goes through DateUtil.formatTimestampJapan with the pattern "yyyy-MM-dd", so
        // only the date part shows.
        newsHolder.dateText.setText(DateUtil.formatTimestampJapan(item.getCreateTime(), "yyyy-MM-dd"));
        // Set on every bind: recycled rows must open the message they show now.
        newsHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast to Activity here, so the adapter must be built with an
                // Activity, as FragmentNewsSystem does with getActivity().
                Dialogs.showTextDialog((Activity) context, item.getTitle(), item.getContent());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks the four views up once per holder, so binding does not search the row again.
     */
    static class NewsHolder extends RecyclerView.ViewHolder {
        final View rootLayout;
        final TextView titleText;
        final TextView contentText;
        final TextView dateText;

        NewsHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rootLayout);
            titleText = itemView.findViewById(R.id.dataTitle);
            contentText = itemView.findViewById(R.id.contentText);
            dateText = itemView.findViewById(R.id.dataText);
        }
    }
}
