// Stand-in for com.flyco.dialog.widget.NormalListDialog (FlycoDialog library), written from the app's calls:
// a list of text items under an optional title; a click on an item calls OnOperItemClickL with its position.
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.base.BaseDialog;

public class NormalListDialog extends BaseDialog<NormalListDialog> {

    private final String[] items;
    private String title = "提示";
    private boolean titleShow = true;
    private int titleBgColor = Color.parseColor("#303030");
    private int dividerColor = Color.parseColor("#DDDDDD");
    private OnOperItemClickL onOperItemClickL;

    private TextView tvTitle;
    private ListView listView;

    public NormalListDialog(Context context, String[] items) {
        super(context);
        this.items = items == null ? new String[0] : items;
    }

    public NormalListDialog title(String title) {
        this.title = title;
        return this;
    }

    public NormalListDialog isTitleShow(boolean titleShow) {
        this.titleShow = titleShow;
        return this;
    }

    public NormalListDialog titleBgColor(int titleBgColor) {
        this.titleBgColor = titleBgColor;
        return this;
    }

    public NormalListDialog dividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL onOperItemClickL) {
        this.onOperItemClickL = onOperItemClickL;
    }

    private int dp(float v) {
        return (int) (v * getContext().getResources().getDisplayMetrics().density);
    }

    @Override
    public View onCreateView() {
        final Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(6));
        root.setBackground(bg);

        tvTitle = new TextView(context);
        tvTitle.setTextSize(16);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setGravity(Gravity.CENTER_VERTICAL);
        tvTitle.setPadding(dp(16), dp(12), dp(16), dp(12));
        root.addView(tvTitle);

        listView = new ListView(context);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.length;
            }

            @Override
            public Object getItem(int position) {
                return items[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
                tv.setText(items[position]);
                tv.setTextSize(15);
                tv.setTextColor(Color.parseColor("#303030"));
                tv.setGravity(Gravity.CENTER);
                tv.setMinHeight(dp(48));
                return tv;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onOperItemClickL != null) {
                    onOperItemClickL.onOperItemClick(parent, view, position, id);
                }
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void setUiBeforShow() {
        tvTitle.setText(title);
        tvTitle.setBackgroundColor(titleBgColor);
        tvTitle.setVisibility(titleShow ? View.VISIBLE : View.GONE);
        listView.setDivider(new ColorDrawable(dividerColor));
        listView.setDividerHeight(1);
    }
}
