/*
 * Shows a scrolling list of eye-care tips. The adapter builds every row up front: a leading empty
 * header view, one row per title taken from the paired title and content string arrays, and a
 * final reference row with no picture. getView just returns the prebuilt view for the position, so
 * the list holds titles.length + 2 rows and never recycles views.
 */
package com.baidu.eyeprotection.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.base.EPActivity;
import com.baidu.eyeprotection.common_ui.ActionBar;
import com.baidu.eyeprotection.core.TagLogger;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeActivity extends EPActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge);

        ActionBar bar = (ActionBar) findViewById(R.id.actionbar);
        // The action bar's click listener is the only way back defined here.
        bar.setOnClickListener(new KnowledgeBackListener(this));

        ListView list = (ListView) findViewById(R.id.list_knowledge);
        KnowledgeAdapter adapter = new KnowledgeAdapter(this);
        list.setAdapter(adapter);
    }

    class KnowledgeAdapter extends BaseAdapter {
        TagLogger logger = new TagLogger(KnowledgeAdapter.class.getSimpleName());

        List<View> views = new ArrayList<View>();

        Context context;
        /**
         * The contents array must have at least as many entries as titles, or contents[i] throws;
         * extra contents are never shown.
         */
        public KnowledgeAdapter(Context context) {
            super();
            this.context = context;

            //你需要学的护眼知识
            String[] titles = context.getResources().getStringArray(R.array.knowledge_title);
            String[] contents = context.getResources().getStringArray(R.array.knowledge_content);

            logger.info("title counts:" + titles.length);
            logger.info("content counts:" + contents.length);

            // Row 0 is this empty view, so tip i ends up at list position i + 1.
            views.add( LayoutInflater.from(context).inflate(R.layout.knowledge_empty, null) );

            //媒体资源定义
            int[] pictures = new int[]{R.drawable.ic_picture_1, R.drawable.ic_picture_2, R.drawable.ic_picture_3};

            for (int i = 0; i < titles.length; i++) {
                View child = LayoutInflater.from(context).inflate(R.layout.knowledge_item, null);

                TextView title = (TextView) child.findViewById(R.id.knowledge_title);
                TextView content = (TextView) child.findViewById(R.id.knowledge_content);
                ImageView img = (ImageView) child.findViewById(R.id.knowledge_flower);

                title.setText(titles[i]);
                content.setText(contents[i]);
                // Pictures cycle through the three drawables: tip 0 gets picture 1, tip 3 gets
                // picture 1 again, tip 4 gets picture 2.
                img.setImageResource(pictures[i%3]);

                views.add(child);
            }

            View child = LayoutInflater.from(context).inflate(R.layout.knowledge_item, null);

            TextView title = (TextView) child.findViewById(R.id.knowledge_title);
            TextView content = (TextView) child.findViewById(R.id.knowledge_content);
            ImageView img = (ImageView) child.findViewById(R.id.knowledge_flower);

            title.setText(R.string.knowledge_reference_title);
            content.setText(R.string.knowledge_reference);
            // The reference row reuses the tip layout but clears its image.
            img.setImageBitmap(null);

            views.add(child);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not row data; callers get an Integer back.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // convertView is ignored because each position already owns a fixed, fully bound view.
            return views.get(i);
        }
    }


}
