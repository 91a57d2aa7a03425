/*
 * Builds the spin rules screen. It binds views, shows the redeem section only when the app config
 * reports a paid channel, and fills a grid with one styled text cell per entry of a prize, amount
 * and odds table. Cell layout parameters are copied from two templates that differ only in side
 * margins, and the back icon acts like the system back action.
 */
package com.mivoria.ui.main.spin;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.gridlayout.widget.GridLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivoria.data.AppConfig;
import com.mivoria.ui.base.OrientationFixActivity;

import com.mivoria.util.ScreenUtil;

import scratch.spin.raffle.luckyone.win.R;

public class SpinRulesActivity extends OrientationFixActivity {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.redeem_manual)
    View redeemManual;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spin_manual);
        // Binding must run before the fields below are read, otherwise they are still null.
        ButterKnife.bind(this);

        if (AppConfig.getInstance().isFromPaidChannel()) {
            redeemManual.setVisibility(View.VISIBLE);
        } else {
            redeemManual.setVisibility(View.GONE);
        }

        // Prize type, amount and odds for each row of the odds table
        String table[][] = {
                {"Coins", "0.1", "1:100"},
                {"Coins", "0.5", "1:200"},
                {"Coins", "1", "1:2000"},
                {"Coins", "5", "1:10000"},
                {"Coins", "10", "1:10000"},
                {"Tokens", "1000", "1:4.6992481203"},
                {"Tokens", "2000", "1:7.7942322681"},
                {"Tokens", "3000", "1:3.1210986267"},
                {"Tokens", "4000", "1:5.5555555556"},
                {"Tokens", "5000", "1:11.627906977"},
                {"Tokens", "7000", "1:46.296296296"},
                {"Tokens", "8000", "1:46.296296296"},
                {"Tokens", "10000", "1:133.33333333"},
                {"Tokens", "50000", "1:312.5"},
                {"Tokens", "100000", "1:666.66666667"},
                {"Tokens", "200000", "1:714.28571429"},

        };

        GridLayout gl = findViewById(R.id.odds_table_spin);
        int side = ScreenUtil.dpToPx(1.0F);
        int h = ScreenUtil.dpToPx(30.0F);
        GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
        lp.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
        lp.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
        // Zero width together with the weight of 1 lets each column take an equal share of the
        // grid width.
        lp.width = 0;
        lp.height = h;
        lp.setMarginStart(side);
        lp.setMarginEnd(side);
        // The 1dp top margin on every cell, plus the bottom margin added to the last row, leaves
        // 1dp gaps around and between the white cells.
        lp.topMargin = side;


        // Middle columns have no side margins
        GridLayout.LayoutParams lp2 = new GridLayout.LayoutParams(lp);
        lp2.setMarginStart(0);
        lp2.setMarginEnd(0);

        // The row count 16 equals the table's length, so every table row is shown; rows beyond it
        // would not be.
        for (int i = 0; i < 16; i++) {
            for (int j = 0; j < table[0].length; j++) {
                TextView textView = new TextView(this);
                textView.setBackgroundColor(Color.WHITE);
                textView.setText(table[i][j]);
                textView.setTypeface(ResourcesCompat.getFont(this, R.font.bpreplay_regular));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.parseColor("#666666"));

                GridLayout.LayoutParams l;
                // With three columns, j = 0 and j = 2 copy lp and keep 1dp side margins while j =
                // 1 copies lp2, so adjacent cells in a row are separated by one 1dp gap.
                if (j == 0 || j == table[0].length - 1) {
                    l = new GridLayout.LayoutParams(lp);
                } else {
                    l = new GridLayout.LayoutParams(lp2);
                }

                // Only the last row gets a bottom margin; each cell has its own copy, so the
                // templates stay unchanged.
                if (i == 15) {
                    l.bottomMargin = side;
                }

                textView.setLayoutParams(l);
                gl.addView(textView);
            }
        }

        back.setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }
}
