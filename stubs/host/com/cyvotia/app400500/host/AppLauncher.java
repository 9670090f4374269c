package com.cyvotia.app400500.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app400500.R;
import com.cyvotia.app400500.TestSupport;
import com.cyvotia.app400500.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app: MainActivity under Robolectric (the app's host here), with the host stand-in
 * running on this machine. Waits until the home section has loaded (failing if it does not) and the
 * visible rows show their thumbnails, prints the status text and the rows, and saves a screenshot
 * to target/app-start.png. Run it with
 * mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        TestSupport.host();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ListView list = (ListView) activity.findViewById(R.id.feedview);
            View root = activity.getWindow().getDecorView();
            TestSupport.waitFor(() -> list.isShown() && list.getAdapter() != null && list.getAdapter().getCount() > 0);
            // Waits until every row on the screen shows its thumbnail.
            TestSupport.waitFor(() -> {
                layout(root);
                for (int i = 0; i < list.getChildCount(); i++) {
                    ImageView icon = (ImageView) list.getChildAt(i).findViewById(R.id.entryIcon);
                    if (!icon.isShown() || icon.getDrawable() == null) {
                        return false;
                    }
                }
                return list.getChildCount() > 0;
            });
            System.out.println("Status: " + ((TextView) activity.findViewById(R.id.slider_text)).getText());
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, list);
                System.out.println("Row " + (i + 1) + ": " + ((TextView) row.findViewById(R.id.entryTitle)).getText());
            }
            layout(root);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/app-start.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
        } finally {
            TestSupport.stopHost();
        }
    }

    /** Lays the screen out at 480x800, the screenshot's size. */
    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                     View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }
}
