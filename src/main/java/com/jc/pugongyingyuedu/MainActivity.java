/*
 * A file browser that lists one directory at a time in a ListView and shows that directory's .txt
 * files as a horizontal shelf in a RecyclerView. It starts at /mnt/sdcard, or at / when that path
 * does not exist. Tapping a folder descends into it and pushes the current scroll position onto a
 * stack. Back goes up one level and restores that position. Files open by extension: text files go
 * to ReadingActivity, and everything else goes to the system through ACTION_VIEW. Every caller
 * sets currentParent, currentFiles and dangqianlujing and replaces muluItems with an empty list
 * before calling inflateListView, because that method only appends.
 */
package com.jc.pugongyingyuedu;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jc.pugongyingyuedu.jcadapter.FilesListOfMainAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Stack;

public class MainActivity extends AppCompatActivity
{
    /**
     * Static path string. It is set on every item tap and every step back, and inflateListView
     * compares it against a fixed set of storage roots to decide whether the tag icon is shown.
     */
    static String dangqianlujing;  //当前路径
    TextView filePathView;         //显示路径
    ListView filesListView;        //文件列表组件
    /**
     * The click handler indexes this array by list position, so it must stay in the same order as
     * the rows that inflateListView builds from it.
     */
    File[] currentFiles;           //当前目录下的文件
    File currentParent;            //当前路径
    /**
     * Loaded once in onCreate and restarted each time the tag becomes visible again.
     */
    static Animation animation;

    private RecyclerView mRecyclerView;
    private RecyclerViewAdapter recyclerViewAdapter;
    private Typeface tf;
    private AssetManager mgr;
    /**
     * Time of the last back press at the filesystem root; it starts at 0, so the first such press
     * can never exit.
     */
    private long startTime;

    /**
     * Holds one single-entry map per .txt file in the current listing. The shelf adapter reads it
     * by position.
     */
    private ArrayList<Map<String,String>> muluItems=new ArrayList<Map<String,String>>();//目录数据
    /**
     * Maps each trimmed .txt file name to its full path; the shelf click looks up its label text
     * here, and a later file with the same name replaces the stored path.
     */
    private Map<String,String> muluPathItems=new HashMap<String,String>();//目录路径
    /**
     * Twelve cover images; each shelf item gets one at random on every bind.
     */
    int[] txttupian = {R.drawable.book0, R.drawable.book1, R.drawable.book2, R.drawable.book3, R.drawable.book4,
            R.drawable.book5, R.drawable.book6, R.drawable.book7, R.drawable.book8, R.drawable.book9, R.drawable.book10,
            R.drawable.book11};
    /**
     * Holds one first-visible position per successful descent; an entry is removed only when a
     * listing is rendered with flag 1.
     */
    Stack huiFuMuLuWeiZhiStack=new Stack();//用于存储目录的位置
    ImageView  biaoqianView = null;//标签
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The font is created once here and shared by the list adapter and every shelf label.
        super.onCreate(savedInstanceState);
        mgr=getAssets();//获取assets对象
        tf= Typeface.createFromAsset(mgr, "fonts/myfontstyle.ttf");//根据路径得到Typeface
        // 以下代码这段代码的目的就是为了android4.4设置状态栏透明使用的。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // The layout must be set before any findViewById call below, or those calls return null.
        setContentView(R.layout.activity_main);//设置界面
        //组件加载部分
        filesListView = findViewById(R.id.fileslist_main);
        filePathView = findViewById(R.id.path_statusbar_main);
        biaoqianView=findViewById(R.id.biaoqian_main);
        //标签动画效果实现
        animation=AnimationUtils.loadAnimation(this,R.anim.biaoqian_rotate_main);
        biaoqianView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Shows the about dialog; the tag has no other action.
                tiShiDialogMain();
            }
        });
        biaoqianView.startAnimation(animation);
        //跳转到webView界面
        ImageView ie=findViewById(R.id.ieimg);
        ie.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The bundle is empty, so WebActivity receives no extras.
                Bundle bundle=new Bundle();
                ComponentName comp=new ComponentName(MainActivity.this,WebActivity.class);
                Intent intent = new Intent();
                intent.setComponent(comp);
                intent.putExtras(bundle);
                MainActivity.this.startActivity(intent);
            }
        });
        //赋值数据加载sdcard
        File sdcard = new File("/mnt/sdcard/");
        // "/mnt/sdcard" is one of the roots tested in inflateListView, so the tag stays visible on
        // the first listing even when the code falls back to "/".
        dangqianlujing="/mnt/sdcard";
        // If the SD card path is missing, the whole filesystem root is listed instead; listFiles
        // can return null there, and inflateListView treats null as an empty list.
        if(sdcard.exists())
        {
            currentParent = sdcard;
            currentFiles = sdcard.listFiles();
            muluItems=new ArrayList<Map<String,String>>();
            // Flag 0 means a fresh listing, so no saved scroll position is restored.
            inflateListView(currentFiles,0);
        }
        else
        {
            File root2 = new File("/");
            currentParent = root2;
            currentFiles = root2.listFiles();
            muluItems=new ArrayList<Map<String,String>>();
            inflateListView(currentFiles,0);
        }
        filesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
                // Recorded for files as well as folders, before the type is checked.
                dangqianlujing=currentFiles[pos].toString();
                // Files are dispatched by suffix; the first branch that matches starts an activity
                // and returns.
                if (currentFiles[pos].isFile()){

                    String fileName = currentFiles[pos].toString();
                    //以下为打开相应的txt文件时的效果
                    if (fileName.endsWith(".txt") || fileName.endsWith(".TXT")) {
                        Bundle bundle=new Bundle();
                        // Both extras carry the full path string; the list tap and the shelf tap
                        // send the same pair.
                        bundle.putString("path",fileName);
                        bundle.putString("name",currentFiles[pos].toString());
                        ComponentName comp=new ComponentName(MainActivity.this,ReadingActivity.class);
                        Intent intent = new Intent();
                        intent.setComponent(comp);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        return;
                    }


                    if (fileName.endsWith(".png")||fileName.endsWith(".jpg")||fileName.endsWith(".bmp")||fileName.endsWith(".jpeg")
                            ||fileName.endsWith(".png"))
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        File file = new File(currentFiles[pos].toString());
                        Uri mUri = Uri.fromFile(file);
                        intent.setDataAndType(mUri, "image/*");
                        MainActivity.this.startActivity(intent);
                        return;
                    }
                    if (fileName.endsWith(".mkv")||fileName.endsWith(".mp4")||fileName.endsWith(".avi")||fileName.endsWith(".flv")
                            ||fileName.endsWith(".rmvb")||fileName.endsWith(".rm")||fileName.endsWith(".wmv")||fileName.endsWith(".mpeg"))
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        File file = new File(currentFiles[pos].toString());
                        Uri mUri = Uri.fromFile(file);
                        intent.setDataAndType(mUri, "video/*");
                        MainActivity.this.startActivity(intent);
                        return;
                    }
                    // Audio uses the same suffixes that inflateListView uses to pick the music
                    // icon.
                    if (fileName.toString().endsWith(".mp3") || fileName.toString().endsWith(".wav") || fileName.toString().endsWith(".wma"))
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        File file = new File(currentFiles[pos].toString());
                        Uri mUri = Uri.fromFile(file);
                        intent.setDataAndType(mUri, "audio/*");
                        MainActivity.this.startActivity(intent);
                        return;
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    File file = new File(currentFiles[pos].toString());
                    Uri mUri = Uri.fromFile(file);
                    intent.setDataAndType(mUri, "*/*");
                    MainActivity.this.startActivity(intent);
                }
                else
                {
                    // listFiles returns null for a folder that cannot be read; that case and an
                    // empty folder both show a toast and leave the listing unchanged.
                    File[] tmp = currentFiles[pos].listFiles();
                    if (tmp == null || tmp.length == 0)
                    {
                        Toast.makeText(MainActivity.this, "该文件夹下没有文件!", Toast.LENGTH_SHORT)
                                .show();
                    }
                    else
                    {
                        // The scroll position is saved before the listing changes, so that back
                        // can return to the same spot.
                        huiFuMuLuWeiZhiStack.push(filesListView.getFirstVisiblePosition());
                        currentParent = currentFiles[pos];
                        currentFiles = tmp;
                        // The shelf data is cleared first because inflateListView only appends to
                        // it.
                        muluItems=new ArrayList<Map<String,String>>();
                        inflateListView(currentFiles,0);
                    }
                }
            }
        });

    }
    /**
     * 同时加载ListView 和RecyclerView部分的方法
     * flag作为标识,判断是否返回到上一级目录
     */
    private void inflateListView(File[] files,int flag)
    {
        /*******************************ListView部分的数据加载*****************************/
        if(dangqianlujing.equals("/storage/emulated")||dangqianlujing.equals("/storage/sdcard0")||dangqianlujing.equals("/sdcard")||
                dangqianlujing.equals("/storage/emulated/legacy")||dangqianlujing.equals("/storage/emulated/0")||dangqianlujing.equals("/mnt/sdcard"))
        {
            // The tag is shown only at the storage roots listed above; anywhere else it is hidden.
            biaoqianView.setVisibility(View.VISIBLE);
            biaoqianView.startAnimation(animation);
        }
        else
        {
            // A view that still runs an animation is drawn even when GONE.
            biaoqianView.clearAnimation();
            biaoqianView.setVisibility(View.GONE);
        }
        //无法读取的目录按空目录处理
        if(files==null)
        {
            files=new File[0];
        }
        // Each row map holds "icon", "fileName", "fileSize" and "filePath". Rows are added in the
        // same order as files, so a row's position indexes currentFiles.
        ArrayList<Map<String,Object>> listItems =new ArrayList<Map<String,Object>>();
        for (int i = 0; i < files.length; i++)
        {
            //数据
            Map<String, Object> listItem = new HashMap<String,Object>();
            // This map stays empty unless the entry is a text file; only non-empty maps reach the
            // shelf.
            Map<String, String> muluItem = new HashMap<String,String>();
            //判断文件的类型设置图标
            if(files[i].isDirectory())
            {
                listItem.put("icon",R.drawable.folders);
            }
            else
            {
                if (files[i].toString().endsWith(".txt")||files[i].toString().endsWith(".TXT"))
                {
                    listItem.put("icon", R.drawable.txt);
                    // The trimmed name is both the shelf label and the key in muluPathItems, so
                    // the shelf click can find the path from the label alone.
                    muluItem.put("muluname",files[i].getName().toString().trim());
                    muluPathItems.put(files[i].getName().toString().trim(),files[i].toString().trim());

                }
                else if (files[i].toString().endsWith(".mp3")||files[i].toString().endsWith(".wav")||files[i].toString().endsWith(".wma"))
                {
                    listItem.put("icon", R.drawable.music);
                }
                else if(files[i].toString().endsWith(".mp4")||files[i].toString().endsWith(".avi")||files[i].toString().endsWith(".flv")
                        ||files[i].toString().endsWith(".rmvb")||files[i].toString().endsWith(".rm")||files[i].toString().endsWith(".wmv")
                        ||files[i].toString().endsWith(".mpeg"))
                {
                    listItem.put("icon",R.drawable.video);
                }
                else if (files[i].toString().endsWith(".png")||files[i].toString().endsWith(".jpg")||files[i].toString().endsWith(".bmp")
                        ||files[i].toString().endsWith(".jpeg")||files[i].toString().endsWith(".png")||files[i].toString().endsWith(".PNG")||files[i].toString().endsWith(".JPG")
                        ||files[i].toString().endsWith(".BMP")||files[i].toString().endsWith(".JPEG"))
                {
                    listItem.put("icon",R.drawable.pic0);
                }
                else
                {
                    listItem.put("icon", R.drawable.file);
                }
            }
            //文件的管理
            if(files[i].isFile())
            {
                listItem.put("filePath",files[i].toString().trim());
                String filename=files[i].getName();
                //按文件大小选择显示的单位
                float size_gb=Math.round(files[i].length()/1000f/1000f/1000f * 100)/100f;
                float size_mb=Math.round(files[i].length()/1000f/1000f* 100)/100f;
                float size_kb=Math.round(files[i].length()/1000f * 100)/100f;
                float size_b=Math.round(files[i].length()* 100)/100f;
                //文件 | 大小
                if(size_gb>1)
                {
                    listItem.put("fileName",filename);
                    listItem.put("fileSize"," | "+size_gb+"GB");
                }
                else if(size_mb>1)
                {
                    listItem.put("fileName",filename);
                    listItem.put("fileSize"," | "+size_mb+"MB");
                }
                else if(size_kb>1)
                {
                    listItem.put("fileName",filename);
                    listItem.put("fileSize"," | "+size_kb+"KB");
                }
                else
                {
                    listItem.put("fileName",filename);
                    listItem.put("fileSize"," | "+size_b+"B");
                }

            }
            else
            {
                // Folders show a single space instead of a size.
                listItem.put("fileName",files[i].getName());
                listItem.put("fileSize"," ");
                listItem.put("filePath",files[i].toString().trim());
            }
            listItems.add(listItem);
            if(muluItem.size()>0)
            {
                muluItems.add(muluItem);
            }

        }
        // A new adapter is built for every listing, and with it the list scroll resets to the top.
        FilesListOfMainAdapter  simpleAdapter = new FilesListOfMainAdapter(this,listItems,tf);
        filesListView.setAdapter(simpleAdapter);
        // 1 means the listing was reached by going back, 0 means a fresh entry.
        // With flag 0 a new directory opens at the top and the stack is left alone.
        if(!huiFuMuLuWeiZhiStack.empty()&&flag==1)
        {
            // The saved position is read and then popped, so each saved position is used only
            // once.
            filesListView.setSelection((Integer)huiFuMuLuWeiZhiStack.peek());
            huiFuMuLuWeiZhiStack.pop();
        }


        /********************************RecyclerView部分数据加载**********************************/
        mRecyclerView = findViewById(R.id.bookslist_recyclerview_main);
        // The shelf appears only when the current directory contains at least one .txt file.
        if(muluItems.size()>0)
        {
            mRecyclerView.setVisibility(View.VISIBLE);
            //配置LayoutManager
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            //设置adapter
            mRecyclerView.setAdapter(recyclerViewAdapter = new RecyclerViewAdapter());
            ImageView no=findViewById(R.id.notxtbackground_main);
            no.setVisibility(View.GONE);

        }
        else
        {
            mRecyclerView.setVisibility(View.GONE);
            ImageView no=findViewById(R.id.notxtbackground_main);
            no.setVisibility(View.VISIBLE);
            // The four hour ranges (4–8, 9–16, 17–19 and 20–3) cover all 24 hours without overlap,
            // so exactly one image is set; for example, hour 19 selects the evening image.
            int hour= Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if(hour>=4&&hour<9)
            {
                no.setImageResource(R.drawable.zaochen);
            }
            if(hour>=9&&hour<17)
            {
                no.setImageResource(R.drawable.zhongwu);
            }
            if(hour>=17&&hour<20)
            {
                no.setImageResource(R.drawable.bangwan);
            }
            if(hour>=20||hour<4)
            {
                no.setImageResource(R.drawable.wuye);
            }
        }


        try
        {
            // The canonical path resolves links. If it throws, the label keeps the text from the
            // previous listing.
            filePathView.setText("当前路径为："+currentParent.getCanonicalPath());
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

    }

    //RecyclerView的适配器
    class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.MyViewHolder>
    {
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            MyViewHolder holder=new MyViewHolder(LayoutInflater.from(MainActivity.this).inflate(R.layout.bookslist_recyclerview_style_main,parent,false));
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position)
        {
            // Each shelf map has exactly one entry, so the first value is the file name.
            Map<String,String> mp=MainActivity.this.muluItems.get(position);
            String valString=null;
            Iterator it=mp.entrySet().iterator();
            if(it.hasNext())
            {
                Map.Entry en=(Map.Entry)it.next();
                valString=(String)en.getValue();
            }
            //分配一个数给i,判断是否在长度内并标识在数据长度内合适
            Random rm=new Random();
            // Math.nextInt() % 12 can range from -11 to 11, and the loop redraws negatives; for
            // example, -5 is drawn again until a value from 0 to 11 comes up.
            int i=rm.nextInt()%txttupian.length;
            while (i<0||i>txttupian.length-1)
            {
                i=rm.nextInt()%txttupian.length;
            }
            holder.keyView.setBackgroundResource(txttupian[i]);//赋值随机图片进去
            holder.keyView.setText(valString);
        }

        @Override
        public int getItemCount() {
            // Reads the activity's current list, which matches the list the adapter was created
            // for.
            return muluItems.size();
        }
        /**
         * Holds the single label view; its click listener is bound once per holder and reads
         * whatever text the holder shows at the time of the click.
         */
        class MyViewHolder extends RecyclerView.ViewHolder
        {
            TextView keyView;
            public  MyViewHolder(View view)
            {
                super(view);
                keyView=view.findViewById(R.id.name_bookslist_recyclerview_main);
                // Applied when the holder is created, so recycled holders keep the font.
                keyView.setTypeface(tf);
                keyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The displayed name is the lookup key; a name with no stored path shows a
                        // failure toast instead.
                        if(muluPathItems.containsKey(keyView.getText().toString()))
                        {
                            Bundle bundle=new Bundle();
                            bundle.putString("path",muluPathItems.get(keyView.getText().toString()));
                            // Same extras as the list tap: both carry the full path.
                            bundle.putString("name",muluPathItems.get(keyView.getText().toString()));
                            ComponentName comp=new ComponentName(MainActivity.this,ReadingActivity.class);
                            Intent intent = new Intent();
                            intent.setComponent(comp);
                            intent.putExtras(bundle);
                            MainActivity.this.startActivity(intent);
                        }
                        else
                        {
                            Toast.makeText(MainActivity.this, "打开失败!", Toast.LENGTH_SHORT)
                                    .show();
                        }

                    }
                });
            }
        }
    }


    @Override
    public void onBackPressed()
    {
        try
        {
            // Until the root is reached, each back press moves up one level.
            if (!currentParent.getCanonicalPath().equals("/"))
            {
                // getParentFile works on the path as stored, not the canonical one, so the listing
                // climbs the path that was actually navigated.
                currentParent = currentParent.getParentFile();
                currentFiles = currentParent.listFiles();
                // The shelf is cleared for the parent listing because inflateListView only
                // appends.
                muluItems=new ArrayList<Map<String,String>>();
                // The canonical path is stored so the tag check compares resolved directories.
                dangqianlujing=currentParent.getCanonicalPath();
                // Flag 1 restores the position saved when that folder was entered, if the stack is
                // not empty.
                inflateListView(currentFiles,1);
            }
            else
            {
                // At the root, each press shows the toast. A press within 1000 ms of the previous
                // one exits. For example, presses at 5000 and 5600 exit, while a press at 6200
                // after 5000 only restarts the window.
                Toast.makeText(MainActivity.this, "双点击退出程序", Toast.LENGTH_SHORT).show();
                if((System.currentTimeMillis()-startTime)<1000)
                {
                    System.exit(0);
                }
                startTime=System.currentTimeMillis();
                return ;

            }
        }
        catch (IOException e)
        {
            // If the canonical path cannot be read, nothing changes and back does nothing.
            e.printStackTrace();
        }
    }


    /**
     * Builds a title, message and icon with no buttons; the dialog is created and shown on each
     * tap of the tag.
     */
    private void tiShiDialogMain()
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(MainActivity.this);
        builder.setTitle("说明");
        builder.setMessage("菜鸟设计，设计之初就是简单实现悬浮窗口阅读TXT，有需要就试着用用吧^_^。记得先下载小说，使用方法很简单，自己摸索一下就行了，这是下载小说网站http://m.xqishu.com/");
        builder.setIcon(R.drawable.tishipic);
        AlertDialog tishiDialog=builder.create();
        tishiDialog.show();
    }



}
