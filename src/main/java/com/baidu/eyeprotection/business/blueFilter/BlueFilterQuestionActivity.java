/*
 * Shows the blue-filter question list. On creation the activity wires the action bar's click
 * handler and fills the list with an adapter that builds every row up front: one leading empty
 * row, then one row per title, each paired with the content string at the same index.
 */
package com.baidu.eyeprotection.business.blueFilter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.base.EPActivity;
import com.baidu.eyeprotection.common_ui.ActionBar;

import java.util.ArrayList;
import java.util.List;

public class BlueFilterQuestionActivity extends EPActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blue_filter_question);
        ((ActionBar)findViewById(R.id.actionbar)).setOnClickListener(new OnQuestionBackClick(this));
        ((ListView)findViewById(R.id.list_filter_blue_question)).setAdapter(new QuestionAdapter(this));
    }

    /**
     * All row views are built in the constructor, so getCount is one more than the number of
     * titles; with 5 titles it reports 6 rows, and position 0 is the empty row.
     */
    class QuestionAdapter extends BaseAdapter {
        Context context;
        List<View> views = new ArrayList<View>();

        public int getCount() {
            return views.size();
        }

        QuestionAdapter(Context context) {
            this.context = context;
            String[] questionTitle = context.getResources().getStringArray(R.array.filter_blue_question_title);
            String[] questionContent = context.getResources().getStringArray(R.array.filter_blue_question_content);
            // The empty layout takes position 0, so question i ends up at index i + 1.
            views.add(LayoutInflater.from(context).inflate(R.layout.knowledge_empty, null));
            // The loop runs by title count and reads content at the same index, so the content
            // array needs at least as many entries as the title array.
            for (int i = 0; i < questionTitle.length; i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.blue_question_item,
                        null);
                TextView questionTitleView = (TextView) view.findViewById(R.id.question_title);
                TextView questionContentView = (TextView) view.findViewById(R.id.question_content);
                questionTitleView.setText(questionTitle[i]);
                questionContentView.setText(questionContent[i]);
                views.add(view);
            }
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * convertView is ignored, and the prebuilt view for the position is returned, so each row
         * keeps its own view.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            return views.get(position);
        }
    }
}
