/*
 * Closes the knowledge activity on any action bar click, since onClick finishes it without looking
 * at the button type.
 */
package com.baidu.eyeprotection.main;

import com.baidu.eyeprotection.common_ui.ActionBar;

class KnowledgeBackListener implements ActionBar.OnActionBarClickListener {
    final KnowledgeActivity activity;

    KnowledgeBackListener(KnowledgeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(ActionBar.ButtonType type) {
        activity.finish();
    }
}
