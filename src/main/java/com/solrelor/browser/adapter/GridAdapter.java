/*
 * Supplies the cells of a grid menu, where cell i shows images[i] as its icon and names[i] as its
 * label. getView inflates gridview_item only when the grid hands over no recycled view, and it
 * sets both children every time, so a reused cell never keeps an old icon or label.
 */
package com.solrelor.browser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrelor.browser.R;

/**
 * 弹窗菜单的网格适配器：每格一个图标和名称，names 与 images 按下标一一对应
 */
public class GridAdapter extends BaseAdapter {
    private Context context;
    private String[] names;
    private int[] images;

    public GridAdapter(Context context, String[] names, int[] images) {
        this.context = context;
        this.names = names;
        this.images = images;
    }

    @Override
    public int getCount() {
        // The count comes from names alone, so images must be at least as long, or getView throws
        // for the last positions.
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.item_image)).setImageResource(images[position]);
        ((TextView) convertView.findViewById(R.id.item_text)).setText(names[position]);
        return convertView;
    }
}
