/*
 * Fills a fixed list of contact detail rows. Each position pairs a title and an icon with a key,
 * and the row's value is looked up by that key in a map the caller sets. The row count follows the
 * title array from resources, and missing data shows a placeholder text.
 */
package com.telsator.oa.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsator.oa.ui.mianactivity.R;

import java.util.Map;

/**
 * 
 * 功能 通讯录详细页面的适配器<br>
 */
public class UserDetailAdapter extends BaseAdapter {
    /**
     * Set from outside; null makes every row show the unknown text.
     */
    public Map<String, Object> map = null;
    private final Context context;
    private String[] titles = null;
    /**
     * Keys into map, matched by position with titles and titlesImages, so the three arrays must
     * line up; for example, row 2 takes titles[2], titlesImages[2] and values[2].
     */
    private String[] values;
    private int[] titlesImages = { R.drawable.contact_detail_item_employeecode, R.drawable.contact_detail_item_employeename,
            R.drawable.contact_detail_item_qq, R.drawable.contact_detail_item_mobilephone, R.drawable.contact_detail_item_phonenumber,
            R.drawable.contact_detail_item_job };

    public UserDetailAdapter(Context context) {
        super();
        this.context = context;
        this.titles = this.context.getResources().getStringArray(R.array.contact_detail_title);
        this.values = this.context.getResources().getStringArray(R.array.contact_detail_value);
    }

    @Override
    public int getCount() {
        // Null titles give an empty list.
        return this.titles != null ? this.titles.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // Inflates the row and caches its three child views once; recycled rows get them back from
        // the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.contact_detail_listview_item, null);
            vh = new ViewHolder();
            vh.iv = (ImageView) convertView.findViewById(R.id.contact_detail_iv);
            vh.tv01 = (TextView) convertView.findViewById(R.id.contact_detail_title_tv);
            vh.tv02 = (TextView) convertView.findViewById(R.id.contact_detail_value_tv);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.iv.setImageResource(this.titlesImages[position]);
        vh.tv01.setText(this.titles[position]);
        // A value is shown when the key maps to a non-null value. Every other row shows the unknown text.
        if (this.map != null) {
            if (this.map.get(this.values[position]) != null) {
                // Concatenating with an empty string turns any non-null object into its text, so a
                // stored number 12 shows as 12.
                vh.tv02.setText("" + this.map.get(this.values[position]));
            } else {

                vh.tv02.setText(this.context.getString(R.string.contact_detail_unknown));
            }
        } else {
            vh.tv02.setText(this.context.getString(R.string.contact_detail_unknown));
        }

        return convertView;
    }

    /**
     * 
     * 功能：列表项控件的缓存<br>
     */
    class ViewHolder {
        /**
         * Held per row view so getView skips findViewById when a view is reused.
         */
        ImageView iv;
        TextView tv01;
        TextView tv02;
    }

}
