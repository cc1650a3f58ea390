// Stand-in for the Flutter embedding's FlutterActivity: only what the app's Flutter screen needs; written from the app's calls.
// Plain stand-in: there is no Flutter engine here, so the screen only says that the page is not available.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class FlutterActivity extends Activity {

    /** The Flutter route to open: the intent's "route" extra, else "/". */
    public String getInitialRoute() {
        String route = getIntent() != null ? getIntent().getStringExtra("route") : null;
        return route != null ? route : "/";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("此页面暂不可用 (" + getInitialRoute() + ")");
        setContentView(text);
    }
}
