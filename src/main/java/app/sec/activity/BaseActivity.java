package app.sec.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quadenex.artstrongid.sec.R;

/**
 * Base of every screen: the top bar that each layout includes, the progress view and the back key.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Each screen gets one handler, and its handleBackPress gives the platform's default back.
     */
    public final BackPressHandler backPressHandler = new BackPressHandler();

    /**
     * Screens override this and call it first, after setContentView.
     */
    public void initView() {
    }

    /**
     * A 0 leaves that part empty. The left button closes the screen when isBack; otherwise it is
     * the menu, which opens AboutActivity.
     */
    public void setTopBar(int leftIconRes, boolean isBack, int titleIconRes, int titleRes) {
        // Every layout using this must include the top bar views. Otherwise findViewById returns
        // null and the next line throws.
        ImageView left = findViewById(R.id.iv_top_left);
        left.setImageResource(leftIconRes);
        left.setOnClickListener(new TopBarClickListener(this, isBack));
        setPageHeader(titleIconRes, titleRes);
    }

    public void setPageHeader(int iconRes, int titleRes) {
        ((ImageView) findViewById(R.id.iv_top_title)).setImageResource(iconRes);
        ((TextView) findViewById(R.id.tv_top_title)).setText(titleRes == 0 ? "" : getString(titleRes));
    }

    public void showProgress(boolean show) {
        // GONE rather than INVISIBLE, so the hidden progress view takes no space.
        findViewById(R.id.v_progress).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public class BackPressHandler {
        // The ordinary back: the screen closes.
        public void handleBackPress() {
            // BaseActivity.super skips every onBackPressed override below AppCompatActivity. A
            // subclass override that calls handleBackPress therefore does not recurse.
            BaseActivity.super.onBackPressed();
        }
    }
}
