/*
 * Binds a list of row maps to list rows. getCount and getItem read the caller's list directly.
 * getView inflates a row only when no recycled view is passed in, then fills its icon, name and
 * size from the map and gives both texts the one typeface.
 */
package com.jc.pugongyingyuedu.jcadapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jc.pugongyingyuedu.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 主界面文件列表的适配器：每行显示图标、文件名和大小
 * Each map holds "icon" (a drawable id), "fileName", "fileSize" and "filePath".
 */
public class FilesListOfMainAdapter extends BaseAdapter
{
    private Context context;
    /**
     * Kept by reference, so later getCount and getView calls see whatever the caller has put in
     * this list.
     */
    private ArrayList<Map<String,Object>> listItems;
    private Typeface tf;

    public FilesListOfMainAdapter(Context context, ArrayList<Map<String,Object>> listItems, Typeface tf)
    {
        this.context=context;
        this.listItems=listItems;
        this.tf=tf;
    }

    @Override
    public int getCount()
    {
        return listItems.size();
    }

    @Override
    public Object getItem(int position)
    {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so an id names a row slot, not a particular file.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if(convertView==null)
        {
            convertView=LayoutInflater.from(context).inflate(R.layout.fileslist_style_main,parent,false);
        }
        Map<String,Object> item=listItems.get(position);
        ImageView icon=convertView.findViewById(R.id.icon_fileslist_style_main);
        TextView name=convertView.findViewById(R.id.name_fileslist_style_main);
        TextView size=convertView.findViewById(R.id.size_fileslist_style_main);
        // The casts expect "icon" to hold an Integer and both texts to be Strings. Another type
        // throws ClassCastException, and a missing "icon" fails on unboxing.
        icon.setImageResource((Integer)item.get("icon"));
        name.setText((String)item.get("fileName"));
        size.setText((String)item.get("fileSize"));
        name.setTypeface(tf);
        size.setTypeface(tf);
        return convertView;
    }
}
