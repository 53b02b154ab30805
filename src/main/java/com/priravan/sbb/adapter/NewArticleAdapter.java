/*
 * Feeds ArticleModel entries into a RecyclerView, optionally wrapped by one header view at
 * position 0 and one footer view at the last position. getItemCount adds one slot for each wrapper
 * that is set. getItemViewType maps each position to header, footer or normal. onCreateViewHolder
 * wraps the given wrapper view or inflates an article row. onBindViewHolder shifts the position
 * back by one when a header exists and only then reads the list. Tapping an article row passes
 * that article's id to the listener set through setOnItemClickListener.
 */
package com.priravan.sbb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priravan.sbb.R;
import com.priravan.sbb.models.ArticleModel;
import com.priravan.sbb.utils.GlideImagesUtil;

import java.util.List;

public class NewArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "NewArticleAdapter";
    /**
     * Optional; it is read at click time, so a listener set after binding still receives clicks.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int articleId);
    }

    private Context context;
    private List<ArticleModel> list;

    /**
     * These values are returned by getItemViewType and handed back to onCreateViewHolder as
     * viewType. TYPE_NORMAL also covers every position when no header or footer is set.
     */
    public static final int TYPE_HEADER = 0; //说明是带有Header的
    public static final int TYPE_FOOTER = 1; //说明是带有Footer的
    public static final int TYPE_NORMAL = 2; //说明是不带有header和footer的
    private View mHeaderView;//头布局
    private View mFooterView;//尾布局
    private RecyclerView recyclerView;


    public NewArticleAdapter(Context context,
                             List<ArticleModel> list) {
        this.context = context;
        this.list = list;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Runs after the field is set, so getItemCount already counts the new slot at position 0.
        notifyItemInserted(0);
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void setFooterView(View footerView) {
        mFooterView = footerView;
        // The footer is counted before the index is taken. With 5 articles and no header,
        // getItemCount is 6 and the insert is reported at position 5.
        notifyItemInserted(getItemCount() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // With neither view set every position is TYPE_NORMAL; otherwise position 0 is TYPE_HEADER
        // when a header is set, the last position is TYPE_FOOTER when a footer is set, and all
        // others are TYPE_NORMAL.
        if (mHeaderView == null && mFooterView == null) {
            return TYPE_NORMAL;
        }
        if (mHeaderView != null && position == 0) {
            //第一个item应该加载Header
            return TYPE_HEADER;
        }
        // With a header, a footer and 3 articles, the count is 5. Position 0 is the header, 1 to 3
        // are articles and 4 is the footer.
        if (mFooterView != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view-type constants are only produced when the matching view is set. The null check
        // keeps a row without a wrapper from being built on a null view.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new ListHolder(mHeaderView);
        }
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new ListHolder(mFooterView);
        }
        // The parent is passed with attachToRoot false so the row takes RecyclerView layout params
        // without being added twice.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_read_article, parent, false);
        return new ListHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_NORMAL) {
            //                有Header时数据下标要减去Header占的一位
            if (mHeaderView != null) {
                // With a header, adapter position 1 reads list index 0. A footer needs no shift
                // because it comes after every article.
                position = position - 1;
            }
            if (holder instanceof ListHolder) {
                ((ListHolder) holder).title.setText(list.get(position).getTitle());
                ((ListHolder) holder).name.setText(list.get(position).getAuthorName());
                ((ListHolder) holder).des.setText(list.get(position).getDes());
                GlideImagesUtil.with(context, list.get(position).getAuthorHeadImageUrl(), ((ListHolder) holder).head, true);
                GlideImagesUtil.with(context, list.get(position).getImageUrl(), ((ListHolder) holder).image, 20);
                // Captured at bind time, so a click reports the article this holder was last bound
                // to.
                final int articleId = list.get(position).getId();
                ((ListHolder) holder).itemV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(articleId);
                        }
                    }
                });
            }
            return;
        }
        getItemViewType(position);

    }

    @Override
    public int getItemCount() {
        // Each set wrapper adds one slot. For example, 4 articles with both a header and a footer
        // give 6.
        if (mHeaderView == null && mFooterView == null) {
            return list.size();
        } else if (mHeaderView == null && mFooterView != null) {
            return list.size() + 1;
        } else if (mHeaderView != null && mFooterView == null) {
            return list.size() + 1;
        } else {
            return list.size() + 2;
        }
    }

    /**
     * One holder type serves all three kinds of row. For header and footer rows the article fields
     * stay null.
     */
    private class ListHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView name;
        TextView des;
        ImageView head;
        ImageView image;
        View itemV;

        public ListHolder(View itemView) {
            super(itemView);
            // Identity checks against the current wrapper views. Those views do not contain the
            // article layout's ids, so the lookups are skipped.
            if (itemView == mHeaderView) {
                return;
            }
            if (itemView == mFooterView) {
                return;
            }
            title = itemView.findViewById(R.id.home_read_article_title);
            name = itemView.findViewById(R.id.home_read_article_name);
            des = itemView.findViewById(R.id.home_read_article_des);
            head = itemView.findViewById(R.id.home_read_article_head);
            image = itemView.findViewById(R.id.home_read_article_image);
            itemV = itemView;
        }
    }

}
