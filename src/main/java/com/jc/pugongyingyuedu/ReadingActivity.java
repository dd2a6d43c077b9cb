/*
 * Shows a text file in full. onCreate takes the file path and the window title from the intent
 * extras, reads the whole file as UTF-8 into one builder and puts it in the text view. If opening
 * or reading throws an IOException, it shows a short failure toast instead.
 */
package com.jc.pugongyingyuedu;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 阅读界面：显示"path"指向的txt全文，标题为"name"
 */
public class ReadingActivity extends AppCompatActivity
{
    TextView textView;  //显示小说内容

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading);
        textView=findViewById(R.id.text_reading);
        Bundle bundle=getIntent().getExtras();
        setTitle(bundle.getString("name"));
        //以UTF-8读取整个文件
        StringBuilder text=new StringBuilder();
        try
        {
            BufferedReader reader=new BufferedReader(new InputStreamReader(new FileInputStream(bundle.getString("path")),"UTF-8"));
            try
            {
                // Reads in chunks of 8192 chars; append copies only the n chars just read, because
                // the last chunk rarely fills the buffer.
                char[] buf=new char[8192];
                int n;
                while((n=reader.read(buf))!=-1)
                {
                    text.append(buf,0,n);
                }
            }
            finally
            {
                reader.close();
            }
            // Runs only after the whole file is read, so a read that fails partway leaves the view
            // empty rather than half filled.
            textView.setText(text);
        }
        catch (IOException e)
        {
            Toast.makeText(ReadingActivity.this, "打开失败!", Toast.LENGTH_SHORT).show();
        }
    }
}
