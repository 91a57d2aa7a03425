/*
 * Shows the scratch-game manual screen. It reveals the redeem section only for paid-channel
 * installs, then fills a GridLayout with an odds table, one TextView per cell, and wires the back
 * button to behave like the system back action.
 */
package com.mivoria.ui.manual;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.gridlayout.widget.GridLayout;

import com.mivoria.data.AppConfig;
import com.mivoria.ui.base.OrientationFixActivity;

import com.mivoria.util.ScreenUtil;

import scratch.spin.raffle.luckyone.win.R;

public class ScratchManualActivity extends OrientationFixActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_scratch_manual);
        View redeemManual = this.findViewById(R.id.redeem_manual);
        // GONE removes the redeem section from layout entirely, so the rest of the screen moves up
        // instead of leaving an empty gap.
        boolean fromPaidChannel = AppConfig.getInstance().isFromPaidChannel();
        if (fromPaidChannel) {
            redeemManual.setVisibility(View.VISIBLE);
        } else {
            redeemManual.setVisibility(View.GONE);
        }

        // Each row is label, amount and odds. The loops below take the column count from row 0, so
        // every row must have the same number of entries as the first.
        String[][] oddsTable = new String[][]{
                {"Coin", "0.01", "1:100"},
                {"Coins", "0.02", "1:100"},
                {"Coins", "0.03", "1:100"},
                {"Coins", "0.04", "1:100"},
                {"Coins", "0.05", "1:100"},
                {"Coins", "0.5", "1:200"},
                {"Coins", "1", "1:200"},
                {"Coins", "5", "1:1000"},
                {"Coins", "10", "1:1000"},
                {"Coins", "15", "1:1000"},
                {"Coins", "20", "1:1000"},
                {"Coins", "25", "1:1000"},
                {"Coins", "30", "1:1000"},
                {"Coins", "50", "1:5000"},
                {"Coins", "100", "1:5000"},
                {"Coins", "200", "1:10000"},
                {"Coins", "300", "1:10000"},
                {"Tokens", "1000", "1:7.7942322681"},
                {"Tokens", "1250", "1:6.9832402235"},
                {"Tokens", "1500", "1:6.9832402235"},
                {"Tokens", "1750", "1:10"},
                {"Tokens", "2000", "1:10"},
                {"Tokens", "2250", "1:11.627906977"},
                {"Tokens", "2500", "1:11.627906977"},
                {"Tokens", "2750", "1:16.233766234"},
                {"Tokens", "3000", "1:16.233766234"},
                {"Tokens", "3250", "1:238.09523810"},
                {"Tokens", "3500", "1:238.09523810"},
                {"Tokens", "3750", "1:48.309178744"},
                {"Tokens", "4000", "1:48.309178744"},
                {"Tokens", "10000", "1:23.529411765"},
                {"Tokens", "50000", "1:100"},
                {"Tokens", "100000", "1:666.66666667"},
                {"Tokens", "200000", "1:666.66666667"},
                {"Tokens", "250000", "1:666.66666667"},
                {"Tokens", "300000", "1:666.66666667"},
                {"Tokens", "350000", "1:666.66666667"},
                {"Tokens", "400000", "1:666.66666667"},
        };

        GridLayout oddsGridLayout = this.findViewById(R.id.odds_table);
        //cell spacing and row height in pixels
        int margin = ScreenUtil.dpToPx(1);
        int height = ScreenUtil.dpToPx(30);

        // Width 0 with column weight 1f makes the columns split the grid width equally. Every cell
        // gets a top margin, so the margins act as 1dp lines between rows.
        GridLayout.LayoutParams param = new GridLayout.LayoutParams();
        param.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
        param.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
        param.width = 0;
        param.height = height;
        param.setMarginStart(margin);
        param.setMarginEnd(margin);
        param.topMargin = margin;

        // A copy with no start or end margin, used for inner columns so neighbouring margins are
        // not doubled.
        GridLayout.LayoutParams param1 = new GridLayout.LayoutParams(param);
        param1.setMarginStart(0);
        param1.setMarginEnd(0);

        for(int i = 0; i < oddsTable.length; i++){
            for(int j = 0; j < oddsTable[0].length; j++){
                TextView r = new TextView(this);

                r.setBackgroundColor(Color.WHITE);
                r.setText(oddsTable[i][j]);
                r.setTypeface(ResourcesCompat.getFont(this, R.font.bpreplay_regular));
                r.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                r.setGravity(Gravity.CENTER);
                r.setTextColor(Color.parseColor("#666666"));
                GridLayout.LayoutParams curParam;
                // With three columns, columns 0 and 2 use param and column 1 uses param1. The gaps
                // are then col0 end 1dp, col1 nothing, col2 start 1dp, giving a single 1dp gap
                // between each pair of columns and 1dp at both outer edges.
                if(j == 0 || j == oddsTable[0].length - 1){
                    // Each cell needs its own LayoutParams instance, because bottomMargin is
                    // changed below and a shared instance would pass that change on to other
                    // cells.
                    curParam = new GridLayout.LayoutParams(param);
                } else {
                    curParam = new GridLayout.LayoutParams(param1);
                }

                // Rows only carry a top margin, so the last row adds a bottom one. This closes the
                // table with 39 horizontal gaps for 38 rows.
                if(i == oddsTable.length - 1){
                    curParam.bottomMargin = margin;
                }

                r.setLayoutParams(curParam);
                // Specs are UNDEFINED, so cells are placed in insertion order and wrap into rows
                // by the grid's column count.
                oddsGridLayout.addView(r);
            }
        }

        this.findViewById(R.id.back).setOnClickListener(this::closeManual);
    }

    /**
     * Delegating to onBackPressed makes the on-screen back button behave exactly like the system
     * back action.
     */
    private void closeManual(View view) {
        onBackPressed();
    }
}
