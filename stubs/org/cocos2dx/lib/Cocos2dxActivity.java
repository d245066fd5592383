// Stand-in for the cocos2d-x engine's activity: a plain Activity whose window gets an empty content view
// where the engine would put its GL surface. The game itself is native and not here.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
