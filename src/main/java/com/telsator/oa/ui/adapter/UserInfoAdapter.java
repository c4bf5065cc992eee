/*
 * Lists contacts from a list of maps and shows each contact's photo, name and employee code, with
 * an optional checkbox column for picking contacts. The selection lives in the hosting
 * ContactActivity's checkedList rather than in the adapter, so it outlives row recycling and the
 * activity can read it. Rows are matched to checked entries by employee code. The context must be
 * a ContactActivity, or the casts fail.
 */
package com.telsator.oa.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsator.oa.ui.mianactivity.ContactActivity;
import com.telsator.oa.ui.mianactivity.R;
import com.telsator.oa.utils.CommonUtil;
import com.telsator.oa.utils.ImageFetcher;
import com.telsator.oa.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserInfoAdapter extends BaseAdapter {
    public ArrayList<HashMap<String, Object>> list = null;
    /**
     * When true, getView shows the checkbox column and binds it to checkedList.
     */
    public boolean isShowCheckBox = false;
    private final Context context;
    private final ImageFetcher imageFetcher;

    public UserInfoAdapter(Context context) {
        super();
        this.context = context;
        // Creating the list here gives checked rows a list to join from the first click.
        if (((ContactActivity) this.context).checkedList == null) {
            ((ContactActivity) this.context).checkedList = new ArrayList<Map<String, Object>>();
        }
        // Gets the fetcher through the application context and sets it up once: exit and pause
        // flags off, default contact photo as placeholder.
        this.imageFetcher = ImageFetcher.getInstance(this.context.getApplicationContext());
        this.imageFetcher.setExitTasksEarly(false);
        this.imageFetcher.setPauseWork(false);
        this.imageFetcher.setLoadingImage(R.drawable.contact_default_photo);
    }

    public void setWidthHeigth(int width, int heigth) {
        this.imageFetcher.setImageSize(width, heigth);
    }

    @Override
    public int getCount() {
        return this.list != null ? this.list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.contact_userinfo_listview_item, null);
            vh = new ViewHolder();
            vh.iv = (ImageView) convertView.findViewById(R.id.contact_userinfo_listview_item_iv);
            vh.tv01 = (TextView) convertView.findViewById(R.id.contact_userinfo_listview_item_tv01);
            vh.tv02 = (TextView) convertView.findViewById(R.id.contact_userinfo_listview_item_tv02);
            vh.ll = (LinearLayout) convertView.findViewById(R.id.contact_userinfo_listview_item_ll);
            vh.cb = (CheckBox) convertView.findViewById(R.id.contact_userinfo_listview_item_cb);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        final Map<String, Object> map = this.list.get(position);
        LogUtil.getLog(this.getClass()).outLog(CommonUtil.getMapValue(map, "pic") + "pic");
        // The photo source is the picList value of the row map.
        this.imageFetcher.loadImage(CommonUtil.getMapValue(map, "picList"), vh.iv);

        // The name falls back to the unknown text when it is null or empty; the code below follows
        // the same rule.
        if (CommonUtil.getMapValue(map, "employeename") != null && !"".equals(CommonUtil.getMapValue(map, "employeename"))) {
            vh.tv01.setText(CommonUtil.getMapValue(map, "employeename"));
        } else {
            vh.tv01.setText(this.context.getString(R.string.contact_unknown));
        }
        // Final because the checkbox listener captures it.
        final String employeecode = CommonUtil.getMapValue(map, "employeecode");
        if (employeecode != null && !"".equals(employeecode)) {
            vh.tv02.setText(employeecode);
        } else {
            vh.tv02.setText(this.context.getString(R.string.contact_unknown));
        }
        if (this.isShowCheckBox) {
            // The listener is replaced before setChecked, so the state restored below, which fires
            // the listener, updates this row's map and not the one a recycled view showed earlier.
            vh.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    updateCheckedList(employeecode, ((ContactActivity) context).checkedList, map, isChecked);

                }
            });
            vh.ll.setVisibility(View.VISIBLE);
            // Restoring a state that already matches checkedList changes nothing: a checked row is
            // found and kept, and an unchecked row is not added.
            vh.cb.setChecked(isChecked(employeecode, ((ContactActivity) context).checkedList));
        } else {
            vh.ll.setVisibility(View.GONE);
        }
        // A checkbox that cannot take focus lets the list row itself keep receiving clicks.
        vh.cb.setFocusable(false);
        vh.cb.setFocusableInTouchMode(false);
        return convertView;
    }

    /**
     * Scans for the first entry with the same employee code. Unchecking removes that entry, and
     * checking adds the map only when no match was found. A null or empty code never matches, so
     * such a row is appended each time it is checked.
     */
    private void updateCheckedList(String employeecode, ArrayList<Map<String, Object>> list, Map<String, Object> map,
            boolean isChecked) {
        boolean isHave = false;
        if (list != null && list.size() > 0) {
            Map<String, Object> checkedMap = new HashMap<String, Object>();
            for (int i = 0; i < list.size(); i++) {
                checkedMap = list.get(i);
                if (employeecode != null && !"".equals(employeecode) && employeecode.equals((String) checkedMap.get("employeecode"))) {
                    isHave = true;
                    if (!isChecked) {
                        // Breaking right after the removal keeps the loop from reading shifted
                        // indices.
                        list.remove(i);
                    }
                    break;
                }

            }
        }
        if (!isHave && isChecked && list != null) {
            list.add(map);
        }

    }

    private boolean isChecked(String employeecode, ArrayList<Map<String, Object>> list) {
        boolean isChecked = false;
        if (list != null && list.size() > 0) {
            Map<String, Object> map = new HashMap<String, Object>();
            for (int i = 0; i < list.size(); i++) {
                map = list.get(i);
                // Stored codes are compared as text, so a non-string value still matches by its
                // string form; for example, Integer 7 matches "7".
                if (employeecode != null && !"".equals(employeecode) && employeecode.equals("" + map.get("employeecode"))) {
                    isChecked = true;
                    return isChecked;
                }

            }
        }
        return isChecked;

    }

    class ViewHolder {
        /**
         * Row child views kept in the view's tag, including the checkbox container that stays
         * hidden while isShowCheckBox is false.
         */
        ImageView iv;
        TextView tv01;
        TextView tv02;
        LinearLayout ll;
        CheckBox cb;
    }

}
