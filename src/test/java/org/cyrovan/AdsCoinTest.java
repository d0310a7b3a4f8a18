/*
 * Robolectric tests of the coin counter on MainActivity, GAD's coin charges and rewards, and the
 * no-ad switch. Ad loads are controlled through MobileAds.setFill, and the main looper's clock is
 * advanced by hand. The ad slots are static, so reset clears them after every test. Each test's
 * numbers assume a zero starting balance.
 */
package org.cyrovan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.MobileAds;
import com.pelreno.lemuroid.app.mobile.feature.main.MainActivity;

import mobi.android.rpcs3.R;

import org.cyrovan.google.admob.*;
import org.cyrovan.google.admob.ADCallback.Status;
import org.cyrovan.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.*;

/** The coin counter, GAD.showAd's coin rules, no-ad. */
@RunWith(RobolectricTestRunner.class)
public class AdsCoinTest {
    /**
     * Statuses delivered to the ad callbacks, in arrival order.
     */
    private final List<Object> got = new ArrayList<>();

    @After
    public void reset() {
        MobileAds.setFill(false);
        // ADRewarded and ADCover keep their AdSlot in a static field, so reflection resets its
        // ready ad and loading flag to stop them leaking into the next test.
        for (Class<?> c : new Class<?>[]{ADRewarded.class, ADCover.class}) {
            Object slot = ReflectionHelpers.getStaticField(c, "SLOT");
            ReflectionHelpers.setField(slot, "ready", null);
            ReflectionHelpers.setField(slot, "loading", false);
        }
        // Clears CoinUtil's static tipDlg field as well.
        ReflectionHelpers.setStaticField(CoinUtil.class, "tipDlg", null);
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idle(int s) {
        // Advances the paused main looper by s seconds and runs whatever falls due; idle(0) runs
        // only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    @Test
    public void counterAndDialog() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        TextView text = a.findViewById(R.id.coinText);
        assertTrue(((AnimationDrawable) a.findViewById(R.id.coinImg).getBackground()).isRunning());
        // The counter picks up the change after one second of looper time, showing "-3" in color
        // 0xFFEE3B3B.
        DataStoreUtils.addCoin(-3);
        idle(1);
        assertEquals("-3", text.getText().toString());
        assertEquals(0xFFEE3B3B, text.getCurrentTextColor());
        MobileAds.setFill(true);
        // With fill on, each coin tap opens a dialog. The first confirm toasts
        // tip_get_coin_waiting and the second awards +6, so -3 becomes 3.
        for (String toast : new String[]{a.getString(R.string.tip_get_coin_waiting), a.getString(R.string.tip_coin_add, "+6")}) {
            a.findViewById(R.id.coinImg).performClick();
            idle(0);
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle(0);
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
        idle(1);
        assertEquals("3", text.getText().toString());
        assertEquals(0xFFFFC125, text.getCurrentTextColor());
        // After destroy, adding 1 makes the balance 4, yet the view must still read "3": the
        // counter stops updating along with the activity.
        c.destroy();
        idle(1);
        DataStoreUtils.addCoin(1);
        idle(2);
        assertEquals("3", text.getText().toString());
    }

    @Test
    public void showAdCoinRules() throws Exception {
        MainActivity a = main();
        DataStoreUtils.addCoin(7);
        // The callback records a status only when it runs on the main looper. NO_AD appearing
        // first in got proves that a call from a worker thread is answered on the main thread.
        Thread t = new Thread(() -> GAD.showAdReduceCoin(a, s -> got.add(Looper.myLooper() == Looper.getMainLooper() ? s : "")));
        t.start();
        t.join();
        idle(0);
        // 7 drops to 6 even though this call answered NO_AD.
        assertEquals(6, DataStoreUtils.getCoin());
        GAD.showAdReduceCoin(a, got::add);
        idle(0);
        // The second charge brings 6 down to 5 and answers NOT_READY.
        assertEquals(5, DataStoreUtils.getCoin());
        MobileAds.setFill(true);
        GAD.loadRewardAd(a);
        idle(0);
        GAD.showAdReduceCoin(a, got::add);
        GAD.loadCover(a);
        idle(0);
        // With fill on and a reward ad loaded, the charge-and-show path takes 5 to 10 and records
        // the first CLOSE.
        assertEquals(10, DataStoreUtils.getCoin());
        MobileAds.setFill(false);
        GAD.showAd(a, got::add, false);
        idle(0);
        // showAd with false raises 10 to 12, toasts +2, and records the last CLOSE.
        assertEquals(12, DataStoreUtils.getCoin());
        assertEquals(a.getString(R.string.tip_coin_add, "+2"), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(Status.NO_AD, Status.NOT_READY, Status.CLOSE, Status.CLOSE), got);
    }

    @Test
    public void noAdPaths() {
        MainActivity a = main();
        ViewGroup content = a.findViewById(android.R.id.content);
        FrameLayout box = new FrameLayout(a);
        int n = content.getChildCount();
        // Before setNoAd, one bottom banner lands in the content frame and one top banner lands in
        // box.
        GAD.showBannerB(a);
        GAD.showBannerT(a, box);
        // Afterwards, every banner call adds nothing, so the counts stay at n + 1 and 1.
        GAD.setNoAd();
        GAD.showBannerT(a);
        GAD.showBannerB(a);
        GAD.showBannerT(a, box);
        assertEquals(n + 1, content.getChildCount());
        assertEquals(1, box.getChildCount());
        // Both full-screen calls answer NO_AD, and the balance still ends at -1.
        GAD.showCover(a, got::add);
        GAD.showAd(a, got::add, false);
        idle(0);
        assertEquals(List.of(Status.NO_AD, Status.NO_AD), got);
        assertEquals(-1, DataStoreUtils.getCoin());
        // A MainActivity created after setNoAd has no coin counter view.
        assertNull(main().findViewById(R.id.coinText));
    }
}
