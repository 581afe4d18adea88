/*
 * Handles the confirm click of DefaultContentSettingActivity. It turns the checked radio button
 * into a content code (0 or 1), returns that code as the "default_content" extra with RESULT_OK,
 * and then finishes the activity.
 */
package com.elrilia.nextlauncher.widget.calendar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ContentOptionClickListener implements View.OnClickListener {

    final DefaultContentSettingActivity activity;

    ContentOptionClickListener(DefaultContentSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (activity.contentRadioGroup.getCheckedRadioButtonId()) {
            case R.id.calendar_content_rb:
                activity.defaultContent = 0;
                break;

            case R.id.agenda_content_rb:
                activity.defaultContent = 1;
                break;

            // If neither known button is checked, the activity's current defaultContent is
            // returned unchanged.
            default:
                break;
        }

        final Intent intent = new Intent();
        intent.putExtra("default_content", activity.defaultContent);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

}
