/*
 * Shows the conversation layout under a custom top bar. The bar's left text is swapped for a back
 * icon that finishes the activity, and the bar title comes from the "title" query parameter of the
 * launching intent's data URI.
 */
package com.velnotia.xpai.forms.news;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnotia.xpai.R;

public class ConversationActivity extends FragmentActivity {
    ImageView leftImage;
    TextView title;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView; the framework throws if a window feature is
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.conversation);
        leftImage = (ImageView) findViewById(R.id.topbar_btn_left);
        leftImage.setVisibility(View.VISIBLE);
        textView = (TextView) findViewById(R.id.topbar_left_title);
        textView.setVisibility(View.GONE);
        leftImage.setImageResource(R.mipmap.btn_back);
        title = (TextView) findViewById(R.id.topbar_title);
        // The intent must carry a data URI, or getData() returns null and this line fails; a URI
        // with no "title" parameter just leaves the title blank.
        title.setText(getIntent().getData().getQueryParameter("title"));
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  finish();
            }
        });
    }
}
