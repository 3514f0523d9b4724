/*
 * Shows comments in a bottom sheet. The main list is paged inside a SpringView whose footer asks
 * the caller for more. An overlay panel, ll_comment, lists the replies to one comment. The caller
 * sets data and count before showing, then feeds later pages through addData and addItem, and
 * calls addError when a load fails. Taps are recorded in clickPosition and clickChildPosition,
 * where -1 means nothing is chosen, and getCommentId reads them to pick the id a new reply
 * targets. Like taps are stored in likePosition and likeChildPosition, which likeChange uses to
 * flip the stored like state.
 */
package com.landerex.opera.widget;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.animation.SlideEnter.SlideBottomEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.widget.SpringView;
import com.landerex.opera.R;
import com.landerex.opera.adapter.CommentAdapter;
import com.landerex.opera.adapter.CommentItemAdapter;
import com.landerex.opera.app.BaseTreeAdapter;
import com.landerex.opera.bean.CommentBean;
import com.landerex.widget.IRecyclerView;

import java.util.List;

public class CommentDialog extends BottomBaseDialog<CommentDialog> {
    private IRecyclerView rv_comment,rv_comment_one;
    private RelativeLayout rl_close,rl_comment_close;
    private LinearLayout ll_comment;
    private SpringView sp_content,sv_comment_one;
    private TextView tv_count,et_content;
    private String count;
    private List<CommentBean> data;
    private CommentAdapter commentAdapter;
    private CommentItemAdapter itemAdapter;
    private CommentListener commentListener;
    private CommentOneListener commentOneListener;
    private View view_top;
    /**
     * Index into data of the comment last tapped, or -1 for none. showItem and addItem use it as
     * the row whose replies the panel shows.
     */
    public int clickPosition = -1;
    /**
     * Index within that comment's getComments() list of the tapped reply. It is -1 when the target
     * is the top-level comment itself.
     */
    public int clickChildPosition = -1;
    /**
     * Position pair saved on a like tap and read later by likeChange. A child value of -1 means
     * the like belongs to the top-level comment.
     */
    public int likePosition = -1;
    public int likeChildPosition = -1;

    /**
     * Moves the panel from one own-height below its place (Y delta 1.0) up to its place (0.0).
     * showItem runs it when the reply panel opens.
     */
    TranslateAnimation mShowAction = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
            0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
            0.0f);

    /**
     * Reverse of mShowAction: moves the panel from its place down by its own height. It runs every
     * time the reply panel is closed.
     */
    TranslateAnimation mHiddenAction = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
            0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
            1.0f);

    public CommentDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        // The sheet itself slides in from and out to the bottom. The 300 ms durations set next
        // apply only to the inner reply panel animations.
        showAnim(new SlideBottomEnter());
        dismissAnim( new SlideBottomExit());
        mShowAction.setDuration(300);
        mHiddenAction.setDuration(300);

        // ADJUST_NOTHING keeps the window from resizing or panning when a keyboard opens, so the
        // sheet stays where it is.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        View inflate = View.inflate(getContext(), R.layout.dialog_comment,null);
        rv_comment = inflate.findViewById(R.id.rv_comment);
        rv_comment_one = inflate.findViewById(R.id.rv_comment_one);
        view_top = inflate.findViewById(R.id.view_top);
        view_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top area works like back. If the reply panel is open, it closes the panel
                // and clears the reply target; otherwise it closes the whole dialog.
                if(ll_comment.getVisibility()==View.VISIBLE){
                    clickPosition = -1;
                    clickChildPosition = -1;
                    ll_comment.startAnimation(mHiddenAction);
                    ll_comment.setVisibility(View.GONE);
                }else {
                    dismiss();
                }
            }
        });
        sp_content = inflate.findViewById(R.id.sv_content);
        sp_content.setFooter(new DefaultFooter(getContext()));
        rl_close = inflate.findViewById(R.id.rl_close);
        sp_content.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadmore() {
                // Pulling past the footer only asks for the next page. The footer stays in its
                // loading state until addData or addError calls onFinishFreshAndLoad.
                if(commentListener!=null){
                    commentListener.loadMore();
                }
            }
        });
        rl_comment_close = inflate.findViewById(R.id.rl_comment_close);
        rl_comment_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both click indexes makes getCommentId return "0" again, so a later post
                // targets no comment.
                clickPosition = -1;
                clickChildPosition = -1;
                ll_comment.startAnimation(mHiddenAction);
                ll_comment.setVisibility(View.GONE);
            }
        });
        ll_comment = inflate.findViewById(R.id.ll_comment);
        sv_comment_one = inflate.findViewById(R.id.sv_comment_one);
        sv_comment_one.setFooter(new DefaultFooter(getContext()));
        sv_comment_one.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadmore() {
                // Load-more for the reply panel. The result comes back through addItem, or through
                // addError on failure.
                if(commentOneListener!=null){
                    commentOneListener.loadMore();
                }
            }
        });
        tv_count = inflate.findViewById(R.id.tv_count);
        et_content = inflate.findViewById(R.id.et_content);
        et_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the child index is reset. A new post then targets the top-level comment at
                // clickPosition if one is still set, or no comment otherwise.
                clickChildPosition = -1;
                commentListener.commentAdd();
            }
        });
        rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        sp_content.setFooter(new DefaultFooter(getContext()));
        // Header and footer start disabled. setUiBeforShow turns the footer on only once the
        // adapter has rows.
        sp_content.setEnableHeader(false);
        sp_content.setEnableFooter(false);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        // Each show starts with the reply panel hidden and a new adapter built over the current
        // data list.
        ll_comment.setVisibility(View.GONE);
        commentAdapter = new CommentAdapter(data);
        commentAdapter.setOnTreeItemClickListener(new BaseTreeAdapter.OnTreeItemClickListener() {
            @Override
            public void onTreeItemClick(View view, int position, int childPosition) {
                // Any tap on a row records it as the reply target first. The view id then decides
                // between a like toggle and a plain item click.
                clickPosition = position;
                clickChildPosition = childPosition;
                switch (view.getId()){
                    case R.id.tv_like:
                        if(commentListener!=null){
                            likePosition = position;
                            likeChildPosition = childPosition;
                            // The current is_like value goes to the listener unchanged. The stored
                            // flag is only flipped later, when likeChange is called.
                            commentListener.likeChange(position,childPosition, data.get(position).getIs_like());
                        }
                        break;
                    default:
                        if(commentListener!=null){
                            commentListener.onItemClick(position,childPosition);
                        }
                        break;
                }
            }
        });
        // The count string comes from setCount; if it was never set, the null concatenates as
        // "null" before the suffix.
        tv_count.setText(count+"条评论");
        // Load-more is offered only when the list has at least one row, so an empty list shows no
        // footer.
        if(commentAdapter.getItemCount()!=0){
            sp_content.setEnableFooter(true);
        }else {
            sp_content.setEnableFooter(false);
        }
        rv_comment.setAdapter(commentAdapter);
    }

    /**
     * Stores the list for the next show. If the dialog is already showing, it also rebuilds the
     * adapter and the count text at once.
     */
    public void setData(List<CommentBean> data){
        this.data = data;
        if(isShowing()){
            commentAdapter = new CommentAdapter(this.data);
            commentAdapter.setOnTreeItemClickListener(new BaseTreeAdapter.OnTreeItemClickListener() {
                @Override
                public void onTreeItemClick(View view, int position, int childPosition) {
                    // Unlike the listener set in setUiBeforShow, only non-like taps record the
                    // click indexes here. They go to commentOneListener.commentClick rather than
                    // commentListener.onItemClick.
                    switch (view.getId()){
                        case R.id.tv_like:
                            if(commentListener!=null){
                                likePosition = position;
                                likeChildPosition = childPosition;
                                commentListener.likeChange(position,childPosition, CommentDialog.this.data.get(position).getIs_like());
                            }
                            break;
                        default:
                            if(commentOneListener!=null){
                                clickPosition = position;
                                clickChildPosition = childPosition;
                                commentOneListener.commentClick(position,childPosition);
                            }
                            break;
                    }
                }
            });
            tv_count.setText(count+"条评论");
            if(commentAdapter.getItemCount()!=0){
                sp_content.setEnableFooter(true);
            }else {
                sp_content.setEnableFooter(false);
            }
            rv_comment.setAdapter(commentAdapter);
        }

    }

    public void addData(List<CommentBean> data){
        // Appends the page to the same list object that getData returns, so the click indexes keep
        // pointing into it.
        this.data.addAll(data);
        commentAdapter.notifyDataSetChanged();
        sp_content.onFinishFreshAndLoad();
        // A null or empty page disables the footer and ends paging. For example, a page of 20 rows
        // keeps the footer on and a page of 0 turns it off.
        sp_content.setEnableFooter(data != null && data.size() != 0);
    }

    /**
     * Checks run from the outer index inward. No comment chosen gives "0", a comment with no reply
     * chosen gives its own id, and otherwise the reply's id is returned.
     */
    public String getCommentId(){
        if(clickPosition==-1){
            return "0";
        }else if(clickChildPosition==-1){
            return data.get(clickPosition).getId();
        }else {
            return data.get(clickPosition).getComments().get(clickChildPosition).getId();
        }
    }

    /**
     * Flips the like flag and adjusts the count at likePosition and likeChildPosition. For
     * example, is_like 0 with 5 likes becomes is_like 1 with 6, and a second call restores 0 and
     * 5.
     */
    public void likeChange(){
        if(likeChildPosition==-1){
            if(data.get(likePosition).getIs_like()==0){
                data.get(likePosition).setIs_like(1);
                data.get(likePosition).setLikes(data.get(likePosition).getLikes()+1);
            }else {
                data.get(likePosition).setIs_like(0);
                data.get(likePosition).setLikes(data.get(likePosition).getLikes()-1);
            }
        }else {
            if(data.get(likePosition).getComments().get(likeChildPosition).getIs_like()==0){
                data.get(likePosition).getComments().get(likeChildPosition).setIs_like(1);
                data.get(likePosition).getComments().get(likeChildPosition). setLikes(data.get(likePosition).getComments().get(likeChildPosition).getLikes()+1);
            }else {
                data.get(likePosition).getComments().get(likeChildPosition).setIs_like(0);
                data.get(likePosition).getComments().get(likeChildPosition).setLikes(data.get(likePosition).getComments().get(likeChildPosition).getLikes()-1);
            }
        }
        // Both lists are told to redraw. itemAdapter stays null until showItem runs; in that case
        // the catch absorbs the exception after the main list has already been refreshed.
        try {
            commentAdapter.notifyDataSetChanged();
            itemAdapter.notifyDataSetChanged();
        }catch (Exception ignored){

        }
    }

    /**
     * Gives the same outcomes as getCommentId but tests the child index first, so it reads
     * clickPosition whenever a reply is chosen.
     */
    public String getCommentItemId(){
        if(clickChildPosition==-1){
            if(clickPosition==-1){
                return "0";
            }else {
                return data.get(clickPosition).getId();
            }
        }else {
            return data.get(clickPosition).getComments().get(clickChildPosition).getId();
        }
    }

    /**
     * Opens the reply panel for the comment at clickPosition, which must already be set and not
     * -1. The passed bean replaces that row in data, so the main list and the panel read the same
     * object.
     */
    public void showItem(CommentBean bean){
        ll_comment.startAnimation(mShowAction);
        ll_comment.setVisibility(View.VISIBLE);
        data.set(clickPosition,bean);
        itemAdapter = new CommentItemAdapter(data.get(clickPosition));
        itemAdapter.setOnTreeItemClickListener(new BaseTreeAdapter.OnTreeItemClickListener() {
            @Override
            public void onTreeItemClick(View view, int position, int childPosition) {
                // Panel taps keep clickPosition as the parent and record childPosition as the
                // reply target.
                clickChildPosition = childPosition;
                switch (view.getId()){
                    case R.id.tv_like:
                    // A tap on the comment count is handled the same way as a like tap.
                    case R.id.tv_comment_count:
                        if(commentOneListener!=null){
                            likePosition = clickPosition;
                            likeChildPosition = childPosition;
                            commentOneListener.likeChange(clickPosition,childPosition);
                        }
                        break;
                    default:
                        if(commentOneListener!=null){
                            // The plain-click path passes the panel's position, not childPosition,
                            // as the second argument.
                            commentOneListener.commentClick(clickPosition,position);
                        }
                        break;
                }
            }
        });
        rv_comment_one.setAdapter(itemAdapter);
    }

    public void addItem(CommentBean bean){
        // Appends the next page of replies to the comment at clickPosition. The footer stays on
        // only if that page held replies.
        data.get(clickPosition).getComments().addAll(bean.getComments());
        itemAdapter.notifyDataSetChanged();

        sv_comment_one.onFinishFreshAndLoad();
        sv_comment_one.setEnableFooter(bean.getComments() != null && bean.getComments().size() != 0);
    }

    /**
     * A failed load stops the loading state on both lists and leaves both footers enabled, so
     * pulling again retries.
     */
    public void addError(){
        sp_content.onFinishFreshAndLoad();
        sp_content.setEnableFooter(true);
        sv_comment_one.onFinishFreshAndLoad();
        sv_comment_one.setEnableFooter(true);
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setCommentListener(CommentListener commentListener) {
        this.commentListener = commentListener;
    }

    public void setCommentOneListener(CommentOneListener commentOneListener) {
        this.commentOneListener = commentOneListener;
    }

    public int getClickPosition() {
        return clickPosition;
    }

    public int getClickChildPosition() {
        return clickChildPosition;
    }

    public List<CommentBean> getData() {
        return data;
    }
}
