/*
 * Checks that the lotto tab, added on its own to a themed activity, shows the placeholder text
 * from its view model in its text_tools view.
 */
package com.mivoria.ui.main.lotto;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mivoria.data.DataTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import scratch.spin.raffle.luckyone.win.R;

/**
 * J9: the lotto tab is a placeholder that shows its view model's message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApplication.class)
public class LottoFragmentTest {

    @Test
    public void theTabShowsItsPlaceholderMessage() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        LottoFragment fragment = new LottoFragment();
        // commitNow runs the transaction at once, so requireView below already has the created
        // view; a plain commit would leave it pending.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        TextView text = fragment.requireView().findViewById(R.id.text_tools);
        assertEquals("This is lotto fragment", text.getText().toString());
    }
}
