package tmpx;
import android.app.Activity;
import android.app.Dialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
@RunWith(RobolectricTestRunner.class)
public class TmpTest {
    @Test public void t() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        System.out.println("A");
        Dialog d = new Dialog(a);
        System.out.println("B");
        d.setContentView(new android.widget.TextView(a));
        d.show();
        System.out.println("C");
    }
}
